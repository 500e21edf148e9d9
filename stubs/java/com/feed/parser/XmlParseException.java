// Stand-in for the outside feed parser library's exception (the library is served by no registry).
package com.feed.parser;

/**
 * Thrown by {@link FeedParser#parse} when the document is not well-formed XML.
 */
public class XmlParseException extends Exception {
    public XmlParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
