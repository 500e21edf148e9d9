/*
 * Robolectric tests of RSSClassicContentActivity, the entry detail. Most tests insert three
 * entries for channel 7 through the content resolver, then start the activity at position 1 with
 * the extras set in openSecondEntry. open then waits until the pager adapter has a cursor.
 * assertPage builds a pager page and compares its title view, its date view and the HTML last
 * passed to its web view.
 */
package com.ixlerel.dev20707.app690550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The entry detail as a row tap opens it: pages, swipe, the entry's link, share and up.
 */
@RunWith(RobolectricTestRunner.class)
public class RSSContentActivityTest {
    /**
     * Every inserted entry gets this publication date, so each page's expected date can be derived
     * from one value.
     */
    private static final String PUBDATE = "Tue, 03 Jun 2008 11:05:30 GMT";

    private final Context app = RuntimeEnvironment.getApplication();

    private void insertEntry(String title, String content, String description, String summary) {
        ContentValues values = new ContentValues();
        // All three entries share channel 7, which matches the CHANNELID extra below. The link is
        // unique per title, so inserting a title again would update that row through the provider
        // instead of adding one.
        values.put("channel_id", 7L);
        values.put("title", title);
        values.put("link", "http://example.com/" + title);
        values.put("content", content);
        values.put("description", description);
        values.put("summary", summary);
        values.put("pubdate", PUBDATE);
        app.getContentResolver().insert(FeedContract.EntryColumns.ENTRIES_URI, values);
    }

    /**
     * Starts the detail with the extras RSSActivityBase.onRowClick sends, on the second of three
     * entries whose links do not sort in the order they were stored, and waits for the loader's cursor.
     */
    private RSSClassicContentActivity openSecondEntry(boolean openLinkInApp) throws InterruptedException {
        // Stored order is Top, Second, Third, but sorted by link it is Second, Third, Top. A pager
        // ordered by link would therefore show a different entry at position 1.
        insertEntry("Top", "<p>content 1</p>", "description 1", "summary 1");
        // Empty content, so this page must fall back to the description.
        insertEntry("Second", "", "<p>description 2</p>", "summary 2");
        // Null content and description, so this page must fall back to the summary.
        insertEntry("Third", null, null, "<p>summary 3</p>");
        Intent intent = new Intent(app, RSSClassicContentActivity.class);
        intent.putExtra("OPEN_LINK_IN_APP", openLinkInApp);
        intent.putExtra("POSITION", 1);
        intent.putExtra("CHANNELID", 7L);
        intent.putExtra("FEED_LIST_ACTIVITY_TITLE", "Headlines");
        intent.putExtra("SUPPRESS_ADMOB", false);
        intent.putExtra("SUPPRESS_ADS", false);
        intent.putExtra("UP_INTENT", new Intent(app, Rss_1587497968_7ce2ad8d31.class));
        intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
        intent.putExtra("ThemeResourceId", R.style.ActivityTheme_Rss_1587497968_7ce2ad8d31);
        return open(intent);
    }

    /**
     * Starts the detail with the intent and waits for the loader's cursor.
     */
    private static RSSClassicContentActivity open(Intent intent) throws InterruptedException {
        RSSClassicContentActivity activity =
                Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        // Polls up to 100 times with 20 ms sleeps, about two seconds. Each sleep lets work off the
        // main thread finish, and idle() runs what it posted back.
        for (int i = 0; i < 100 && activity.pagerAdapter.getCursor() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs anything posted after the last check, including the round in which the cursor
        // arrived.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The pager's page at the given position.
     */
    private static View page(RSSClassicContentActivity activity, int position) {
        // Goes through the adapter rather than the pager's child views, so it returns a page for
        // any position the adapter can build.
        return ((Fragment) activity.pagerAdapter.instantiateItem(activity.pager, position)).getView();
    }

    /**
     * Asserts the title, date and content HTML shown on the pager's page at the given position.
     */
    private static void assertPage(RSSClassicContentActivity activity, int position, String title, String html) {
        View view = page(activity, position);
        assertEquals(title, ((TextView) view.findViewById(R.id.content_title)).getText().toString());
        // The expected date is formatted against the current time, as ItemBindingUtilsImpl does,
        // so the assertion does not depend on when the test runs.
        String date = DateUtils.formatDisplayDate(DateUtils.parseDate(PUBDATE), new Date());
        assertEquals(date, ((TextView) view.findViewById(R.id.content_date)).getText().toString());
        WebView webView = (WebView) view.findViewById(R.id.content_web_view);
        // The shadow records the data of the last loadDataWithBaseURL call, which is how
        // RSSContentFragment shows the chosen HTML.
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void tapOnTheSecondRowOpensThatEntry() throws Exception {
        FeedServer.start();
        Rss_1587497968_7ce2ad8d31 screen = Robolectric.buildActivity(Rss_1587497968_7ce2ad8d31.class).setup().get();
        // Child 1 is the second visible row, and its tap records the detail intent on the screen's
        // shadow.
        ScreenLoader.loadList(screen).getChildAt(1).performClick();
        RSSClassicContentActivity activity = open(shadowOf(screen).getNextStartedActivity());
        // The detail shows the list screen's title, not the entry's.
        assertEquals("Headlines", activity.getSupportActionBar().getTitle().toString());
        assertEquals(1, activity.pager.getCurrentItem());
        View view = page(activity, 1);
        assertEquals("Rail line reopens after repairs", ((TextView) view.findViewById(R.id.content_title)).getText().toString());
    }

    @Test
    public void contentFallsBackToDescriptionAndSummary() throws Exception {
        RSSClassicContentActivity activity = openSecondEntry(false);
        assertEquals(1, activity.pager.getCurrentItem());
        // Position 1 shows Second's description because its content is empty, while position 0
        // keeps Top's own content.
        assertPage(activity, 1, "Second", "<p>description 2</p>");
        assertPage(activity, 0, "Top", "<p>content 1</p>");
    }

    @Test
    public void swipeShowsTheNextEntry() throws Exception {
        RSSClassicContentActivity activity = openSecondEntry(false);
        // Position 2 is Third, the entry with only a summary.
        activity.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(activity, activity.pager.getCurrentItem(), "Third", "<p>summary 3</p>");
    }

    @Test
    public void shareSendsTitleAndLink() throws Exception {
        RSSClassicContentActivity activity = openSecondEntry(false);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The share text is the title, a colon and a space, then the link.
        assertEquals("Second: http://example.com/Second", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upLaunchesTheListScreen() throws Exception {
        RSSClassicContentActivity activity = openSecondEntry(false);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Rss_1587497968_7ce2ad8d31.class.getName(), up.getComponent().getClassName());

        // Without an up intent, up shares nothing.
        Intent noUp = new Intent(activity.getIntent());
        noUp.removeExtra("UP_INTENT");
        activity = open(noUp);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void titleOpensTheLinkInTheBrowserOrInThePage() throws Exception {
        RSSClassicContentActivity activity = openSecondEntry(false);
        page(activity, 1).findViewById(R.id.content_title).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/Second", view.getDataString());

        // checkActivities(true) makes started intents resolve against the manifest, so ACTION_VIEW
        // with no handler throws ActivityNotFoundException and the fragment shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page(activity, 1).findViewById(R.id.content_title).performClick();
        assertEquals(app.getString(R.string.error_loading_url), ShadowToast.getTextOfLatestToast());

        // With openLinkInApp true, the title tap loads the link into the page's own web view,
        // which the shadow records as its last loaded URL.
        activity = openSecondEntry(true);
        page(activity, 1).findViewById(R.id.content_title).performClick();
        WebView webView = (WebView) page(activity, 1).findViewById(R.id.content_web_view);
        assertEquals("http://example.com/Second", shadowOf(webView).getLastLoadedUrl());
    }
}
