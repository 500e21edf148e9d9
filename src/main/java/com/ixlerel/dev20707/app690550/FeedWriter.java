package com.ixlerel.dev20707.app690550;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

/**
 * Target of one feed parse: the handlers open an entry, fill its fields and close it; end()
 * writes the closed entries of this fetch into the provider under the channel, each with
 * last_update set to the fetch time.
 */
public class FeedWriter {
    private final ContentResolver resolver;
    private final long channelId;
    private final boolean useMediaSupport;
    private final boolean usePinterestWeb;
    private final List<ContentValues> entries = new ArrayList<ContentValues>();
    private ContentValues entry;
    private String fetchDate;

    public FeedWriter(ContentResolver resolver, long channelId, boolean useMediaSupport, boolean usePinterestWeb) {
        this.resolver = resolver;
        this.channelId = channelId;
        this.useMediaSupport = useMediaSupport;
        this.usePinterestWeb = usePinterestWeb;
    }

    /**
     * Starts a fetch: its time becomes the last_update of every entry written.
     */
    public void begin() {
        fetchDate = DateUtils.getCurrentDateString();
    }

    /**
     * Writes the entries closed so far; after a failed fetch that is none or the ones parsed
     * before the failure.
     */
    public void end() {
        if (!entries.isEmpty()) {
            resolver.bulkInsert(FeedContract.EntryColumns.ENTRIES_URI, entries.toArray(new ContentValues[entries.size()]));
            entries.clear();
        }
        entry = null;
    }

    public void startEntry() {
        entry = new ContentValues();
    }

    /**
     * Closes the open entry. Without a summary it takes the plain text of the description, else of
     * the content.
     */
    public void endEntry() {
        if (entry == null) {
            return;
        }
        if (!entry.containsKey("summary")) {
            String html = entry.containsKey("description") ? entry.getAsString("description") : entry.getAsString("content");
            if (html != null) {
                entry.put("summary", plainText(html));
            }
        }
        if (!entry.containsKey("link")) {
            // The provider finds a stored entry by its link, and the screens read it as "" when
            // there is none.
            entry.put("link", "");
        }
        entry.put("channel_id", channelId);
        entry.put("last_update", fetchDate);
        entries.add(entry);
        entry = null;
    }

    public boolean inEntry() {
        return entry != null;
    }

    public void setTitle(String title) {
        put("title", title.trim());
    }

    /**
     * For that site's feeds with usePinterestWeb, a link given as a path points at its web pages.
     */
    public void setLink(String link) {
        link = link.trim();
        if (usePinterestWeb && link.startsWith("/")) {
            link = "https://www.pinterest.com" + link;
        }
        put("link", link);
    }

    public void setSummary(String summary) {
        put("summary", plainText(summary));
    }

    public void setDescription(String description) {
        put("description", description);
    }

    public void setContent(String content) {
        put("content", content);
    }

    /**
     * The feed's own date text, which DateUtils.parseDate reads.
     */
    public void setPubdate(String pubdate) {
        put("pubdate", pubdate.trim());
    }

    /**
     * The entry's media: its URL in media_link and its MIME type (if given) in _data.
     */
    public void setMediaLink(String url, String type) {
        if (useMediaSupport && url != null) {
            put("media_link", url);
            put("_data", type);
        }
    }

    public void setThumb(String url) {
        if (useMediaSupport && url != null) {
            put("thumb", url);
        }
    }

    public boolean hasField(String column) {
        return entry != null && entry.containsKey(column);
    }

    private void put(String column, String value) {
        if (entry != null) {
            entry.put(column, value);
        }
    }

    private static String plainText(String html) {
        return Html.fromHtml(html).toString().replace('\uFFFC', ' ').trim();
    }
}
