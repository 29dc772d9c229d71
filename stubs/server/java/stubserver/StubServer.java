/*
 * Stand-in for the servers the app talks to (game server, account, coin, record, ads and prices, statistics,
 * images). Not the real servers: one small HTTP server on this machine, reached through the JVM's
 * http.proxyHost/http.proxyPort settings, so the fixed hosts the code names need no change. Each request arrives
 * in absolute form; it is dispatched by host and path to the endpoint an area registered, which computes its
 * answer from the request. Every request is kept, so a test or the start can see what reached the server.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: computes the answer to a request. */
    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    /** What arrived: host, path, method, headers, body, and the query and form parameters merged. */
    public static final class Request {
        public final String host;
        public final String path;
        public final String method;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(String host, String path, String method, byte[] body) {
            this.host = host;
            this.path = path;
            this.method = method;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8",
                    String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    private final HttpServer mServer;
    private final Map<String, Endpoint> mEndpoints = new ConcurrentHashMap<>();
    private final List<Request> mReceived = new CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::dispatch);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        GameEndpoints.register(this);
        PayEndpoints.register(this);
        FeedbackEndpoints.register(this);
        CoinEndpoints.register(this);
        AdsEndpoints.register(this);
        StatisticsEndpoints.register(this);
        ImageEndpoints.register(this);
    }

    /** Starts a server on the port (0: a free one) and points the JVM's plain-http proxy at it. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Registers an endpoint for "host/path", e.g. "api.example/IntegralWall/accountOper". */
    public void on(String hostAndPath, Endpoint endpoint) {
        mEndpoints.put(hostAndPath, endpoint);
    }

    /** The requests that reached "host/path", oldest first. */
    public List<Request> received(String hostAndPath) {
        List<Request> list = new ArrayList<>();
        for (Request r : mReceived) {
            if (hostAndPath.equals(r.host + r.path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
            }
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            Request request = new Request(host, uri.getPath(), exchange.getRequestMethod(),
                    readAll(exchange.getRequestBody()));
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            parseForm(uri.getRawQuery(), request.params);
            String type = request.header("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(request.bodyText(), request.params);
            }
            mReceived.add(request);
            Endpoint endpoint = mEndpoints.get(host + request.path);
            Response response = endpoint == null ? Response.status(404) : endpoint.handle(request);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty() || text.indexOf('=') < 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
