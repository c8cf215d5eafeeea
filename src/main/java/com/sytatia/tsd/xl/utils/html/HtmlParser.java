package com.sytatia.tsd.xl.utils.html;

import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Html.TagHandler that hands custom tags to an AbsTagHandler together with their attributes,
 * which Html.TagHandler alone does not see: it takes the parser's ContentHandler over and keeps
 * the attributes of each element as it starts.
 */
public class HtmlParser implements Html.TagHandler, ContentHandler {
    /**
     * Leads the text so that the handler is installed before the first real tag.
     */
    private static final String INJECT = "<inject/>";

    private final AbsTagHandler handler;
    private ContentHandler wrapped;
    private Attributes attributes;

    private HtmlParser(AbsTagHandler handler) {
        this.handler = handler;
    }

    /**
     * Shows html in the TextView, with the handler's tags clickable.
     */
    public static void setHtml(TextView textView, String html, AbsTagHandler handler) {
        textView.setText(Html.fromHtml(INJECT + (html == null ? "" : html), null, new HtmlParser(handler)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * An attribute's value; null when attrs is null or has no such attribute.
     */
    public static String getValue(Attributes attrs, String name) {
        return attrs == null ? null : attrs.getValue(name);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (wrapped == null) {
            wrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            return;
        }
        if (handler != null) handler.handleTag(opening, tag, output, opening ? attributes : null);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        attributes = new AttributesImpl(atts);
        wrapped.startElement(uri, localName, qName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        wrapped.endElement(uri, localName, qName);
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
