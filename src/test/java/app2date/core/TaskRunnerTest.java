/*
 * Drives TaskRunner and VChecker against a local page server that is started before each test and
 * stopped after it. The first test runs four websites over two threads and checks each outcome,
 * the number of fetches, and the ordered progress events of one website. The second checks that
 * cancelling before run fetches nothing. The third checks how getText reduces a page to text and
 * narrows it with a chain.
 */
package app2date.core;

import static app2date.LocalPages.CHAIN;
import static app2date.LocalPages.website;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app2date.LocalPages;
import app2date.event.CoreEvent;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.apache.http.impl.client.DefaultHttpClient;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TaskRunnerTest {

    /**
     * JUnit creates a new instance for each test, so each test counts from zero.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalPages.serve(hits);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void checkSetsEachStateAndPublishesProgress() throws Exception {
        Website current = website(server, "current", true, "2.5.1", CHAIN);
        Website stale = website(server, "stale", true, "2.4", CHAIN);
        // This pattern matches nothing on the page, so the state stays UNKNOWN and the parsed
        // version stays empty.
        Website unmatched = website(server, "unmatched", true, "2.5.1", "Release \\d+");
        Website disabled = website(server, "disabled", false, "2.5.1", CHAIN);
        final List<CoreEvent.EventType> types = new ArrayList<CoreEvent.EventType>();
        final UUID id = current.getId();
        // Only one website's events are kept, because events from the other websites can
        // interleave from the second thread.
        EventSubscriber<CoreEvent> subscriber = event -> {
            if (event.getId().equals(id))
                types.add(event.getEventType());
        };
        EventBus.subscribeStrongly(CoreEvent.class, subscriber);
        try {
            new TaskRunner().run(Arrays.asList(current, stale, unmatched, disabled), 2);
            // The empty task runs on the Swing event thread only after the events queued before
            // it, so types is complete by the assertions.
            SwingUtilities.invokeAndWait(() -> {});
        } finally {
            EventBus.unsubscribe(CoreEvent.class, subscriber);
        }

        assertEquals(Website.State.CURRENT, current.getState());
        assertEquals("2.5.1", current.getParsedVersion());
        assertEquals(Website.State.STALE, stale.getState());
        assertEquals(Website.State.UNKNOWN, unmatched.getState());
        assertEquals("", unmatched.getParsedVersion());
        assertEquals(Website.State.SKIPPED, disabled.getState());
        // Only the three enabled websites reach the server.
        assertEquals(3, hits.get());
        assertEquals(Arrays.asList(CoreEvent.EventType.CONNECTING, CoreEvent.EventType.READING,
                CoreEvent.EventType.PARSING, CoreEvent.EventType.PARSING_COMPLETE, CoreEvent.EventType.FINISHED),
                types);
    }

    @Test
    public void cancelBeforeRunSkipsEveryWebsite() throws Exception {
        Website enabled = website(server, "enabled", true, "2.5.1", CHAIN);
        Website disabled = website(server, "disabled", false, "2.5.1", CHAIN);
        TaskRunner runner = new TaskRunner();
        runner.cancel();
        runner.run(Arrays.asList(enabled, disabled), 2);

        assertEquals(Website.State.SKIPPED, enabled.getState());
        assertEquals(Website.State.SKIPPED, disabled.getState());
        // Cancelled before run, the runner marks even the enabled website SKIPPED and sends no
        // request.
        assertEquals(0, hits.get());
    }

    @Test
    public void getTextReducesThePageToTextAndNarrowsItWithTheChain() throws Exception {
        String url = website(server, "page", true, "").getVersionURL();
        DefaultHttpClient hc = new DefaultHttpClient();
        // With no chain, the page text comes back with tags removed and runs of whitespace
        // collapsed to single spaces.
        assertEquals("Foo Foo downloads Version 2.5.1 released", VChecker.getText(hc, url, null));
        assertEquals("2.5.1", VChecker.getText(hc, url, CHAIN));
        // A later pattern that finds nothing in the earlier match makes getText return null rather
        // than a partial result.
        assertNull(VChecker.getText(hc, url, new String[] { "Version [\\d.]+", "beta" }));
    }
}
