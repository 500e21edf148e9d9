/*
 * Sets up one RSS feed screen by overriding hooks of RSSActivityBase. The feed URL, analytics
 * title, toolbar title and theme come from resources named after this class. The adapter, detail
 * activity and a set of fixed grid and decoration values are returned as constants. In onCreate
 * the swipe container is looked up and a pull gesture is wired to loadFeed(true). showLoadingState
 * and onRefreshStopped then switch that container's spinner on and off through the same field.
 */
package com.ixlerel.dev20707.app690550;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss_1587498154_074502bef4 extends RSSActivityBase {
    private static final AndromoActivity.ParentReachabilityChecker reachabilityChecker
            = new AndromoActivity.ParentReachabilityChecker();

    /**
     * Static, so it is created lazily on the first call to getItemBindingUtils and then shared by
     * every instance of this activity class.
     */
    private static ItemBindingUtilsImpl itemBindingUtils;

    private SwipeRefreshLayout swipeRefreshLayout;

    private boolean mediaSupportEnabled = true;
    /**
     * Package-private and non-final, so getOpenMode returns whatever the field holds at the time
     * of the call; it starts as MODE_DETAIL.
     */
    int openMode = RSSActivityBase.OpenMode.MODE_DETAIL;

    @Override
    protected final int getOpenMode() {
        return openMode;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss_1587498154_074502bef4_rss_feed_url);
    }

    @Override
    protected final boolean isMediaSupportEnabled() {
        return mediaSupportEnabled;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The same mediaSupportEnabled value is reported by isMediaSupportEnabled, so the adapter
        // and the base class see one flag; the activity itself fills the first three arguments.
        return new RssEntryAdapter(this, this, this, mediaSupportEnabled,"16:9");
    }

    @Override
    protected final String getAnalyticsType() {
        return "RSS";
    }

    @Override
    protected final String getAnalyticsTitle() {
        return getString(R.string.Rss_1587498154_074502bef4_activity_title);
    }

    @Override
    protected final void onRefreshStopped() {
        // The field stays null if the layout has no view with id swipe_container, or before
        // onCreate assigns it, so the spinner update is skipped instead of throwing.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected final void showLoadingState() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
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
        if (itemBindingUtils == null) {
            itemBindingUtils = new ItemBindingUtilsImpl();
        }
        return itemBindingUtils;
    }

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

    /**
     * Landscape allows 5 spans against 4 in portrait; the portrait maximum equals
     * getLayoutMinSpans, both 4.
     */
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
        // The up-navigation intent targets this same activity class, not a separate parent screen.
        return IntentFactory.createIntent(this, Rss_1587498154_074502bef4.class);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the single static checker, created when the class loads, passing this
        // activity and the fixed key "material".
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss_1587498154_074502bef4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss_1587498154_074502bef4_activity_title);

        // findViewById finds the container only once a content view holding it is set; if it is
        // missing, no refresh listener is attached and the loading callbacks do nothing.
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Passes true to loadFeed; in this class the spinner the gesture starts is
                    // cleared only by onRefreshStopped.
                    loadFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        // Items are inflated before delegating, so the base class receives a menu that already
        // holds them, and its result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This override and the two lifecycle overrides below only delegate to the base class and
        // add nothing.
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
        // Each of the Rss_ activities in this package supplies this same rss_main layout id.
        setContentView(R.layout.rss_main);
    }
}
