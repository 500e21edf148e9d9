/*
 * Exercises the feed content provider through the application's ContentResolver under Robolectric.
 * One test expects inserting a channel whose link is already stored to return the existing row,
 * and a repeated entry for the same channel and link to replace the stored title and last_update
 * instead of adding a row. Another expects a 500-operation applyBatch with no yield point to fail
 * and keep nothing, while the same batch with one yield point commits. The last counts change
 * notifications reaching a queried cursor's observer.
 */
package com.ixlerel.dev20707.app690550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The feed provider through the ContentResolver, and the batch and notification rules of
 * SQLiteContentProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class RSSFeedProviderTest {
    /**
     * applyBatch finds its provider by this authority string rather than by a URI, so it has to
     * match the authority the channel and entry URIs carry.
     */
    private static final String AUTHORITY = "com.ixlerel.dev20707.app690550.provider.RSSFeed";
    private static final Uri CHANNELS = FeedContract.ChannelColumns.CHANNELS_URI;
    private static final Uri ENTRIES = FeedContract.EntryColumns.ENTRIES_URI;

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Every entry gets channel_id 1 and the same link, so two calls differ only in title and
     * last_update; the first test relies on this to see a second insert treated as an update.
     */
    private static ContentValues entry(String title, String lastUpdate) {
        ContentValues values = new ContentValues();
        values.put("channel_id", 1L);
        values.put("title", title);
        values.put("link", "http://example.com/1");
        values.put("last_update", lastUpdate);
        return values;
    }

    /**
     * Asserts that the query matches exactly one row and returns the named column of it as a
     * string; with a row URI and a null selection it reads that single row. The cursor is closed
     * in finally even when the assertion fails.
     */
    private String readOne(Uri uri, String column, String selection) {
        Cursor cursor = resolver.query(uri, null, selection, null, null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void channelIsFoundByLinkAndEntryIsUpdatedNotDuplicated() {
        ContentValues channel = new ContentValues();
        channel.put("title", "http://example.com/feed");
        channel.put("link", "http://example.com/feed");
        Uri first = resolver.insert(CHANNELS, channel);
        ContentValues lastUpdate = new ContentValues();
        lastUpdate.put("last_update", "20240102030405");
        // The last path segment of the returned URI is the new row's id, used here as the
        // selection argument. Setting last_update first lets the next insert show whether the
        // stored row was kept or overwritten.
        resolver.update(CHANNELS, lastUpdate, "_id=?", new String[]{first.getLastPathSegment()});

        // The same link again is expected to give back the same URI, and the row still holds the
        // last_update written by the update.
        Uri second = resolver.insert(CHANNELS, channel);
        assertEquals(first, second);
        assertEquals("20240102030405", readOne(second, "last_update", null));

        // Same channel and link with a later last_update: one row is expected afterwards, carrying
        // the newer title and last_update.
        resolver.insert(ENTRIES, entry("Old title", "20240101000000"));
        resolver.insert(ENTRIES, entry("New title", "20240102000000"));
        assertEquals("New title", readOne(ENTRIES, "title", "channel_id = 1"));
        assertEquals("20240102000000", readOne(ENTRIES, "last_update", "channel_id = 1"));
    }

    /**
     * Builds count channel inserts with distinct links "l0", "l1" and so on; only the operation at
     * index yieldAt allows a yield, so -1 allows none.
     */
    private static ArrayList<ContentProviderOperation> inserts(int count, int yieldAt) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < count; i++) {
            operations.add(ContentProviderOperation.newInsert(CHANNELS).withValue("link", "l" + i)
                    .withYieldAllowed(i == yieldAt).build());
        }
        return operations;
    }

    private int channelCount() {
        Cursor cursor = resolver.query(CHANNELS, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void applyBatchRollsBackOnThe500thOperationWithoutAYieldPoint() throws Exception {
        try {
            // With no yield point the 500th operation is expected to throw, and the channel count
            // of zero that follows shows the whole batch was rolled back.
            resolver.applyBatch(AUTHORITY, inserts(500, -1));
            fail();
        } catch (OperationApplicationException expected) {
        }
        assertEquals(0, channelCount());

        // The same 500 inserts with a yield allowed at index 250 are expected to commit, leaving
        // 500 rows.
        resolver.applyBatch(AUTHORITY, inserts(500, 250));
        assertEquals(500, channelCount());
    }

    @Test
    public void queriedCursorHearsOfBatchesAndInserts() throws Exception {
        // A one-element array lets the anonymous observer count. With a null handler,
        // ContentObserver runs onChange on the notifying thread, so the count is current as soon
        // as each call returns.
        final int[] changes = {0};
        Cursor cursor = resolver.query(ENTRIES, null, null, null, null);
        cursor.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });

        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        batch.add(ContentProviderOperation.newInsert(ENTRIES).withValues(entry("A", "1")).build());
        // One batch of one insert is expected to notify once; the plain insert after it adds
        // exactly one more.
        resolver.applyBatch(AUTHORITY, batch);
        assertEquals(1, changes[0]);

        resolver.insert(ENTRIES, entry("B", "2"));
        assertEquals(2, changes[0]);
        cursor.close();
    }
}
