/*
 * Holds what one list row shows and does; CursorRecyclerAdapter hands it to ItemBindingUtils.bind.
 */
package com.ixlerel.dev20707.app690550;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * What one list row shows and does, built with EntryItemBuilder.Builder.
 */
public final class EntryItem {
    CharSequence title;
    String description;
    Date date;
    String iconUrl;
    /**
     * Each image has a URL, a Glide Key and a placeholder resource id, set together by the
     * builder.
     */
    Key iconKey;
    int iconPlaceholder;
    String mediaUrl;
    Key mediaKey;
    int mediaPlaceholder;
    Object item;
    Object itemState;
    int theme;
    Context context;
    int position;
    ItemClickListener clickListener;
    ItemLongClickListener longClickListener;
    int color;
}
