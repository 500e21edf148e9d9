/*
 * Configures a second feed screen on RSSActivityBase with the same settings as its twin, apart
 * from its own URL, title and theme resources. The base class asks these overrides for the feed
 * address, analytics labels, detail activity, adapter and grid sizing. Media support is on and
 * items open in detail mode. onCreate links pull-to-refresh to loadFeed(true), and the spinner
 * follows the loading and stopped callbacks.
 */
package com.ixlerel.dev20707.app690550;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss_1587497998_3e6b9953a6 extends RSSActivityBase {
    /**
     * Static and lazily created, so all instances of this screen share one binding helper.
     */
    private static ItemBindingUtilsImpl bindingUtils = null;

    private static AndromoActivity.ParentReachabilityChecker parentChecker = new AndromoActivity.ParentReachabilityChecker();

    private SwipeRefreshLayout swipeRefresh = null;

    /**
     * Drives both the fetch flag reported to the base class and the adapter's media mode.
     */
    private boolean mediaSupportEnabled = true;

    int openMode = OpenMode.MODE_DETAIL;

    @Override
    protected final int getOpenMode() {
        return openMode;
    }

    @Override
    protected final String getFeedUrl() {
        // The feed address is a string resource, so it can change without touching code.
        return getString(R.string.Rss_1587497998_3e6b9953a6_rss_feed_url);
    }

    @Override
    protected final boolean isMediaSupportEnabled() {
        return mediaSupportEnabled;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new RssEntryAdapter(this,
                this,
                this,
                mediaSupportEnabled, /* is media support enabled? */
                "16:9");
    }

    @Override
    protected final String getAnalyticsType() {
        return "RSS";
    }

    @Override
    protected final String getAnalyticsTitle() {
        return getString(R.string.Rss_1587497998_3e6b9953a6_activity_title);
    }

    @Override
    protected final void onRefreshStopped() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    @Override
    protected final void showLoadingState() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(true);
    }

    @Override
    protected float getDecorationSize() {
        return 4.0F;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (bindingUtils == null) {
            bindingUtils = new ItemBindingUtilsImpl();
        }

        return bindingUtils;
    }

    /**
     * Sizing read by the base class: 4 columns and minimum spans, 4 spans in portrait, 5 in
     * landscape, and a minimum span size of 180.
     */
    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0F;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0F;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent() {
        return IntentFactory.createIntent(this, Rss_1587497998_3e6b9953a6.class);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this,
                "material");
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss_1587497998_3e6b9953a6;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss_1587497998_3e6b9953a6_activity_title);
        // The lookup has to come after super.onCreate has set the content view.
        swipeRefresh = findViewById(R.id.swipe_container);

        if (swipeRefresh != null)
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                            @Override
                                            public final void onRefresh() {
                                                // Pulling triggers loadFeed(true); the spinner is
                                                // turned off later by onRefreshStopped.
                                                loadFeed(true);
                                            }
                                          });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated first so the base implementation can work with its items.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_main);
    }
}
