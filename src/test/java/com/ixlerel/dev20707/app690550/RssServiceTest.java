/*
 * Runs RssService synchronously by building its IntentService under Robolectric and calling
 * handleIntent, against FeedServer's sample files on port 18765 and against per-test HttpServers
 * whose body the test sets. Results are read back from the entries table through the
 * ContentResolver, and from the broadcasts, toasts and shared preferences Robolectric records. The
 * tests cover the fields stored for each feed format and for a gzip body, the toast and final
 * broadcast of each failure, the branch taken with FLICKR_ACTIVITY set, pruning with
 * REMOVE_ITEMS_NOT_IN_FEED, and DateUtils parsing, ordering and display.
 */
package com.ixlerel.dev20707.app690550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * RssService as loadFeed starts it, against the feed stand-in, then its branches and error paths,
 * and the DateUtils rules the service and the screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {
    /**
     * The port has to equal FeedServer.PORT.
     */
    private static final String FEEDS = "http://localhost:18765/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Read by the ownServer handler on each request, so a test can change the body between fetches
     * of the same URL.
     */
    private String served;

    @Before
    public void startServer() {
        // start returns at once when the server already runs or another process holds the port, so
        // calling it before every test is harmless.
        FeedServer.start();
    }

    private long channel(String url) {
        ContentValues values = new ContentValues();
        values.put("title", url);
        values.put("link", url);
        // The id comes from the URI the insert returns; a link already stored gives the existing
        // channel's id instead of a new one.
        return ContentUris.parseId(resolver.insert(FeedContract.ChannelColumns.CHANNELS_URI, values));
    }

    private Intent intent(String url, long channelId, boolean media) {
        Intent intent = new Intent(app, RssService.class);
        intent.putExtra("URL", url);
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("MEDIA_SUPPORT", media);
        // Pruning is off by default, so only a test that sets this extra to true removes entries.
        intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
        return intent;
    }

    private static void run(Intent intent) {
        // handleIntent calls onHandleIntent on the test thread, so the stored rows, toasts and
        // broadcasts can be checked as soon as it returns.
        Robolectric.buildIntentService(RssService.class, intent).create().handleIntent();
    }

    /** Runs a fetch of url into a new channel and returns that channel's id. */
    private long fetch(String url, boolean media) {
        long id = channel(url);
        run(intent(url, id, media));
        return id;
    }

    private List<String> column(long channelId, String column) {
        List<String> values = new ArrayList<String>();
        // Ordered by _id, so the list follows insertion order and a retitled entry stays in its
        // original place.
        Cursor cursor = resolver.query(FeedContract.EntryColumns.ENTRIES_URI, null, "channel_id = ?",
                new String[]{"" + channelId}, "_id");
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        cursor.close();
        return values;
    }

    private void assertFailsWithToast(Intent intent, String toast) {
        // Expects the latest toast to carry the given text, the last broadcast to be
        // FEED_PROCESSED, and exactly two broadcasts more than before the run.
        int before = shadowOf(app).getBroadcastIntents().size();
        run(intent);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.ixlerel.dev20707.app690550.intent.action.FEED_PROCESSED", sent.get(sent.size() - 1).getAction());
        assertEquals(before + 2, sent.size());
    }

    /**
     * A local server on an ephemeral port: /feed serves the field served, /gone serves it as a 404
     * error page, /moved redirects to /feed.
     */
    private String ownServer() throws Exception {
        // Port 0 lets the system choose a free port, so several servers in one run never clash;
        // the returned base has no trailing slash, so callers append a path such as "/feed".
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean moved = path.equals("/moved");
            byte[] body = moved ? new byte[0] : served.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Location", "/feed");
            // /moved answers 302 with no body and the Location header, /gone answers 404 with the
            // served body, and any other path answers 200 with it.
            exchange.sendResponseHeaders(moved ? 302 : path.equals("/gone") ? 404 : 200, moved ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    private static String rss(String... titles) {
        StringBuilder items = new StringBuilder();
        for (String title : titles) {
            items.append("<item><title>").append(title).append("</title><link>http://example.org/").append(title)
                    .append("</link><description>d</description></item>");
        }
        return "<rss version=\"2.0\"><channel><title>t</title>" + items + "</channel></rss>";
    }

    @Test
    public void loadFeedIntentStoresTheLauncherFeed() {
        String url = FEEDS + "1587497968.xml";
        long id = channel(url);
        // Taken before the run, so a stored last_update string must sort at or after it; that
        // relies on current-date strings sorting in time order, as dateUtilsRules checks.
        String before = DateUtils.getCurrentDateString();
        run(intent(url, id, true));

        assertEquals(3, column(id, "title").size());
        assertEquals("City council approves new park", column(id, "title").get(0));
        assertEquals("http://example.org/headlines/1", column(id, "link").get(0));
        assertEquals("The riverside park opens next spring.", column(id, "summary").get(0));
        assertEquals("<p>The riverside park opens next spring.</p>", column(id, "description").get(0));
        assertNotNull(DateUtils.parseDate(column(id, "pubdate").get(0)));
        assertEquals("http://localhost:18765/thumb.png?headlines1", column(id, "media_link").get(0));
        assertEquals("http://localhost:18765/thumb.png?headlines1_thumb", column(id, "thumb").get(0));
        assertEquals("http://localhost:18765/thumb.png?rail", column(id, "media_link").get(1));
        assertTrue(column(id, "last_update").get(0).compareTo(before) >= 0);
        // The refresh date is kept in a preferences file under the channel id as a string key.
        assertNotNull(app.getSharedPreferences("com.ixlerel.dev20707.app690550.RssRefreshDates", 0).getString("" + id, null));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // A successful fetch broadcasts FEED_STARTING first, then FEED_PROCESSED carrying the
        // fetched URL.
        assertEquals("com.ixlerel.dev20707.app690550.intent.action.FEED_STARTING", sent.get(0).getAction());
        assertEquals("com.ixlerel.dev20707.app690550.intent.action.FEED_PROCESSED", sent.get(1).getAction());
        assertEquals(url, sent.get(1).getStringExtra("URL"));
    }

    @Test
    public void eachFormatAndGzipBodyIsStored() {
        // Each fetch goes into a new channel, so the columns read for one format never mix with
        // another's.
        long atom = fetch(FEEDS + "1587497998.xml", true);
        assertEquals("Summit ends with climate pledge", column(atom, "title").get(0));
        assertEquals("http://example.org/world/1", column(atom, "link").get(0));
        assertEquals("Leaders agree on shared targets.", column(atom, "summary").get(0));
        assertEquals("<p>Leaders agreed on shared <b>targets</b>.</p>", column(atom, "content").get(0));
        // The publication date is expected as the feed's own text, offset included, not
        // reformatted.
        assertEquals("2024-05-05T21:40:00+02:00", column(atom, "pubdate").get(1));

        long rdf = fetch(FEEDS + "1587498024.xml", true);
        assertEquals(2, column(rdf, "title").size());
        assertEquals("http://example.org/technology/1", column(rdf, "link").get(0));
        assertEquals("<p>The cell kept <em>90%</em> of its charge.</p>", column(rdf, "content").get(0));
        assertEquals("2024-05-06T07:00:00Z", column(rdf, "pubdate").get(0));

        long rss = fetch(FEEDS + "1587498154.xml", false);
        assertEquals("<p>More than <b>200</b> prints are on show.</p>", column(rss, "content").get(0));

        // The ?gzip query makes FeedServer compress the body and send Content-Encoding: gzip; with
        // media support off, media_link is expected to stay null.
        long gzip = fetch(FEEDS + "1587498208.xml?gzip", false);
        assertEquals("Spring blossom", column(gzip, "title").get(0));
        assertNull(column(gzip, "media_link").get(0));
    }

    @Test
    public void failuresEndInTheirToastAndFeedProcessed() throws Exception {
        // Three failures: a host under .invalid, which never resolves, an unclosed item served by
        // the test's own server, and a URL with no scheme.
        assertFailsWithToast(intent("http://feeds.invalid/feed.xml", 1, true), app.getString(R.string.unable_to_resolve_host));
        served = "<rss><channel><item><title>unclosed</channel></rss>";
        assertFailsWithToast(intent(ownServer() + "/feed", 1, true), app.getString(R.string.error_parsing_xml));
        assertFailsWithToast(intent("feed.xml", 1, true), app.getString(R.string.invalid_url_unable_to_process_data));
    }

    @Test
    public void flickrActivityTakesTheBasicPath() throws Exception {
        String base = ownServer();
        served = rss("a");
        // The service is expected to follow the 302 from /moved to /feed and store the one item.
        long advanced = fetch(base + "/moved", false);
        assertEquals(1, column(advanced, "title").size());

        // The ?basic suffix gives this channel a link of its own, since inserting an existing link
        // would return the earlier channel; the same redirecting URL stores nothing on this
        // branch.
        Intent basic = intent(base + "/moved", channel(base + "/moved?basic"), false);
        basic.putExtra("FLICKR_ACTIVITY", true);
        run(basic);
        assertEquals(0, column(basic.getLongExtra("CHANNEL_ID", 0), "title").size());

        // On the same branch the sample RSS feed still stores entries and its media link, while
        // the sample Atom feed below stores none.
        basic = intent(FEEDS + "1587497968.xml", channel("basic"), false);
        basic.putExtra("FLICKR_ACTIVITY", true);
        run(basic);
        assertEquals("http://localhost:18765/thumb.png?headlines1", column(basic.getLongExtra("CHANNEL_ID", 0), "media_link").get(0));
        basic = intent(FEEDS + "1587497998.xml", channel("basic atom"), false);
        basic.putExtra("FLICKR_ACTIVITY", true);
        run(basic);
        assertEquals(0, column(basic.getLongExtra("CHANNEL_ID", 0), "title").size());
    }

    @Test
    public void removeItemsNotInFeedDropsEntriesNoLongerInTheFeed() throws Exception {
        String base = ownServer();
        // The same URL and channel are reused so later fetches merge into the rows already stored.
        String url = base + "/feed";
        long id = channel(url);
        served = rss("a", "b");
        run(intent(url, id, false));
        // Each sleep puts the runs at least 5 ms apart, so the current-date strings of successive
        // runs differ, as dateUtilsRules shows for that gap.
        Thread.sleep(5);
        served = rss("b", "c");
        run(intent(url, id, false));
        // a and b, then b and c: b is expected to be updated in place, leaving three rows in
        // insertion order.
        assertEquals("[a, b, c]", column(id, "title").toString());

        Thread.sleep(5);
        Intent remove = intent(url, id, false);
        remove.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
        // The body served is still b and c, so pruning is expected to drop only a.
        run(remove);
        assertEquals("[b, c]", column(id, "title").toString());

        // A fetch that fails removes nothing: bad XML, an error page, an unknown host.
        String[][] failing = {{url, "<rss><channel><item><title>unclosed</channel></rss>"},
                {base + "/gone", "<html><body>Not found</body></html>"}, {"http://feeds.invalid/feed.xml", ""}};
        // Each failing case swaps in a URL and body; the URL is the assertion message so a failure
        // names its case. The empty body is never requested because that host does not resolve.
        for (String[] fetch : failing) {
            Thread.sleep(5);
            served = fetch[1];
            remove.putExtra("URL", fetch[0]);
            run(remove);
            assertEquals(fetch[0], "[b, c]", column(id, "title").toString());
        }
    }

    @Test
    public void dateUtilsRules() throws Exception {
        String first = DateUtils.getCurrentDateString();
        Thread.sleep(5);
        String second = DateUtils.getCurrentDateString();
        // Strings taken 5 ms apart must compare strictly increasing, and parsing one must land
        // within a second of the clock.
        assertTrue(first.compareTo(second) < 0);
        assertTrue(Math.abs(DateUtils.parseDate(second).getTime() - System.currentTimeMillis()) < 1000);

        long instant = 1714984200000L; // 2024-05-06T08:30:00Z
        String[] same = {"Mon, 06 May 2024 08:30:00 +0000", "Mon, 06 May 2024 08:30:00 GMT", "6 May 2024 10:30 +0200",
                "2024-05-06T08:30:00Z", "2024-05-06T10:30:00+02:00", "2024-05-06T03:30:00.000-05:00"};
        for (String text : same) {
            // Every spelling is expected to give the same instant: 10:30 at +02:00 and 03:30 at
            // -05:00 are both 08:30 UTC, and GMT, +0000 and Z are all UTC.
            assertEquals(text, instant, DateUtils.parseDate(text).getTime());
        }
        // The fraction .250123 is expected to count as 250 ms, with digits beyond milliseconds
        // dropped.
        assertEquals(instant + 250, DateUtils.parseDate("2024-05-06T08:30:00.250123Z").getTime());
        // Each of these is expected to give null rather than throw: null, empty, words, a date
        // with no time, month 13 with day 40, and a slash form.
        String[] garbage = {null, "", "yesterday", "Mon, 06 May 2024", "2024-13-40T00:00:00Z", "06/05/2024 08:30"};
        for (String text : garbage) {
            assertNull(text, DateUtils.parseDate(text));
        }
        // The current time is passed in, so 300000 ms earlier reads as five minutes ago whatever
        // the real clock says.
        assertEquals("5 minutes ago", DateUtils.formatDisplayDate(new Date(instant - 300000), new Date(instant)));
    }
}
