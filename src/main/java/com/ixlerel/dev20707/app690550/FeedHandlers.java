package com.ixlerel.dev20707.app690550;

import com.feed.parser.handlers.FeedHandler;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collection;

/**
 * The feed formats' handlers, which turn items and entries into FeedWriter entries, and
 * addHandler, which puts a handler into a parse's handler set with the extension handlers the
 * flags ask for.
 */
public class FeedHandlers {
    static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";
    static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
    static final String DC_NS = "http://purl.org/dc/elements/1.1/";

    /**
     * Adds the handler; with useMediaSupport also the Media RSS handler (media:content,
     * media:thumbnail), with useDublinCore also the Dublin Core handler (dc:date as the date of an
     * entry that has none). Each extension handler is added once per set.
     */
    public void addHandler(Collection<FeedHandler> handlers, FeedHandler handler, boolean useMediaSupport, boolean useDublinCore) {
        handlers.add(handler);
        if (useMediaSupport && !contains(handlers, MediaHandler.class)) {
            handlers.add(new MediaHandler());
        }
        if (useDublinCore && !contains(handlers, DublinCoreHandler.class)) {
            handlers.add(new DublinCoreHandler());
        }
    }

    private static boolean contains(Collection<FeedHandler> handlers, Class<?> type) {
        for (FeedHandler handler : handlers) {
            if (type.isInstance(handler)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A handler of one format: the element entryTag in namespace opens and closes an entry, and
     * its direct children in that namespace are its fields.
     */
    abstract static class EntryHandler implements FeedHandler<FeedWriter> {
        private final String namespace;
        private final String entryTag;
        private int entryDepth = -1;

        EntryHandler(String namespace, String entryTag) {
            this.namespace = namespace;
            this.entryTag = entryTag;
        }

        @Override
        public void startElement(XmlPullParser parser, FeedWriter writer) {
            if (!namespace.equals(parser.getNamespace())) {
                return;
            }
            if (entryDepth < 0 && entryTag.equals(parser.getName())) {
                entryDepth = parser.getDepth();
                writer.startEntry();
            } else if (entryDepth >= 0 && parser.getDepth() == entryDepth + 1) {
                fieldStart(parser, writer);
            }
        }

        @Override
        public void endElement(XmlPullParser parser, String text, FeedWriter writer) {
            if (entryDepth < 0) {
                return;
            }
            if (parser.getDepth() == entryDepth) {
                entryDepth = -1;
                writer.endEntry();
            } else if (parser.getDepth() == entryDepth + 1) {
                if (namespace.equals(parser.getNamespace())) {
                    field(parser.getName(), text, writer);
                } else {
                    otherField(parser, text, writer);
                }
            }
        }

        void fieldStart(XmlPullParser parser, FeedWriter writer) {
        }

        /**
         * A direct child of the entry in another namespace.
         */
        void otherField(XmlPullParser parser, String text, FeedWriter writer) {
        }

        /**
         * A direct child of the entry in the handler's namespace: title, link and description.
         */
        void field(String name, String text, FeedWriter writer) {
            if ("title".equals(name)) {
                writer.setTitle(text);
            } else if ("link".equals(name)) {
                writer.setLink(text);
            } else if ("description".equals(name)) {
                writer.setDescription(text);
            }
        }
    }

    /**
     * RSS 2.0 items: title, link, description, pubDate, content:encoded and, with media support,
     * the enclosure.
     */
    public static class RssHandler extends EntryHandler {
        private final boolean useMediaSupport;

        public RssHandler(boolean useMediaSupport) {
            super("", "item");
            this.useMediaSupport = useMediaSupport;
        }

        @Override
        void fieldStart(XmlPullParser parser, FeedWriter writer) {
            if (useMediaSupport && "enclosure".equals(parser.getName()) && !writer.hasField("media_link")) {
                writer.setMediaLink(parser.getAttributeValue(null, "url"), parser.getAttributeValue(null, "type"));
            }
        }

        @Override
        void otherField(XmlPullParser parser, String text, FeedWriter writer) {
            if (CONTENT_NS.equals(parser.getNamespace()) && "encoded".equals(parser.getName())) {
                writer.setContent(text);
            }
        }

        @Override
        void field(String name, String text, FeedWriter writer) {
            if ("pubDate".equals(name)) {
                writer.setPubdate(text);
            } else {
                super.field(name, text, writer);
            }
        }
    }

    /**
     * Atom entries: title, the alternate link (an enclosure link is the media link), summary as
     * the description, content, and published (else updated) as the date.
     */
    public static class AtomHandler extends EntryHandler {
        public AtomHandler() {
            super("http://www.w3.org/2005/Atom", "entry");
        }

        @Override
        void fieldStart(XmlPullParser parser, FeedWriter writer) {
            if ("link".equals(parser.getName())) {
                final String rel = parser.getAttributeValue(null, "rel");
                final String href = parser.getAttributeValue(null, "href");
                if (href != null && (rel == null || rel.equals("alternate"))) {
                    writer.setLink(href);
                } else if ("enclosure".equals(rel) && !writer.hasField("media_link")) {
                    writer.setMediaLink(href, parser.getAttributeValue(null, "type"));
                }
            }
        }

        @Override
        void field(String name, String text, FeedWriter writer) {
            if ("title".equals(name)) {
                writer.setTitle(text);
            } else if ("summary".equals(name)) {
                writer.setDescription(text);
            } else if ("content".equals(name)) {
                writer.setContent(text);
            } else if ("published".equals(name) || ("updated".equals(name) && !writer.hasField("pubdate"))) {
                writer.setPubdate(text);
            }
        }
    }

    /**
     * RSS 1.0 (RDF) items: title, link and description; their date comes from dc:date.
     */
    public static class RdfHandler extends EntryHandler {
        public RdfHandler() {
            super("http://purl.org/rss/1.0/", "item");
        }
    }

    /**
     * The RDF content module: content:encoded of the open entry is its content.
     */
    public static class RdfContentHandler implements FeedHandler<FeedWriter> {
        @Override
        public void startElement(XmlPullParser parser, FeedWriter writer) {
        }

        @Override
        public void endElement(XmlPullParser parser, String text, FeedWriter writer) {
            if (writer.inEntry() && CONTENT_NS.equals(parser.getNamespace()) && "encoded".equals(parser.getName())) {
                writer.setContent(text);
            }
        }
    }

    /**
     * Media RSS in an open entry: the first media:content is the media link, the first
     * media:thumbnail the thumbnail.
     */
    static class MediaHandler implements FeedHandler<FeedWriter> {
        @Override
        public void startElement(XmlPullParser parser, FeedWriter writer) {
            if (!writer.inEntry() || !MEDIA_NS.equals(parser.getNamespace())) {
                return;
            }
            if ("content".equals(parser.getName()) && !writer.hasField("media_link")) {
                writer.setMediaLink(parser.getAttributeValue(null, "url"), parser.getAttributeValue(null, "type"));
            } else if ("thumbnail".equals(parser.getName()) && !writer.hasField("thumb")) {
                writer.setThumb(parser.getAttributeValue(null, "url"));
            }
        }

        @Override
        public void endElement(XmlPullParser parser, String text, FeedWriter writer) {
        }
    }

    /**
     * Dublin Core in an open entry: dc:date is the date when the entry has none.
     */
    static class DublinCoreHandler implements FeedHandler<FeedWriter> {
        @Override
        public void startElement(XmlPullParser parser, FeedWriter writer) {
        }

        @Override
        public void endElement(XmlPullParser parser, String text, FeedWriter writer) {
            if (writer.inEntry() && DC_NS.equals(parser.getNamespace()) && "date".equals(parser.getName())
                    && !writer.hasField("pubdate")) {
                writer.setPubdate(text);
            }
        }
    }
}
