/*
 * Robolectric tests of the feed list activities. Each test starts a screen, checks the service
 * intent it starts to fetch its feed, and drives the list, the refresh menu item, pull-to-refresh,
 * long press or the navigation drawer. ScreenLoader.loadList returns the screen's RecyclerView
 * once loaded, and ScreenLoader.runStartedServices is called to run fetches the screens have
 * queued. A feed server on localhost is started before every test, so each screen's fetch has
 * something to reach.
 */
package com.ixlerel.dev20707.app690550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * The feed list screens as Robolectric starts them, with their feeds served by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    /**
     * The feed URL that Rss_1587497968_7ce2ad8d31 is expected to fetch, compared against the URL
     * extra of started service intents.
     */
    private static final String URL = "http://localhost:18765/1587497968.xml";
    /**
     * Broadcast action whose boolean STARTING extra marks a fetch as running. The tests also send
     * it themselves to put a screen into its fetching state.
     */
    private static final String STARTING = "com.ixlerel.dev20707.app690550.intent.action.FEED_STARTING";

    /**
     * The Robolectric application on which started services are recorded and through which
     * broadcasts and receivers go.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startFeedServer() {
        feedserver.FeedServer.start();
    }

    @Test
    public void launcherListsItsFeedsEntries() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the screen has already
        // asked for its first fetch when it returns.
        Rss_1587497968_7ce2ad8d31 screen = Robolectric.buildActivity(Rss_1587497968_7ce2ad8d31.class).setup().get();
        assertEquals("Headlines", screen.getSupportActionBar().getTitle().toString());
        assertEquals(URL, nextFetchUrl());

        RecyclerView list = ScreenLoader.loadList(screen);
        assertEquals(3, list.getAdapter().getItemCount());
        // text() joins the text of every TextView in view order, one per line, so the first row's
        // title and description come first.
        String rows = text(list);
        assertTrue(rows, rows.startsWith("City council approves new park\nThe riverside park opens next spring.\n"));
        assertTrue(rows, rows.contains("Rail line reopens after repairs"));
    }

    @Test
    public void refreshItemAndPullForceAFetchWithProgressUntilProcessed() throws Exception {
        // The lifecycle is driven by hand and stops short of visible(), so the STARTING broadcast
        // arrives before the toolbar menu is built.
        ActivityController<Rss_1587497968_7ce2ad8d31> controller =
                Robolectric.buildActivity(Rss_1587497968_7ce2ad8d31.class).create().start().postCreate(null).resume();
        Rss_1587497968_7ce2ad8d31 screen = controller.get();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container);
        // The first fetch starts (as RssService announces it) before the menu exists; the menu
        // then comes up with progress in place of the refresh action.
        app.sendBroadcast(new Intent(STARTING).putExtra("URL", URL).putExtra("STARTING", true));
        // Broadcast delivery is posted to the main looper, and idle() runs it before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem refresh = refreshItem(screen);
        // An expanded action view is how the refresh item shows progress.
        assertTrue(refresh.isActionViewExpanded());
        ScreenLoader.loadList(screen);
        // Once the list has loaded, both the toolbar progress and the swipe spinner must be off.
        assertFalse(refresh.isActionViewExpanded());
        assertFalse(swipe.isRefreshing());

        // Fresh data, yet the refresh item fetches.
        final boolean[] progressWhileRunning = new boolean[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Overwritten on every STARTING broadcast, so it holds what the refresh item
                // showed at the latest fetch start.
                progressWhileRunning[0] = refreshItem(screen).isActionViewExpanded();
            }
        }, new IntentFilter(STARTING));
        ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.refresh, 0);
        assertEquals(URL, nextFetchUrl());
        // Running the queued fetch must end the progress that the forced refresh started.
        ScreenLoader.runStartedServices();
        assertFalse(refreshItem(screen).isActionViewExpanded());

        // Pull-to-refresh: the gesture shows the spinner and calls the listener.
        swipe.setRefreshing(true);
        // SwipeRefreshLayout has no public way to fire its listener, and setRefreshing(true) alone
        // does not call it. The private mListener field is therefore read by reflection and called
        // as a finished pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(URL, nextFetchUrl());
        ScreenLoader.runStartedServices();
        // Set by the receiver during the pull-triggered fetch, so true shows that progress was up
        // while that fetch ran.
        assertTrue(progressWhileRunning[0]);
        assertFalse(refreshItem(screen).isActionViewExpanded());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aScreenFetchesOnlyWhenItsChannelIsStale() throws Exception {
        // Traced: right after a load the channel is fresh and a resume starts no fetch, while
        // last_update six minutes back makes a resume fetch. The staleness limit therefore lies
        // between those two ages.
        ActivityController<Rss_1587497968_7ce2ad8d31> first =
                Robolectric.buildActivity(Rss_1587497968_7ce2ad8d31.class).setup();
        ScreenLoader.loadList(first.get());

        // A second instance of the same screen also starts no fetch while the channel is fresh.
        Robolectric.buildActivity(Rss_1587497968_7ce2ad8d31.class).setup();
        first.pause().resume();
        // getNextStartedService removes what it returns, unlike the peek in nextFetchUrl. Null
        // means neither the second setup nor the resume queued a fetch.
        assertNull(shadowOf(app).getNextStartedService());

        ContentValues values = new ContentValues();
        // last_update is written in this day-month-time pattern with a numeric zone, six minutes
        // before now.
        values.put("last_update", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
                .format(new Date(System.currentTimeMillis() - 6 * 60 * 1000)));
        app.getContentResolver().update(FeedContract.ChannelColumns.CHANNELS_URI, values, "link=?", new String[]{URL});
        first.pause().resume();
        assertEquals(URL, nextFetchUrl());
    }

    @Test
    public void backOnAScreenRefreshFetchesItsOwnFeed() throws Exception {
        ActivityController<Rss_1587497968_7ce2ad8d31> headlines =
                Robolectric.buildActivity(Rss_1587497968_7ce2ad8d31.class).setup();
        ScreenLoader.runStartedServices();
        headlines.pause().stop();
        // A different screen is created and destroyed in between, so the refresh below must still
        // use the headlines screen's own URL.
        Robolectric.buildActivity(Rss_1587498024_093fcd79fe.class).setup().pause().stop().destroy();
        ScreenLoader.runStartedServices();
        headlines.restart().resume();

        // The timestamps are compared as strings, so the check relies on last_update and
        // getCurrentDateString sorting as text in time order.
        String before = DateUtils.getCurrentDateString();
        shadowOf(headlines.get()).clickMenuItem(R.id.refresh);
        assertEquals(URL, nextFetchUrl());
        ScreenLoader.runStartedServices();
        Cursor channel = app.getContentResolver().query(FeedContract.ChannelColumns.CHANNELS_URI, null, "link=?",
                new String[]{URL}, null);
        channel.moveToFirst();
        assertTrue(channel.getString(channel.getColumnIndexOrThrow("last_update")).compareTo(before) >= 0);
        channel.close();
    }

    @Test
    public void longPressSharesTheLinkThroughAChooser() throws Exception {
        Rss_1587497968_7ce2ad8d31 screen = Robolectric.buildActivity(Rss_1587497968_7ce2ad8d31.class).setup().get();
        RecyclerView list = ScreenLoader.loadList(screen);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The expected link is read from the adapter's cursor at the same position rather than
        // written into the test.
        Cursor cursor = ((CursorRecyclerAdapter) list.getAdapter()).getCursor();
        cursor.moveToPosition(0);
        String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // contains rather than equals, since the shared text may carry more than the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    @Test
    public void theDrawerOpensTheThirdScreenWithItsOwnTitleAndFeed() throws Exception {
        Rss_1587497968_7ce2ad8d31 launcher = Robolectric.buildActivity(Rss_1587497968_7ce2ad8d31.class).setup().get();
        ScreenLoader.runStartedServices();
        // android.R.id.home is the toolbar's navigation button, which opens the drawer here.
        shadowOf(launcher).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = (DrawerLayout) launcher.findViewById(R.id.drawer_layout);
        // The drawer slides in as frames are drawn; Robolectric draws none by itself.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // At most 20 rounds of 100 ms, two seconds of looper time, before the assertion below
        // fails.
        for (int i = 0; i < 20 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            launcher.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ListView titles = (ListView) launcher.findViewById(R.id.drawer_list);
        assertEquals(11, titles.getCount());
        assertEquals("Technology", titles.getItemAtPosition(2));
        // Position 2, the third title, is clicked with an id equal to its position, and must start
        // Rss_1587498024_093fcd79fe.
        titles.performItemClick(titles.getChildAt(2), 2, 2);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Rss_1587498024_093fcd79fe.class.getName(), next.getComponent().getClassName());

        // The recorded intent is handed to buildActivity so the new screen receives the extras the
        // drawer sent.
        Rss_1587498024_093fcd79fe screen = Robolectric.buildActivity(Rss_1587498024_093fcd79fe.class, next).setup().get();
        assertEquals("Technology", screen.getSupportActionBar().getTitle().toString());
        assertEquals("http://localhost:18765/1587498024.xml", nextFetchUrl());
        String rows = text(ScreenLoader.loadList(screen));
        assertTrue(rows, rows.contains("New battery lasts twice as long"));
    }

    /**
     * peekNextStartedService leaves the intent queued, so repeated calls see the same intent until
     * something removes it.
     */
    private String nextFetchUrl() {
        Intent intent = shadowOf(app).peekNextStartedService();
        return intent == null ? null : intent.getStringExtra("URL");
    }

    private static MenuItem refreshItem(Rss_1587497968_7ce2ad8d31 screen) {
        return ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().findItem(R.id.refresh);
    }

    /**
     * Depth-first walk: a TextView gives its text plus a newline, a ViewGroup gives its children's
     * text in index order, and any other view gives nothing. A row with title T and description D
     * yields "T\nD\n".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
