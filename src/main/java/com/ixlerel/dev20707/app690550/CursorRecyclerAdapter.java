package com.ixlerel.dev20707.app690550;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * RecyclerView adapter over a cursor: one row per cursor row, built by the subclass's createItem
 * and bound through the ItemBindingUtils. A new cursor is diffed against the old one.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<EntryViewHolder> {
    protected boolean enabled;
    protected final ColorDrawable itemStyle = new ColorDrawable();
    protected Object item;
    protected Object itemState;
    protected final AppState appState = new AppState();
    private final ListLayoutConfig layoutConfig;
    private ItemBindingUtils itemBindingUtils;
    private Cursor cursor;

    /**
     * The state the items are built with; theme 0 means the screen's own theme.
     */
    public static final class AppState {
        public int theme;
    }

    /**
     * aspectRatio is not used.
     */
    public CursorRecyclerAdapter(ListLayoutConfig layoutConfig, String aspectRatio) {
        this.layoutConfig = layoutConfig;
    }

    protected abstract DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount);

    public abstract EntryItem createItem(Context context, Cursor cursor, int position);

    /**
     * Without an old cursor every row is rebound; otherwise only the rows the diff finds changed.
     */
    public void swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        cursor = newCursor;
        if (oldCursor == null) {
            notifyDataSetChanged();
        } else {
            int newCount = newCursor == null ? 0 : newCursor.getCount();
            calculateDiff(oldCursor, newCursor, oldCursor.getCount(), newCount).dispatchUpdatesTo(this);
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Moves the cursor to the position and returns it.
     */
    public Cursor getCursorAt(int position) {
        cursor.moveToPosition(position);
        return cursor;
    }

    public void setItemBindingUtils(ItemBindingUtils itemBindingUtils) {
        this.itemBindingUtils = itemBindingUtils;
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutConfig.layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        EntryItem entryItem = createItem(holder.itemView.getContext(), getCursorAt(position), position);
        itemBindingUtils.bind(entryItem, holder);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
}
