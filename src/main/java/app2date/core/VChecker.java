/*
 * Turns a version page into a version string by fetching it, reducing the HTML to text and
 * narrowing that with the regex chain; null means no match.
 */
package app2date.core;

import app2date.util.HtmlParser;
import app2date.util.HttpUtil;
import app2date.util.Util;

import org.apache.http.client.HttpClient;

public class VChecker {

    public static String getText(HttpClient hc, String vurl, String[] vregex) throws Exception {
        String text = HttpUtil.getContent(hc, vurl);
        text = HtmlParser.parseHtml(text);
        text = Util.applyRegexToString(text, vregex);
        return text;
    }
}
