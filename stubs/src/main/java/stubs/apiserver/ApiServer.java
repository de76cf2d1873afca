package stubs.apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.imserver.ImServer;

/**
 * Stand-in for the app's HTTP API server, on loopback. Each area of the API is a Routes class that
 * registers its paths and keeps its own data; add an area with one line in AREAS. Every answer is
 * the app's envelope {code, message, data}, or the bytes a handler gives back (a file kept). The
 * calls received are kept, in order, for whoever started the server.
 */
public class ApiServer {
    private static final Routes[] AREAS = {
            new LaunchRoutes(),
            new PayRoutes(),
            new MakeFriendRoutes(),
            new LoginRoutes(),
            new MsgRoutes(),
    };

    /** An area of the API. */
    public interface Routes {
        void register(ApiServer server);
    }

    /** Answers one call. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One call as the server received it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final byte[] body;

        Call(String method, String path, Map<String, String> params, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** The envelope the app reads. */
    public static class Envelope {
        public final int code;
        public final String message;
        public final Object data;

        Envelope(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    public static Envelope ok(Object data) {
        return new Envelope(200, "ok", data);
    }

    public static Envelope fail(int code, String message) {
        return new Envelope(code, message, null);
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Call> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    /** The IM server the IM accounts this server hands out are registered with; null for none. */
    ImServer imServer;

    public void get(String path, Handler handler) {
        handlers.put("GET " + path, handler);
    }

    public void post(String path, Handler handler) {
        handlers.put("POST " + path, handler);
    }

    /** Starts on the given port of 127.0.0.1; 0 takes a free one. */
    public ApiServer start(int port) throws IOException {
        for (Routes area : AREAS) {
            area.register(this);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** Registers the IM accounts it hands out with this IM server, as the app's own server does. */
    public ApiServer joinIm(ImServer imServer) {
        this.imServer = imServer;
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The area of the given kind, for what its own server does beside answering calls. */
    public <T extends Routes> T area(Class<T> type) {
        for (Routes area : AREAS) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        return null;
    }

    public List<Call> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, headers, body);
        received.add(call);
        Handler handler = handlers.get(call.method + " " + call.path);
        int status = 200;
        Object answer;
        if (handler == null) {
            status = 404;
            answer = fail(404, "no such path: " + call.path);
        } else {
            try {
                answer = handler.handle(call);
            } catch (Exception e) {
                status = 500;
                answer = fail(500, String.valueOf(e));
            }
        }
        boolean file = answer instanceof byte[];
        byte[] out = file ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
