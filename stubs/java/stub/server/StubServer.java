/*
 * Stand-in for the game's servers (not part of the project's own code).
 *
 * One in-process HTTP (port 80) and HTTPS (port 443) server that answers the endpoints the SDKs call, under the
 * host names the code uses. Nothing in the code is switched for it: the JVM's hosts file
 * (-Djdk.net.hosts.file=stubs/hosts) maps those names to this machine, and the trust store made at build time
 * (-Djavax.net.ssl.trustStore) lets the clients accept its certificate. Each area adds its endpoints with
 * {@link #route}, in its own class registered in {@link #registerAll}.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements AutoCloseable {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query == null ? "" : query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** Parameters of the query string. */
        public Map<String, String> queryParams() {
            return parseForm(query);
        }

        /** Parameters of a form-encoded body. */
        public Map<String, String> formParams() {
            return parseForm(bodyText());
        }
    }

    /** What the server sends back. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final String GLOBAL_KEY = "stub.server.instance";
    private static StubServer instance;

    private final Map<String, Handler> routes = Collections.synchronizedMap(new LinkedHashMap<String, Handler>());
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private HttpServer http;
    private HttpsServer https;

    private StubServer() {
    }

    /** Starts the server once (per class loader); a server left by another class loader is closed first. */
    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        Object previous = System.getProperties().get(GLOBAL_KEY);
        if (previous instanceof AutoCloseable) {
            try {
                ((AutoCloseable) previous).close();
            } catch (Exception ignored) {
            }
        }
        StubServer server = new StubServer();
        registerAll(server);
        try {
            server.bind();
        } catch (Exception e) {
            server.close();
            throw new IllegalStateException("stand-in server could not start", e);
        }
        System.getProperties().put(GLOBAL_KEY, server);
        instance = server;
        return server;
    }

    /** Each area's endpoints. */
    private static void registerAll(StubServer server) {
        ElnodexEndpoints.register(server);
        ReportEndpoints.register(server);
        MrsdkEndpoints.register(server);
        ShellEndpoints.register(server);
        MimenoEndpoints.register(server);
        BelbevoEndpoints.register(server);
    }

    /** Answers requests to {@code host} whose path starts with {@code pathPrefix}; the longest prefix wins. */
    public void route(String host, String pathPrefix, Handler handler) {
        routes.put(host + pathPrefix, handler);
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<Request> requestsTo(String pathPart) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests()) {
            if ((r.host + r.path).contains(pathPart)) {
                found.add(r);
            }
        }
        return found;
    }

    private void bind() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String keystore = System.getProperty("javax.net.ssl.trustStore");
        if (keystore != null) {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            https.createContext("/", this::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS", "SUN");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        // Inside Robolectric the server context must come from Conscrypt: a SunJSSE one breaks the clients' TLS.
        SSLContext context = SSLContext.getInstance("TLS",
                Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            Request request = new Request(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), headers, readAll(exchange.getRequestBody()));
            requests.add(request);
            Handler handler = null;
            int best = -1;
            synchronized (routes) {
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    if ((host + request.path).startsWith(e.getKey()) && e.getKey().length() > best) {
                        handler = e.getValue();
                        best = e.getKey().length();
                    }
                }
            }
            Response response;
            try {
                response = handler == null ? Response.text(404, "no stand-in for " + host + request.path)
                        : handler.handle(request);
            } catch (Exception e) {
                response = Response.text(500, String.valueOf(e));
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            if (request.method.equals("HEAD")) {
                // a HEAD answer names the body's length and sends no body
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(response.body.length));
                exchange.sendResponseHeaders(response.status, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    @Override
    public synchronized void close() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (instance == this) {
            instance = null;
        }
        System.getProperties().remove(GLOBAL_KEY, this);
    }
}
