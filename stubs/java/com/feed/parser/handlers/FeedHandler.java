// Stand-in for the outside feed parser library's handler interface (the library is served by no registry).
package com.feed.parser.handlers;

import org.xmlpull.v1.XmlPullParser;

/**
 * Receives the document's element events from {@link com.feed.parser.FeedParser}, together with
 * the target object the parse fills. The parser is positioned on the element, so its namespace,
 * name, depth and attributes can be read.
 */
public interface FeedHandler<T> {
    void startElement(XmlPullParser parser, T target);

    /**
     * @param text the element's own text (text and CDATA directly inside it), never null
     */
    void endElement(XmlPullParser parser, String text, T target);
}
