package com.netease.nimlib.net.http.util;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP over HttpURLConnection for the SDK's transfers: opening and setting up a connection,
 * its headers as text, reading a body, closing quietly.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    public static HttpURLConnection openConnection(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setInstanceFollowRedirects(true);
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * Timeouts in ms; a host, when given, is sent as the Host header (a request made to an IP).
     */
    public static void configure(HttpURLConnection connection, int connectTimeout, int readTimeout, String host) {
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        if (!TextUtils.isEmpty(host)) {
            connection.setRequestProperty("Host", host);
        }
    }

    public static void configure(HttpURLConnection connection, int connectTimeout, int readTimeout, String host, String tlsHost) {
        configure(connection, connectTimeout, readTimeout, host);
    }

    public static void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public static JSONObject getRequestHeaders(HttpURLConnection connection) {
        try {
            return toJson(connection.getRequestProperties());
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public static String getResponseHeaders(HttpURLConnection connection) {
        return toJson(connection.getHeaderFields()).toString();
    }

    private static JSONObject toJson(Map<String, List<String>> fields) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            if (entry.getKey() != null) {
                try {
                    json.put(entry.getKey(), TextUtils.join(",", entry.getValue()));
                } catch (Exception ignored) {
                }
            }
        }
        return json;
    }

    /**
     * The stream's bytes as UTF-8 text; empty for no stream or a failed read.
     */
    public static String readStream(InputStream in) {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The host's first address, "unknown" when it does not resolve.
     */
    public static String resolveIp(String host) {
        try {
            return java.net.InetAddress.getByName(host).getHostAddress();
        } catch (IOException e) {
            return "unknown";
        }
    }

    /**
     * Whether an address (bare, in brackets, with or without a port) is IPv6: it holds more than
     * one colon.
     */
    public static boolean isIpv6(String address) {
        return address != null && address.indexOf(':') != address.lastIndexOf(':');
    }

    /**
     * The URL with the parameters added to its query, encoded.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            sb.append(android.net.Uri.encode(entry.getKey())).append('=').append(android.net.Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
