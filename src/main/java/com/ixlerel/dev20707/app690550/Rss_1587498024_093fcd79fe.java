/*
 * Runs one RSS feed list screen by filling in the hooks of RSSActivityBase: feed URL, title and
 * theme from resources, the rss_main layout, grid and divider numbers, and an RssEntryAdapter
 * whose entries open RSSClassicContentActivity in detail mode. onCreate calls super first, then
 * sets the toolbar title and wires the swipe_container pull gesture to loadFeed(true).
 * showLoadingState and onRefreshStopped turn that view's spinner on and off, and do nothing if no
 * such view was found. The two static fields are shared by every instance of this class.
 */
package com.ixlerel.dev20707.app690550;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss_1587498024_093fcd79fe extends RSSActivityBase {

    /**
     * One checker per class, shared by all instances; isParentReachable asks it with the
     * "material" key.
     */
    private static AndromoActivity.ParentReachabilityChecker parentChecker = new AndromoActivity.ParentReachabilityChecker();

    private static ItemBindingUtilsImpl bindingUtils;

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Created on the first call and then reused, so every instance of this class gets the same
        // object.
        if (bindingUtils == null) {
            bindingUtils = new ItemBindingUtilsImpl();
        }
        return bindingUtils;
    }

    /**
     * Null until onCreate finds swipe_container, and stays null if the layout has no such view;
     * both spinner methods check for that.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read by isMediaSupportEnabled and also passed into createAdapter, so the base class and the
     * adapter see one setting.
     */
    private boolean mediaSupportEnabled = true;
    int openMode = RSSActivityBase.OpenMode.MODE_DETAIL;

    @Override
    protected final int getOpenMode() {
        return openMode;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss_1587498024_093fcd79fe_rss_feed_url);
    }

    @Override
    protected final boolean isMediaSupportEnabled() {
        return mediaSupportEnabled;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // This activity fills the first three constructor arguments; the last argument is the
        // ratio string "16:9".
        return new RssEntryAdapter(this, this, this, mediaSupportEnabled, "16:9");
    }

    @Override
    protected final String getAnalyticsType() {
        return "RSS";
    }

    @Override
    protected final String getAnalyticsTitle() {
        return getString(R.string.Rss_1587498024_093fcd79fe_activity_title);
    }

    @Override
    protected final void onRefreshStopped() {
        // Guarded because the view may be missing from the layout or not yet looked up.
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
        return 4.0f;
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
    protected int getLayoutColumns() {
        // Grid settings: 4 columns and at least 4 spans, at most 4 spans in portrait and 5 in
        // landscape, with a minimum span size of 180.
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0f;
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
        return 180.0f;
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
        // Parent class names come from the activity_000_classes array, which every feed screen in
        // this package reads.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent() {
        // The up intent points back at this same class.
        return IntentFactory.createIntent(this, Rss_1587498024_093fcd79fe.class);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss_1587498024_093fcd79fe;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss_1587498024_093fcd79fe_activity_title);

        // Looked up after super.onCreate; a null result leaves the pull gesture unwired and makes
        // the spinner methods do nothing.
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    loadFeed(true);
                }
            });
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        // The list menu is inflated first, and super's return value then becomes the result.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // These three lifecycle overrides only forward to super and add no behavior of their own.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
