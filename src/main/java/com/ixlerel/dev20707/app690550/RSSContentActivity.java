/*
 * Base for detail screens that show one channel's entries in a ViewPager, opened from
 * RSSActivityBase with extras naming the channel, start position and display options. onCreate
 * reads those extras and builds the pager and adapter through the subclass hooks. It then starts a
 * cursor loader; each result is swapped into the adapter before the pager jumps to the start
 * position. The menu adds a share action for the current page and handles up navigation through
 * the passed-in intent.
 */
package com.ixlerel.dev20707.app690550;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

public abstract class RSSContentActivity extends AndromoActivity implements
        LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener {

    protected ContentPagerAdapter pagerAdapter;
    protected ViewPager pager;
    String title = "";

    boolean openLinkInApp = false;
    private boolean suppressAdMob;
    private boolean suppressAds;
    private Intent upIntent;
    int selectedIndex = -1;
    /**
     * Stays 0 when the intent has no extras; otherwise it comes from CHANNELID, with -1 as the
     * fallback.
     */
    private long channelId = 0;
    /**
     * Page the pager moves to after each load: 0 when the extras lack POSITION, -1 when there are
     * no extras.
     */
    private int startPosition = -1;
    private boolean onlyShowItemsInFeed = false;

    /**
     * Returns the first non-empty value of content, description and summary. For example, content
     * null and description "" yields the summary, and a null summary yields "".
     */
    protected static String getContentText(Cursor cursor) {
        String contentString = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        // fallback to description
        if (contentString == null || contentString.equals("")) {
            contentString = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        }
        // still no content
        if (contentString == null || contentString.equals("")) {
            contentString = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
            if (contentString == null) {
                contentString = "";
            }
        }
        return contentString;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return title;
    }

    protected abstract ContentPagerAdapter createPagerAdapter();

    protected abstract ViewPager createViewPager();

    protected abstract int getOptionsMenuResId();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            startPosition = bundle.getInt("POSITION", 0);
            channelId = bundle.getLong("CHANNELID", -1L);
            title = bundle.getString("FEED_LIST_ACTIVITY_TITLE");
            openLinkInApp = bundle.getBoolean("OPEN_LINK_IN_APP", false);
            suppressAdMob = bundle.getBoolean("SUPPRESS_ADMOB", false);
            suppressAds = bundle.getBoolean("SUPPRESS_ADS", false);
            upIntent = bundle.getParcelable("UP_INTENT");
            onlyShowItemsInFeed = bundle.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
        }

        if (title == null) {
            title = "";
        }

        setToolbarTitle(title);
        pager = createViewPager();
        // Keeps two pages on each side of the current one alive, so neighbouring fragments are
        // already built when the user swipes.
        pager.setOffscreenPageLimit(2);
        // The pager must exist before the adapter is attached, and the adapter before initLoader,
        // so that onLoadFinished has something to fill.
        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        getSupportLoaderManager().initLoader(1, null, this);
        if (!suppressAds) {
            LinearLayout adView = findViewById(R.id.contentAdLayout);
            AdHelper.loadAds(this, adView, AdConfig.Placement.DEFAULT, suppressAdMob);
        }
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {
                "_id",
                "title",
                "summary",
                "description",
                "content",
                "link",
                "media_link",
                "pubdate",
                "_data",
                "thumb"
        };

        String selection = "channel_id = ?";
        String idString = Long.toString(channelId);
        String[] selectionArgs = {idString};
        // RSSActivityBase always passes false for this flag. When it is set, the value stored
        // under this channel's id becomes a lower bound on last_update: for channel 7, key "7" is
        // read and the query becomes "channel_id = ? AND last_update >= ?". With no stored value,
        // the filter is skipped.
        if (onlyShowItemsInFeed) {
            SharedPreferences prefs = getSharedPreferences("com.ixlerel.dev20707.app690550.RssRefreshDates", MODE_PRIVATE);
            String lastUpdateValue = null;
            if (prefs != null) {
                lastUpdateValue = prefs.getString(idString, null);
            }
            if (lastUpdateValue != null) {
                selection += " AND last_update >= ?";
                selectionArgs = new String[]{idString, lastUpdateValue};
            }
        }

        return new android.support.v4.content.CursorLoader(
                this,           // Parent activity context
                FeedContract.EntryColumns.ENTRIES_URI,
                projection,                        // Projection to return
                selection,
                selectionArgs,
                null
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The subclass chooses the menu resource; share is added in code, so every variant has it.
        getMenuInflater().inflate(getOptionsMenuResId(), menu);

        // Add a "Share" item.
        MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (menuItem != null) {
            // Show as action
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        if (!suppressAds) {
            LinearLayout adView = findViewById(R.id.contentAdLayout);
            AdHelper.loadAds(this, adView, AdConfig.Placement.DEFAULT, suppressAdMob);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPageSelected(int position) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        final Cursor cursor = (Cursor) data;
        switch (loader.getId()) {
            case 1:
                // The asynchronous load is complete and the data
                // is now available for use. Only now can we associate
                // the queried Cursor with the ViewPager.
                // Pass the query result Cursor to the adapter.
                if (pagerAdapter != null) {
                    pagerAdapter.swapCursor(cursor);
                }
                // Move the pager to the requested start position.
                if (pager != null) {
                    // Runs after every load, so a reload also returns the pager to the start page;
                    // false skips the scroll animation.
                    pager.setCurrentItem(startPosition, false);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        // Releases the cursor the loader is about to invalidate.
        pagerAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Without an up intent, the click falls through to the default handling.
                if (upIntent != null) {
                    IntentLauncher.launch(this, upIntent);

                    return true;
                }
                break;
            case R.id.share:

                int currentIndex = pager.getCurrentItem();
                Intent intent = null;

                // Check if the data cursor is ready.
                Cursor cursor = pagerAdapter.getCursor();
                // Check if the cursor is positioned properly.
                if (currentIndex >= 0 && cursor != null && cursor.getCount() > 0) {
                    // Moves the shared cursor to the page on screen, so the title and link come
                    // from the entry being viewed.
                    cursor.moveToPosition(currentIndex);
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    // String.valueOf turns a null title into "null". A title "News" with link L
                    // gives "News: L", and an empty title gives just the link.
                    String titleText = String.valueOf(title);
                    String prefix = titleText.equals("") ? titleText : titleText + ": ";
                    intent.putExtra(Intent.EXTRA_TEXT, prefix + link);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                // The click is consumed even when no cursor is ready and nothing was shared.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
