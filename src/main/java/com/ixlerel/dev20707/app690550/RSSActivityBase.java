/*
 * Shows the stored entries of one RSS channel as a list and keeps that channel fresh by starting
 * RssService no more than about every five minutes. loadFeed finds or creates the channel row for
 * the subclass's feed URL, sets channelId and decides whether to fetch. The cursor loader then
 * queries entries for that channelId, so loadFeed has to run before the loader is created. Two
 * broadcast receivers react to the service's start and finish broadcasts for this URL: they toggle
 * the refresh action and record the channel's last_update time. A row click opens the detail
 * screen or a browser, depending on getOpenMode, and a long click shares the entry's link.
 */
package com.ixlerel.dev20707.app690550;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase extends AndromoRecyclerActivity implements
        LoaderManager.LoaderCallbacks, RssEntryAdapter.OnRowClickListener, RssEntryAdapter.OnRowLongClickListener {

    /**
     * Values that getOpenMode is expected to return; onRowClick opens nothing for any other value.
     */
    public final static class OpenMode {
        public final static int
                MODE_DETAIL = 1,
                MODE_DETAIL_IN_APP = 2,
                MODE_BROWSER = 3;
    }

    /**
     * Non-null only while a fetch started by loadFeed is pending. loadFeed skips any new fetch
     * while it is set. It is cleared when the finish broadcast arrives, when no update is needed,
     * or in onPause.
     */
    private RSSResponseReceiver responseReceiver;
    /**
     * Registered in onCreate and onResume and dropped in onPause; the null check in
     * registerStartReceiver keeps it from being registered twice.
     */
    private RSSStartReceiver startReceiver;
    /**
     * This screen's own feed URL, set in onCreate. Both receivers match incoming broadcasts against
     * this value.
     */
    private String feedUrl;

    /**
     * Position of this class in the activity_000_classes array, or -1 when no entry matches; it is
     * passed to IntentFactory to get the list title handed to the detail screen.
     */
    int activityIndex = -1;
    private MenuItem refreshItem;
    /**
     * Set when hideRefreshAction runs before the menu exists, so that onCreateOptionsMenu can
     * apply the request once the refresh item is available.
     */
    private boolean refreshPending;
    /**
     * Row id of this feed's channel, parsed from the URI returned by the channel insert in
     * loadFeed; stays -1 until that lookup finds a row.
     */
    private long channelId = -1L;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getAnalyticsTitle();
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return getAnalyticsType();
    }

    protected abstract String getAnalyticsType();

    protected abstract String getAnalyticsTitle();

    protected abstract Intent getUpIntent();

    protected abstract Class<?> getDetailActivityClass();

    protected abstract int getOpenMode();

    protected abstract String getFeedUrl();

    protected abstract boolean isMediaSupportEnabled();

    protected abstract int getThemeResourceId();

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedUrl = getFeedUrl();
        // Array entries are class names relative to the package, so each one is prefixed with the
        // package name before comparing; the search runs only while the index is still unset.
        if (activityIndex == -1) {
            String[] activityClasses = getResources().getStringArray(R.array.activity_000_classes);
            String className = getClass().getName();
            String prefix = getPackageName() + ".";
            for (int i = 0, n = activityClasses.length; i < n; i++) {
                String cls = activityClasses[i];
                if (className.equals(prefix + cls)) {
                    activityIndex = i;
                    break;
                }
            }
        }
        registerStartReceiver();
        // Must come before initLoader, because onCreateLoader builds its selection from the
        // channelId that loadFeed sets.
        loadFeed(false);
        // With no feed URL, neither a fetch nor the entry list is loaded.
        if (feedUrl != null && !feedUrl.equals("")) {
            getSupportLoaderManager().initLoader(1, null, this);
        }

        LinearLayout adView = findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, adView);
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

        // Bound as a string; if loadFeed never found the channel row, this is "-1".
        String[] selectionArgs = {Long.toString(channelId)};
        String selection = "channel_id = ?";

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
        refreshItem = menu.findItem(R.id.refresh);
        // Applies a progress state that a receiver requested before the menu was created.
        if (refreshPending) {
            hideRefreshAction();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adView = findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, adView);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        final Cursor cursor = (Cursor) data;
        switch (loader.getId()) {
            // Loader id 1 is the entry query started in onCreate.
            case 1:
                // Pass Cursor to adapter
                swapCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        // Drops the adapter's cursor so the list stops using data the loader is about to
        // invalidate.
        swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh) {
            // A forced refresh skips the five-minute check, but it still does nothing while an
            // earlier fetch is pending.
            loadFeed(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Receivers registered on this activity are released while it is in the background;
        // onResume registers the start receiver again.
        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        unregisterResponseReceiver();
        showRefreshAction();
        // Once the service is stopped, its finish broadcast may never arrive. last_update then
        // stays empty (loadFeed cleared it), so the next loadFeed fetches again.
        stopService(new Intent(this, RssService.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. The null check in registerStartReceiver avoids
        // a double registration, and the pending-receiver check in loadFeed avoids a second fetch
        // while the first is still running.
        registerStartReceiver();
        loadFeed(false);
    }

    @Override
    public final void onRowClick(Cursor cursor, int position) {
        // Negative positions are ignored.
        if (position >= 0) {
            String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            Intent intent = null;
            // For a getOpenMode value outside OpenMode, intent stays null and nothing is opened.
            switch (getOpenMode()) {
                case OpenMode.MODE_BROWSER:
                    try {
                        ExternalBrowser.openUrl(this, link);
                    } catch (ActivityNotFoundException e) {
                        // Shown when no app on the device can open the URL.
                        Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case OpenMode.MODE_DETAIL_IN_APP:
                    intent = new Intent(this, getDetailActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", true);
                    break;
                case OpenMode.MODE_DETAIL:
                    intent = new Intent(this, getDetailActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", false);
                    break;
            }
            // These extras use the keys RSSContentActivity reads in onCreate. POSITION becomes the
            // pager's start page, so it points at the same entry only if the detail query returns
            // rows in the same order as this list; both queries pass a null sort order.
            if (intent != null) {
                intent.putExtra("POSITION", position);
                intent.putExtra("CHANNELID", channelId);
                intent.putExtra("FEED_LIST_ACTIVITY_TITLE", IntentFactory.getActivityTitle(this, activityIndex));
                intent.putExtra("SUPPRESS_ADMOB", false);
                intent.putExtra("SUPPRESS_ADS", false);
                intent.putExtra("UP_INTENT", getUpIntent());
                intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                intent.putExtra("ThemeResourceId", getThemeResourceId());
                // A missing detail activity is silently ignored.
                try {
                    IntentLauncher.launch(this, intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        }
    }

    @Override
    public final void onRowLongClick(Cursor cursor, int position) {
        if (position >= 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            String prefix = link.equals("") ? link : link + ": ";
            intent.putExtra(Intent.EXTRA_TEXT, prefix);
            startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Finds or creates the channel row, sets channelId, and starts RssService when the data is
     * stale or forceUpdate is true. It does nothing while a fetch is pending or when there is no
     * feed URL.
     */
    public final void loadFeed(boolean forceUpdate) {
        if (responseReceiver == null && feedUrl != null && !feedUrl.equals("")) {
            ContentResolver resolver = getContentResolver();

            boolean doUpdate = false;
            ContentValues values = new ContentValues();
            values.put("title", feedUrl);
            values.put("link", feedUrl);
            // The insert carries the feed URL as both title and link. The returned URI identifies
            // the channel row that is queried next and whose id becomes channelId.
            Uri result = resolver.insert(FeedContract.ChannelColumns.CHANNELS_URI, values);
            String currentDateString = DateUtils.getCurrentDateString();
            Cursor cursor = resolver.query(result, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // If the query returns no row, channelId keeps its previous value, doUpdate
                    // stays false and no fetch starts.
                    channelId = ContentUris.parseId(result);
                    if (forceUpdate) {
                        doUpdate = true;
                    } else {
                        String lastUpdateDateString = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));
                        // A missing or unparseable last_update forces an update. This includes the
                        // empty value written when a fetch starts.
                        if (lastUpdateDateString == null || lastUpdateDateString.equals("")) {
                            doUpdate = true;
                        } else {
                            Date lastUpdateDate = DateUtils.parseDate(lastUpdateDateString);
                            if (lastUpdateDate == null) {
                                doUpdate = true;
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(lastUpdateDate);
                                calendar.add(Calendar.MINUTE, 5);
                                Date expireDate = calendar.getTime();
                                Date currentDate = DateUtils.parseDate(currentDateString);
                                // Data counts as stale five minutes after the last update. With
                                // last_update at 10:00 the expiry is 10:05: at 10:03 compare is
                                // positive and nothing is fetched, at 10:05 it is 0 and still
                                // nothing, and at 10:06 it is negative and a fetch starts. If
                                // either date fails to parse, compare stays -1 and a fetch starts.
                                int compare = -1;
                                if (expireDate != null && currentDate != null) {
                                    compare = expireDate.compareTo(currentDate);
                                }
                                if (compare < 0) {
                                    // update
                                    doUpdate = true;
                                }
                            }
                        }
                    }
                    cursor.close();
                }
            }

            if (doUpdate) {
                // A manual refresh keeps the current list on screen instead of switching to the
                // subclass's loading state.
                if (!forceUpdate) {
                    showLoadingState();
                }
                IntentFilter statusIntentFilter = new IntentFilter(
                        "com.ixlerel.dev20707.app690550.intent.action.FEED_PROCESSED");
                statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
                // Registered before the service starts, so the finish broadcast is not missed;
                // while it is set, further loadFeed calls do nothing.
                responseReceiver = new RSSResponseReceiver();
                registerReceiver(responseReceiver, statusIntentFilter);

                ContentValues channelValues = new ContentValues();
                // Clearing last_update marks the channel as needing a fetch until the finish
                // broadcast stores the real time, so an interrupted fetch is retried on the next
                // loadFeed.
                channelValues.put("last_update", "");
                resolver.update(
                        FeedContract.ChannelColumns.CHANNELS_URI,
                        channelValues,
                        "_id=?",
                        new String[]{"" + channelId}
                );

                Intent intent = new Intent(this, RssService.class);
                intent.putExtra("URL", feedUrl);
                intent.putExtra("CHANNEL_ID", channelId);
                intent.putExtra("MEDIA_SUPPORT", isMediaSupportEnabled());
                intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
                startService(intent);

            } else {
                // No fetch is needed, so any leftover response receiver is released.
                unregisterResponseReceiver();
            }
        }
    }

    private void registerStartReceiver() {
        if (startReceiver == null) {
            IntentFilter statusIntentFilter = new IntentFilter(
                    "com.ixlerel.dev20707.app690550.intent.action.FEED_STARTING");
            statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new RSSStartReceiver();
            registerReceiver(startReceiver, statusIntentFilter);
        }

    }

    protected abstract void showLoadingState();

    protected final void unregisterResponseReceiver() {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    /**
     * Expands the refresh item's action view while a fetch runs. If the menu has not been created
     * yet, refreshPending records the request for onCreateOptionsMenu.
     */
    protected final void hideRefreshAction() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            refreshPending = false;
        } else {
            refreshPending = true;
        }
    }

    /**
     * Collapses the refresh action view, lets the subclass react through onRefreshStopped, and
     * drops any pending expand request.
     */
    protected final void showRefreshAction() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }
        onRefreshStopped();
        refreshPending = false;
    }

    protected abstract void onRefreshStopped();

    /**
     * Intents with the FEED_STARTING action skip the URL check and only show progress. Any other
     * broadcast whose URL differs from this screen's feed URL is ignored.
     */
    public class RSSResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);
            if (!intent.getAction().equals("com.ixlerel.dev20707.app690550.intent.action.FEED_STARTING")) {
                if (url == null || !url.equals(feedUrl)) return;
                // A broadcast without a true STARTING flag means the fetch ended. The receiver
                // removes itself, which lets loadFeed run again, and stores the current time as
                // last_update, restarting the five-minute window.
                if (!starting) {
                    showRefreshAction();
                    unregisterResponseReceiver();

                    String dateString = DateUtils.getCurrentDateString();
                    ContentResolver resolver = getContentResolver();
                    ContentValues channelValues = new ContentValues();
                    channelValues.put("last_update", dateString);
                    resolver.update(
                            FeedContract.ChannelColumns.CHANNELS_URI,
                            channelValues,
                            "_id=?",
                            new String[]{"" + channelId}
                    );

                    return;
                }
            }
            // A STARTING broadcast for this feed shows the progress state.
            hideRefreshAction();
        }
    }

    /**
     * Shows progress when the service announces it is starting on this screen's feed URL; intents
     * for other URLs or with no URL are ignored.
     */
    public class RSSStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");
            if (url == null || !url.equals(feedUrl)) return;
            hideRefreshAction();
        }
    }
}
