package com.ixlerel.dev20707.app690550;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

/**
 * Compares two entry cursors: rows with the same _id are the same entry, and its contents are
 * unchanged while the columns a row shows are equal.
 */
public final class EntryDiffCallback extends DiffUtil.Callback {
    private static final String[] SHOWN_COLUMNS = {"title", "summary", "pubdate", "thumb"};
    private final Cursor oldCursor;
    private final Cursor newCursor;
    private final int oldCount;
    private final int newCount;

    public EntryDiffCallback(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldCount = oldCount;
        this.newCount = newCount;
    }

    @Override
    public int getOldListSize() {
        return oldCount;
    }

    @Override
    public int getNewListSize() {
        return newCount;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return value(oldCursor, oldItemPosition, "_id").equals(value(newCursor, newItemPosition, "_id"));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        for (String column : SHOWN_COLUMNS) {
            if (!TextUtils.equals(value(oldCursor, oldItemPosition, column), value(newCursor, newItemPosition, column))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves before each read, so the old and new cursor may be the same object.
     */
    private static String value(Cursor cursor, int position, String column) {
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
