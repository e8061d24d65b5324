/*
 * Starts a JDK HttpServer on a free loopback port that answers every request with the same small
 * HTML page, and builds Website objects whose URLs point at that server, so checks run without
 * outside network access. The page and CHAIN fit together: the chain narrows the page text to
 * 2.5.1.
 */
package app2date;

import app2date.core.Website;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: serves fixed pages on 127.0.0.1 at a free port, and builds websites that point at
 * them.
 */
public class LocalPages {

    /**
     * The extra spaces and the newline test whitespace collapsing; the page reduces to the text
     * "Foo Foo downloads Version 2.5.1 released".
     */
    public static final String PAGE = "<html><head><title>Foo</title></head><body><h1>Foo   downloads</h1>"
            + "<p>Version <b>2.5.1</b>\n released</p></body></html>";
    public static final String[] CHAIN = { "Version [\\d.]+", "[\\d.]+" };

    /**
     * Serves PAGE at every path, counting the requests in hits.
     */
    public static HttpServer serve(final AtomicInteger hits) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counted before replying, so a test can assert how many fetches a run made.
            hits.incrementAndGet();
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static Website website(HttpServer server, String name, boolean enabled, String lastVersion,
            String... regex) {
        Website ws = new Website();
        ws.setId(UUID.randomUUID());
        ws.setName(name);
        ws.setCategory("Tools");
        ws.setProductURL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The single context at / answers this per-name path with the same page.
        ws.setVersionURL("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
        ws.setEnabled(enabled);
        ws.setRegex(regex);
        ws.setLastVersion(lastVersion);
        // Starts from an empty parsed version and UNKNOWN, so any change a run makes shows up in
        // the assertions.
        ws.setParsedVersion("");
        ws.setState(Website.State.UNKNOWN);
        return ws;
    }
}
