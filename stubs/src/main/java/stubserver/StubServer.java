package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in: the replacement server for every remote host the app names. It listens on 127.0.0.1 and
 * is reached through the JVM's proxy setting (http.proxyHost/http.proxyPort), so the app's URLs stay
 * as they are; each request is answered by the site registered for its Host.
 * Start: java -cp ... stubserver.StubServer --port 8080
 */
public final class StubServer {

    private final HttpServer server;
    private final Map<String, HttpHandler> sites = new HashMap<>();
    private final ProxyFront front;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newFixedThreadPool(8));
        Sites.register(this);
        front = new ProxyFront(port, server.getAddress(), sites.keySet());
    }

    /** Starts a server on the given port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        s.front.start();
        return s;
    }

    /**
     * Starts a server on a free port and points this JVM's HTTP and HTTPS proxy settings at it; the
     * JVM trusts the server's certificate for the https hosts through javax.net.ssl.trustStore.
     */
    public static StubServer startAsProxy() throws IOException {
        StubServer s = start(0);
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(s.port()));
        }
        System.setProperty("javax.net.ssl.trustStore", s.front.keyStore());
        System.setProperty("javax.net.ssl.trustStorePassword", ProxyFront.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return s;
    }

    public int port() {
        return front.port();
    }

    public void stop() {
        front.close();
        server.stop(0);
    }

    /** Registers the handler that answers for a host. */
    public void site(String host, HttpHandler handler) {
        sites.put(host.toLowerCase(Locale.ROOT), handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestURI().getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            HttpHandler h = sites.get(host);
            if (h == null) {
                send(ex, 404, "text/plain", "unknown host " + host);
            } else {
                h.handle(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Sends a whole answer. */
    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        StubServer s = start(port);
        System.out.println("Replacement server on 127.0.0.1:" + s.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ", the same for https with"
                + " -Djavax.net.ssl.trustStore=" + s.front.keyStore() + " -Djavax.net.ssl.trustStorePassword="
                + ProxyFront.PASSWORD + ")");
    }
}
