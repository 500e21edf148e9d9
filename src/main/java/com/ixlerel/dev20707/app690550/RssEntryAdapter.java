/*
 * Cursor-backed RecyclerView adapter that turns each entry row into an EntryItem and forwards taps
 * to row listeners. createItem reads title, summary, pubdate and image columns. It picks image
 * URLs from showMedia and preferMediaLink, drops a summary that repeats the title, and parses the
 * date. The raw pubdate string is the Glide signature for both images. Cache entries therefore
 * change whenever an entry's date changes. Cursor swaps are diffed with EntryDiffCallback, without
 * move detection.
 */
package com.ixlerel.dev20707.app690550;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.Key;

import java.util.Date;

public final class RssEntryAdapter extends CursorRecyclerAdapter implements ItemClickListener, ItemLongClickListener {
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(0);
    /**
     * Every inline image in title HTML resolves to the one shared transparent drawable, so
     * Html.fromHtml fetches nothing.
     */
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            return RssEntryAdapter.placeholderDrawable;
        }
    };
    private OnRowClickListener itemClickListener;
    private OnRowLongClickListener itemLongClickListener;
    protected boolean preferMediaLink;
    protected boolean showMedia;
    protected boolean useDefaultIcon;
    private int accentColor;
    private int placeholderIconRes;

    public interface OnRowClickListener {
        void onRowClick(Cursor cursor, int position);
    }

    public interface OnRowLongClickListener {
        void onRowLongClick(Cursor cursor, int position);
    }

    public RssEntryAdapter(Context context, OnRowClickListener _itemClickListener, OnRowLongClickListener _itemLongClickListener, boolean _showMedia, String aspectRatio) {
        super(new ListLayoutConfig(R.layout.list_square_title_desc_date_01), aspectRatio);
        enabled = true;
        itemStyle.setColor(FocusedItem.color);
        itemClickListener = _itemClickListener;
        itemLongClickListener = _itemLongClickListener;
        showMedia = _showMedia;
        useDefaultIcon = false;
        // Used as the item color only when FocusedItem.color is 0.
        accentColor = ThemeUtils.resolveColor(context, R.attr.colorPrimary);
        placeholderIconRes = R.drawable.ic_rss_feed_black_48dp;
    }

    /**
     * Null or empty strings get the empty signature. Any other string becomes its own cache key,
     * so the same URL with a new pubdate is reloaded.
     */
    private static Key createLoadKey(String str) {
        return (str == null || str.equals("")) ? com.bumptech.glide.signature.EmptySignature.obtain() : new com.bumptech.glide.signature.StringSignature(str);
    }

    @Override
    protected final android.support.v7.util.DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount) {
        // Passing false turns off move detection: moved rows are reported as removals plus
        // insertions, which is cheaper to compute.
        return android.support.v7.util.DiffUtil.calculateDiff(new EntryDiffCallback(oldCursor, newCursor, oldCount, newCount), false);
    }

    @Override
    public final EntryItem createItem(Context context, Cursor cursor, int position) {
        // A null cursor yields no item rather than an exception.
        if (cursor == null) return null;

        String urlMedia;
        String urlIcon;
        if (showMedia) {
            urlMedia = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
            // The media link doubles as the icon when preferred and present, else the thumbnail is used
            if (!preferMediaLink || urlMedia == null || urlMedia.equals("")) {
                urlIcon = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
            } else {
                urlIcon = urlMedia;
            }
        } else {
            // With media hidden, both URLs are null and the views fall back to placeholderIconRes.
            urlMedia = null;
            urlIcon = urlMedia;
        }
        int mediaPlaceholder = placeholderIconRes;
        int iconPlaceholder = placeholderIconRes;
        Spanned title = Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("title")), imageGetter, null);
        String descriptionExcerpt = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
        if (descriptionExcerpt != null) {
            // The comparison uses the title's plain text. Title "<b>News</b>" becomes "News", so a
            // summary of "News" is dropped. A summary of "  Hello" keeps only "Hello", with
            // leading whitespace removed.
            if (!descriptionExcerpt.equals(title.toString()) && !descriptionExcerpt.equals("")) {
                descriptionExcerpt = descriptionExcerpt.replaceAll("^\\s+", "");
            } else {
                descriptionExcerpt = null;
            }
        }
        Date date = null;
        String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        // Null or empty pubdate leaves date null. It also gives both images the empty signature.
        if (pubDate != null && !pubDate.equals("")) {
            date = DateUtils.parseDate(pubDate);
        }
        return new EntryItemBuilder.Builder().setTitle(title).setDescription(descriptionExcerpt).setDate(date).setIcon(urlIcon, createLoadKey(pubDate), iconPlaceholder).setMedia(urlMedia, createLoadKey(pubDate), mediaPlaceholder).setItem(item).setItemState(itemState).setTheme(this.appState.theme).setContext(context).setPosition(position).setClickListener(this).setLongClickListener(this).setColor(FocusedItem.color != 0 ? FocusedItem.color : accentColor).build();
    }

    @Override
    public final boolean onItemLongClick(EntryViewHolder entryViewHolder) {
        // The adapter position is read at tap time, so it reflects any pending updates. The
        // listener gets the cursor from getCursorAt for that position.
        int pos = entryViewHolder.getAdapterPosition();
        Cursor cursor = getCursorAt(pos);
        // Returning false leaves the long press unconsumed when no listener is set.
        if (itemLongClickListener == null) {
            return false;
        }
        itemLongClickListener.onRowLongClick(cursor, pos);
        return true;
    }

    @Override
    public final void onItemClick(View view, EntryViewHolder entryViewHolder) {
        int adapterPosition = entryViewHolder.getAdapterPosition();
        Cursor cursor = getCursorAt(adapterPosition);
        // Without a listener, a tap is silently ignored.
        if (itemClickListener != null) {
            itemClickListener.onRowClick(cursor, adapterPosition);
        }
    }
}
