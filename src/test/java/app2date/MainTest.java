/*
 * Runs Main end to end. It writes three websites pointing at a local page server to a temporary
 * websites file, runs main with two threads while capturing standard output, and checks the
 * printed progress and final lines. Foo's stored 2.5.1 equals the page version, Bar's 2.4 differs,
 * and Baz is disabled, covering CURRENT, STALE and SKIPPED.
 */
package app2date;

import static app2date.LocalPages.CHAIN;
import static app2date.LocalPages.website;
import static org.junit.Assert.assertTrue;

import app2date.core.Website;
import app2date.dao.WebsiteDAO;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainChecksAWebsitesFileAndPrintsProgressAndStates() throws Exception {
        HttpServer server = LocalPages.serve(new AtomicInteger());
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            File file = folder.newFile("websites.xml");
            WebsiteDAO.getInstance().updateAll(file, new ArrayList<Website>(Arrays.asList(
                    website(server, "Foo", true, "2.5.1", CHAIN), website(server, "Bar", true, "2.4", CHAIN),
                    website(server, "Baz", false, "1.0", CHAIN))));
            // Output is redirected only after the file is written, and autoflush pushes each
            // println into the buffer.
            System.setOut(new PrintStream(out, true));
            Main.main(new String[] { file.getPath(), "2" });
        } finally {
            // Restored in finally, so a failing run does not leave later tests writing into the
            // buffer.
            System.setOut(stdout);
            server.stop(0);
        }
        String printed = out.toString();
        // This progress line comes from Main's event printer, which prints before the final result
        // lines.
        assertTrue(printed, printed.contains("Foo: FINISHED"));
        assertTrue(printed, printed.contains("Foo: CURRENT, parsed version [2.5.1], last version [2.5.1]"));
        assertTrue(printed, printed.contains("Bar: STALE, parsed version [2.5.1], last version [2.4]"));
        assertTrue(printed, printed.contains("Baz: SKIPPED, parsed version [], last version [1.0]"));
    }
}
