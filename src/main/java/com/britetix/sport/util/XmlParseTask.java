/*
 * Runs a streaming pull parse of an XML input stream and hands the events to subclass hooks. run
 * calls onBeforeParse, then parses, then onEndDocument, which runs even when parsing fails with an
 * I/O or XML error. Each start tag is pushed onto the shared XmlPathTracker before onStartTag sees
 * it, each end tag pops it, and text goes to onText with the same tracker. After run, getParsed is
 * true only if the end of the document was reached with the tracker back at depth zero.
 */
package com.britetix.sport.util;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlParseTask implements Runnable {
    /**
     * Shared with the hooks; during onStartTag its path already includes the element just opened.
     */
    private XmlPathTracker pathTracker;
    private InputStream stream;
    private XmlPullParser parser;
    /**
     * Stays false when parsing throws, because it is assigned only after END_DOCUMENT is reached.
     */
    private boolean parsed;

    public XmlParseTask(final InputStream is) {
        this.stream = is;
        this.pathTracker = new XmlPathTracker();
    }

    protected void onBeforeParse() {
    }

    protected abstract void onStartTag(final XmlPullParser pullParser,
                                       final XmlPathTracker pathTracker);

    protected void onText(final XmlPullParser pullParser, final XmlPathTracker pathTracker) {
    }

    protected abstract void onEndDocument();

    private void parseDocument() throws IOException, XmlPullParserException {
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace processing is then switched off on the parser itself, so getName returns
        // element names as written, prefix included.
        factory.setNamespaceAware(true);
        (this.parser = factory.newPullParser()).setFeature(
                "http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        // A null encoding lets the parser detect the encoding from the stream.
        this.parser.setInput(this.stream, null);
        int eventType = this.parser.getEventType();
        // Event codes follow XmlPullParser: 0 START_DOCUMENT, 1 END_DOCUMENT, 2 START_TAG, 3
        // END_TAG, 4 TEXT; any other code falls through the switch untouched.
        while (eventType != 1) {
            switch (eventType) {
                case 0: {
                    break;
                }
                case 2: {
                    // Pushing before the hook lets onStartTag match the new element's path and
                    // depth.
                    this.pathTracker.push(this.parser.getName());
                    this.onStartTag(this.parser, this.pathTracker);
                    break;
                }
                case 3: {
                    // No hook runs for end tags; subclasses notice the close only through the
                    // tracker's later paths.
                    this.pathTracker.pop();
                    break;
                }
                case 4: {
                    this.onText(this.parser, this.pathTracker);
                    break;
                }
            }
            eventType = this.parser.next();
        }
        this.parsed = this.pathTracker.isAtRoot();
    }

    public boolean getParsed() {
        return this.parsed;
    }

    @Override
    public final void run() {
        this.onBeforeParse();
        try {
            this.parseDocument();
        } catch (IOException iox) {
            iox.printStackTrace();
        } catch (XmlPullParserException xppx) {
            xppx.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so implementations should check getParsed before
        // trusting collected data.
        this.onEndDocument();
    }

}
