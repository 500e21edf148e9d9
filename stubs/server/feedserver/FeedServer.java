// Stand-in for the feed sites behind the app's screens: a tiny local HTTP server for tests and the
// launch, serving the sample feeds of stubs/feeds as they are, and the one image their thumbnails point at.
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

/**
 * Serves {@code stubs/feeds/<file>} on {@code http://localhost:18765/<file>}; with the query
 * {@code ?gzip} the body is gzip-compressed and sent with {@code Content-Encoding: gzip}. Any other
 * query is ignored, so every {@code thumb.png?<name>} of the feeds gets the same image.
 */
public final class FeedServer {
    public static final int PORT = 18765;

    private static HttpServer server;

    private FeedServer() {
    }

    /**
     * Starts the server; does nothing when it already runs, in this JVM or another one that holds
     * the port.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        final File dir = new File(System.getProperty("basedir", "."), "stubs/feeds");
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", exchange -> {
            final File file = new File(dir, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            final byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "application/xml");
            final boolean gzip = "gzip".equals(exchange.getRequestURI().getQuery());
            if (gzip) {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
