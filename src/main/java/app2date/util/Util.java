package app2date.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class Util {

    private static final Logger logger = Logger.getLogger(Util.class);

    /**
     * Each pattern's first match becomes the input to the next pattern, and any pattern without a
     * match returns null. For example, "Version 3.4.1 released" with ["Version \S+", "[0-9.]+"]
     * gives "Version 3.4.1" and then "3.4.1". A null or empty array returns the text unchanged.
     */
    public static String applyRegexToString(String text, String[] vregex) throws Exception {
        if (vregex == null || vregex.length == 0)
            return text;
        String str = text;
        for (int i = 0; i < vregex.length; i++) {
            String regex = vregex[i];
            logger.debug("applying regex[" + i + "]=[" + regex + "] to text [" + str + "]");
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            if (!matcher.find()) {
                logger.info("no regex match");
                return null;
            }
            logger.info("found match, start [" + matcher.start() + "], end [" + matcher.end() + "]");
            str = matcher.group();
            logger.info("match: " + str);
        }
        logger.info("parsed: " + str);
        return str;
    }

}
