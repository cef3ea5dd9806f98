package com.velvatra.richtext;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Html.fromHtml with a tag handler that also sees each tag's attributes: it puts itself in
 * front of the parser's content handler and lets the TagHandler take a tag before Html does.
 */
public class HtmlParser implements Html.TagHandler, ContentHandler {

    public interface TagHandler {
        /**
         * @return true when the tag is handled here, so Html skips it
         */
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    private static final String INJECT_TAG = "inject";

    private final TagHandler handler;
    private ContentHandler wrapped;
    private Editable text;
    private final Deque<Boolean> handled = new ArrayDeque<>();

    private HtmlParser(TagHandler handler) {
        this.handler = handler;
    }

    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, TagHandler handler) {
        // The leading tag makes Html call handleTag before any other tag, so the wrapper is in
        // place from the start.
        return Html.fromHtml("<" + INJECT_TAG + "/>" + html, Html.FROM_HTML_MODE_LEGACY, imageGetter, new HtmlParser(handler));
    }

    /**
     * The attribute's value, or null when it or the attributes are missing.
     */
    public static String getAttributeValue(Attributes attributes, String name) {
        if (attributes == null) {
            return null;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            if (name.equals(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (wrapped == null) {
            text = output;
            wrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // The inject tag's own end goes through endElement below.
            handled.addLast(Boolean.FALSE);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        boolean isHandled = handler.handleTag(true, localName, text, atts);
        handled.addLast(isHandled);
        if (!isHandled) {
            wrapped.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Boolean wasHandled = handled.pollLast();
        if (wasHandled == null || !wasHandled) {
            wrapped.endElement(uri, localName, qName);
        }
        handler.handleTag(false, localName, text, null);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        wrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        wrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        wrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        wrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        wrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        wrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        wrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        wrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        wrapped.skippedEntity(name);
    }
}
