/*
 * Puts RssEntryAdapter in a RecyclerView inside a Robolectric activity, swaps in a three-row
 * cursor, then swaps a second cursor with one row dropped, one retitled, one unchanged and one
 * new. A registered data observer tallies the change notifications the second swap sends, and a
 * forced layout reads the title and description text of every bound row.
 */
package com.ixlerel.dev20707.app690550;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.MatrixCursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RssEntryAdapter in a RecyclerView: a new cursor is diffed into the bound rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RssEntryAdapterTest {
    private RecyclerView list;
    private RssEntryAdapter adapter;

    /** Rows of {_id, title, summary}. */
    private static MatrixCursor cursor(Object[]... rows) {
        // Holds every column the adapter's rows use; only _id, title and summary come from each
        // given row, the link is made from the id and all other columns are null.
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "title", "summary", "description", "content",
                "link", "media_link", "pubdate", "_data", "thumb"});
        for (Object[] r : rows) {
            c.addRow(new Object[]{r[0], r[1], r[2], null, null, "http://x/" + r[0], null, null, null, null});
        }
        return c;
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        adapter = new RssEntryAdapter(activity, null, null, false, "16:9");
        adapter.setItemBindingUtils(new ItemBindingUtilsImpl());
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, changes take effect at the next layout with no animated
        // holders left over, so each adapter position has exactly one holder to read.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list);
    }

    private List<String> boundRows() {
        // A fixed, tall size lets the few rows here all be laid out; a position without a laid-out
        // holder would give null from findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            EntryViewHolder holder = (EntryViewHolder) list.findViewHolderForAdapterPosition(i);
            // Each row reads as "title|description", so {1, "A", "a"} gives "A|a" and shows the
            // summary column is expected in the description view.
            rows.add(holder.title.getText() + "|" + holder.description.getText());
        }
        return rows;
    }

    @Test
    public void swapCursorDispatchesTheDiffToTheBoundRows() {
        adapter.swapCursor(cursor(new Object[]{1, "A", "a"}, new Object[]{2, "B", "b"}, new Object[]{3, "C", "c"}));
        assertEquals(Arrays.asList("A|a", "B|b", "C|c"), boundRows());

        // inserted, removed, changed, moved, whole set changed
        final int[] counts = new int[5];
        // Registered only after the first swap, so the counts cover the second swap alone.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                counts[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                counts[1] += count;
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                counts[2] += count;
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                counts[3] += count;
            }

            @Override
            public void onChanged() {
                counts[4]++;
            }
        });
        // Entry 1 gone, entry 2 retitled, entry 3 unchanged, entry 4 new.
        adapter.swapCursor(cursor(new Object[]{2, "B2", "b"}, new Object[]{3, "C", "c"}, new Object[]{4, "D", "d"}));
        // Old ids 1, 2, 3 against new ids 2, 3, 4: id 1 is one removal, id 2's new title is one
        // change, id 4 is one insertion, and 2 and 3 keep their order so nothing moves. A zero in
        // the last slot shows the swap was sent as a diff and not as a whole-set change.
        assertArrayEquals(new int[]{1, 1, 1, 0, 0}, counts);
        assertEquals(Arrays.asList("B2|b", "C|c", "D|d"), boundRows());
    }
}
