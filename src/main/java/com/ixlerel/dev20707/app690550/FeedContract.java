/*
 * Defines content URIs for feed entries, an entry list and channels under one provider authority;
 * each holder class also inherits the standard _ID and _COUNT column names from BaseColumns.
 */
package com.ixlerel.dev20707.app690550;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedContract {

    public static final class EntryColumns implements BaseColumns {
        public static final Uri ENTRIES_URI = Uri.parse("content://com.ixlerel.dev20707.app690550.provider.RSSFeed/entries");
        public static final Uri ENTRIES_LIST_URI = Uri.parse("content://com.ixlerel.dev20707.app690550.provider.RSSFeed/entrieslist");
    }

    public static final class ChannelColumns implements BaseColumns {
        public static final Uri CHANNELS_URI = Uri.parse("content://com.ixlerel.dev20707.app690550.provider.RSSFeed/channels");
    }

}
