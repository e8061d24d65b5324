/*
 * Checks one website's version on a worker thread and grades it against the last recorded version.
 * call first tags the thread with the site's id and name, which the fetch and parse helpers read
 * to publish progress events. It then stores the trimmed result, sets the state and publishes
 * FINISHED.
 */
package app2date.core;

import app2date.event.CoreEvent;

import java.util.concurrent.Callable;

import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;

public class Task implements Callable<String> {

    private static final Logger logger = Logger.getLogger(Task.class);

    private Website website;
    private HttpClient client;

    public Task(HttpClient hc, Website website) {
        this.client = hc;
        this.website = website;
    }

    @Override
    public String call() {
        logger.info("starting: " + website.getName());
        final long start = System.currentTimeMillis();
        try {
            ThreadLocalState.setUuid(website.getId());
            ThreadLocalState.setName(website.getName());
            String text = VChecker.getText(client, website.getVersionURL(), website.getRegex());
            logger.info("text: " + website.getName() + "=" + text);
            // No match yields null, which is stored as "" and graded UNKNOWN; " 2.1 " is stored as
            // "2.1" and must equal the last version exactly to be CURRENT.
            website.setParsedVersion(text == null ? "" : text.trim());
            if (website.getParsedVersion().length() == 0) {
                website.setState(Website.State.UNKNOWN);
            } else if (website.getParsedVersion().equals(website.getLastVersion())) {
                website.setState(Website.State.CURRENT);
            } else {
                website.setState(Website.State.STALE);
            }
            final long elapsed = System.currentTimeMillis() - start;
            logger.info("thread [" + Thread.currentThread().getId() + "] finished processing [" + website.getName()
                    + "] in " + elapsed / 1000.0 + " sec.");
            EventBus.publish(new CoreEvent(website.getId(), website.getName(), CoreEvent.EventType.FINISHED));
            return website.getName();
        } catch (Exception e) {
            // Any exception is only logged and call returns null, so no FINISHED event is
            // published for this site.
            logger.info("exception determining url text version", e);
        }
        return null;
    }
}
