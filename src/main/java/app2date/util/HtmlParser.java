/*
 * Reduces an HTML page to its plain text with the Swing HTML parser. parseHtml takes the parser
 * from an editor kit subclass and feeds the page to a callback that collects only text runs. It
 * returns that text with whitespace collapsed. When the calling thread has a website id and name
 * set, it publishes PARSING before parsing and PARSING_COMPLETE after.
 */
package app2date.util;

import app2date.core.ThreadLocalState;
import app2date.event.CoreEvent;

import java.io.StringReader;
import java.util.UUID;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;

public class HtmlParser {

    private static final Logger logger = Logger.getLogger(HtmlParser.class);

    /**
     * Subclassed so that getParser can be called here, since HTMLEditorKit declares it protected.
     */
    protected static class HtmlParserEditorKit extends HTMLEditorKit {

        @Override
        public HTMLEditorKit.Parser getParser() {
            return super.getParser();
        }
    }

    /**
     * The tag, comment and error callbacks defer to the empty base behaviour, so markup and
     * comments contribute nothing and only handleText adds to the buffer.
     */
    protected static class HtmlParserCallback extends HTMLEditorKit.ParserCallback {

        StringBuffer sb = new StringBuffer(1024);

        @Override
        public void handleComment(char[] data, int pos) {
            super.handleComment(data, pos);
        }

        @Override
        public void handleEndTag(HTML.Tag t, int pos) {
            super.handleEndTag(t, pos);
        }

        @Override
        public void handleError(String errorMsg, int pos) {
            super.handleError(errorMsg, pos);
        }

        @Override
        public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
            super.handleSimpleTag(t, a, pos);
        }

        @Override
        public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
            super.handleStartTag(t, a, pos);
        }

        @Override
        public void handleText(char[] data, int pos) {
            super.handleText(data, pos);
            // A space after each run keeps words from adjacent elements apart; for example
            // "<b>1.2</b>beta" gives "1.2 beta".
            sb.append(data).append(' ');
        }

        /**
         * collapses the extra white space and returns the collected text
         * 
         * @return the collected text, trimmed
         */
        public String getText() {
            return sb.toString().replaceAll("\\s+", " ").trim();
        }
    }

    public static String parseHtml(String html) throws Exception {
        UUID uuid = ThreadLocalState.getUuid();
        String name = ThreadLocalState.getName();

        logger.info("creating parser/callback objects...");
        HtmlParserEditorKit pek = new HtmlParserEditorKit();
        HTMLEditorKit.Parser parser = pek.getParser();
        HtmlParserCallback callback = new HtmlParserCallback();

        logger.info("parsing html...");
        if (uuid != null && name != null)
            EventBus.publish(new CoreEvent(uuid, name, CoreEvent.EventType.PARSING));
        // The true flag tells the parser to ignore any charset declaration in the page, because
        // the input is already a decoded String.
        parser.parse(new StringReader(html), callback, true);
        String text = callback.getText();
        if (logger.isDebugEnabled())
            logger.debug("parsed: " + text);
        if (uuid != null && name != null)
            EventBus.publish(new CoreEvent(uuid, name, CoreEvent.EventType.PARSING_COMPLETE));
        return text;
    }

}
