/*
 * Fills one EntryItem field by field through chained setters on the nested Builder. Each setter
 * writes straight into the single item the builder holds and returns the builder. build hands out
 * that same item.
 */
package com.ixlerel.dev20707.app690550;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * Holds the builder of EntryItem.
 */
public final class EntryItemBuilder {

    /**
     * Sets an EntryItem's values one by one; build returns the item.
     */
    public static final class Builder {
        /**
         * The item is created together with the builder, so every setter changes it in place. A
         * setter called after build still changes the item already returned, and a second build
         * returns the same object.
         */
        private final EntryItem entryItem = new EntryItem();

        public Builder setTitle(CharSequence title) {
            entryItem.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            entryItem.description = description;
            return this;
        }

        public Builder setDate(Date date) {
            entryItem.date = date;
            return this;
        }

        /**
         * The URL, key and placeholder are set in one call, so a later call replaces all three; a
         * null url is stored as given.
         */
        public Builder setIcon(String url, Key key, int placeholderRes) {
            entryItem.iconUrl = url;
            entryItem.iconKey = key;
            entryItem.iconPlaceholder = placeholderRes;
            return this;
        }

        public Builder setMedia(String url, Key key, int placeholderRes) {
            entryItem.mediaUrl = url;
            entryItem.mediaKey = key;
            entryItem.mediaPlaceholder = placeholderRes;
            return this;
        }

        public Builder setItem(Object item) {
            entryItem.item = item;
            return this;
        }

        public Builder setItemState(Object itemState) {
            entryItem.itemState = itemState;
            return this;
        }

        public Builder setTheme(int theme) {
            entryItem.theme = theme;
            return this;
        }

        public Builder setContext(Context context) {
            entryItem.context = context;
            return this;
        }

        public Builder setPosition(int position) {
            entryItem.position = position;
            return this;
        }

        public Builder setClickListener(ItemClickListener clickListener) {
            entryItem.clickListener = clickListener;
            return this;
        }

        public Builder setLongClickListener(ItemLongClickListener longClickListener) {
            entryItem.longClickListener = longClickListener;
            return this;
        }

        public Builder setColor(int color) {
            entryItem.color = color;
            return this;
        }

        /**
         * No copy or check is made. Fields never set keep Java defaults, null for references and 0
         * for ints; for example, a row built without setColor has color 0.
         */
        public EntryItem build() {
            return entryItem;
        }
    }
}
