// Stand-in for the outside feed parser library (served by no registry): a small replacement that
// hands the XML reading to the platform's XmlPullParser.
package com.feed.parser;

import android.util.Xml;

import com.feed.parser.handlers.FeedHandler;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an XML document with namespaces on and passes every start and end tag to each handler,
 * with the target object.
 */
public class FeedParser<T> {
    /**
     * Cleared from another thread to stop a parse in progress; parse then returns at the next
     * event.
     */
    public volatile boolean running = true;

    private final FeedHandler[] handlers;

    public FeedParser(FeedHandler[] handlers) {
        this.handlers = handlers;
    }

    @SuppressWarnings("unchecked")
    public void parse(InputStream in, T target) throws XmlParseException, IOException {
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            // The text of each open element, innermost last.
            final List<StringBuilder> texts = new ArrayList<StringBuilder>();
            int event = parser.getEventType();
            while (running && event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    texts.add(new StringBuilder());
                    for (FeedHandler handler : handlers) {
                        handler.startElement(parser, target);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    final String text = texts.remove(texts.size() - 1).toString();
                    for (FeedHandler handler : handlers) {
                        handler.endElement(parser, text, target);
                    }
                } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                    texts.get(texts.size() - 1).append(parser.getText());
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            throw new XmlParseException(e.getMessage(), e);
        }
    }
}
