package stubs.fileserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.imserver.ImServer;

/**
 * Stand-in for the file server (NOS) with its upload LBS, on loopback (com.sun.net.httpserver),
 * and for the IM server's token service (service 5, joined with
 * {@code imServer.addService(5, fileServer)}). Command 1 gives a token for one new object of the
 * bucket "nim" (a map of 1 bucket, 2 object, 3 token, 4 and 5 the token's and the file's lifetime
 * in seconds). Over HTTP: GET /lbs answers code 200 with this server's upload address
 * ({base}/nos); POST /nos/{bucket}/{object}?offset=&complete=&context= takes a chunk with the
 * object's token in the header x-nos-token, at the offset the object has reached (400 otherwise,
 * 403 for a wrong token), and answers the new offset and the upload's context; GET
 * /nos/{bucket}/{object} gives a completed file, from a "Range: bytes=N-" offset when asked (206),
 * 404 when there is none.
 */
public class FileServer implements ImServer.Service {

    private static final String BUCKET = "nim";

    private static final class StoredObject {
        final String token;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        String context;
        boolean complete;

        StoredObject(String token) {
            this.token = token;
        }
    }

    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();

    private HttpServer server;

    /** Binds the loopback address; port 0 takes a free one. */
    public FileServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/lbs", this::lbs);
        server.createContext("/nos/", this::nos);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The value for SDKOptions.serverConfig.nosUploadLbs. */
    public String getLbsUrl() {
        return getBaseUrl() + "/lbs";
    }

    /** The bytes stored under the object's key, "bucket/object"; null when it is not complete. */
    public byte[] getFile(String key) {
        StoredObject object = objects.get(key);
        return object == null || !object.complete ? null : object.data.toByteArray();
    }

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        if (header.getCommandId() != 1) {
            link.reply(header, 404, null);
            return;
        }
        String objectName = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        objects.put(BUCKET + "/" + objectName, new StoredObject(token));
        SparseValueMap map = new SparseValueMap();
        map.putString(1, BUCKET);
        map.putString(2, objectName);
        map.putString(3, token);
        map.putInt(4, 3600);
        map.putLong(5, 0);
        link.reply(header, 200, new PackWriter().put(map));
    }

    private void lbs(HttpExchange exchange) throws IOException {
        try {
            JSONObject address = new JSONObject().put("url", getBaseUrl() + "/nos");
            JSONObject answer = new JSONObject().put("code", 200).put("bucketname", BUCKET)
                    .put("uploadAddrs", new JSONArray().put(address));
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, new byte[0]);
        }
    }

    private void nos(HttpExchange exchange) throws IOException {
        String key = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/nos/".length()), "UTF-8");
        StoredObject object = objects.get(key);
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] data = getFile(key);
            if (data == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
            byte[] part = new byte[Math.max(0, data.length - from)];
            System.arraycopy(data, Math.min(from, data.length), part, 0, part.length);
            send(exchange, range == null ? 200 : 206, part);
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] chunk = read(exchange.getRequestBody());
        synchronized (this) {
            if (object == null || !object.token.equals(exchange.getRequestHeaders().getFirst("x-nos-token"))) {
                send(exchange, 403, "{\"error\":\"token\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            long offset = Long.parseLong(query.get("offset"));
            if (object.complete || offset != object.data.size() || (offset > 0 && !query.get("context").equals(object.context))) {
                send(exchange, 400, "{\"error\":\"offset\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (object.context == null) {
                object.context = UUID.randomUUID().toString();
            }
            object.data.write(chunk, 0, chunk.length);
            object.complete = "true".equals(query.get("complete"));
            try {
                String answer = new JSONObject().put("offset", object.data.size()).put("context", object.context).toString();
                send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(exchange, 500, new byte[0]);
            }
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
