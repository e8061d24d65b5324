package app2date;

import app2date.core.TaskRunner;
import app2date.core.Website;
import app2date.dao.WebsiteDAO;
import app2date.event.CoreEvent;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;

/**
 * Checks every website of a websites file once, printing the progress events and then each
 * website's result.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: java -jar target/app2date.jar <websites file> [max threads, default 4]");
            return;
        }
        // A missing or unreadable file gives an empty list, so the run checks nothing and prints
        // no results.
        ArrayList<Website> websites = WebsiteDAO.getInstance().getAll(new File(args[0]));
        // A second argument that is not a number throws NumberFormatException before any website
        // is checked.
        int maxThreads = args.length > 1 ? Integer.parseInt(args[1]) : 4;
        EventSubscriber<CoreEvent> printer = new EventSubscriber<CoreEvent>() {

            @Override
            public void onEvent(CoreEvent event) {
                System.out.println(event.getName() + ": " + event.getEventType());
            }
        };
        // Strong subscription keeps the anonymous printer from being collected while the run is
        // under way.
        EventBus.subscribeStrongly(CoreEvent.class, printer);
        new TaskRunner().run(websites, maxThreads);
        // The EventBus delivers on the Swing event thread: let it print the queued events first.
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {}
        });
        // Unsubscribed before the results are printed, so any event delivered later prints
        // nothing.
        EventBus.unsubscribe(CoreEvent.class, printer);
        for (Website ws : websites) {
            System.out.println(ws.getName() + ": " + ws.getState() + ", parsed version [" + ws.getParsedVersion()
                    + "], last version [" + ws.getLastVersion() + "]");
        }
    }
}
