/*
 * Makes one blocking request per call over HttpURLConnection and folds every outcome into an
 * HttpResult. The public and package overloads all funnel into the five-argument call, which
 * differs only in method, body and timeout; GET sends no body, and every POST sends one, empty
 * when none is given.
 */
package com.netease.nimlib.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls for HttpClient and HttpManager: the status code and the body as text, or the
 * exception that ended the call (code 0 then).
 */
public final class HttpRequests {

    /**
     * Applied separately to connecting and to each read when the caller gives no timeout.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    /**
     * On success code is the HTTP status, response the body as a String and exception null; on
     * failure code is 0, response null and exception set.
     */
    public static final class HttpResult {
        public final int code;
        public final Object response;
        public final Throwable exception;

        HttpResult(int code, Object response, Throwable exception) {
            this.code = code;
            this.response = response;
            this.exception = exception;
        }
    }

    private HttpRequests() {
    }

    static HttpResult get(String url, Map<String, String> headers) {
        return call("GET", url, headers, null);
    }

    /**
     * With a timeout in ms (null: the default); the tag, naming who asks, is not sent.
     */
    public static HttpResult get(String url, Map<String, String> headers, Integer timeout, Object tag) {
        return call("GET", url, headers, null, timeout);
    }

    /**
     * A null body still sends a POST, with an empty body.
     */
    public static HttpResult post(String url, Map<String, String> headers, String body, Integer timeout, Object tag) {
        return call("POST", url, headers, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8), timeout);
    }

    static HttpResult post(String url, Map<String, String> headers, String body) {
        return call("POST", url, headers, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }

    static HttpResult postBytes(String url, Map<String, String> headers, byte[] body) {
        return call("POST", url, headers, body == null ? new byte[0] : body);
    }

    private static HttpResult call(String method, String url, Map<String, String> headers, byte[] body) {
        return call(method, url, headers, body, null);
    }

    private static HttpResult call(String method, String url, Map<String, String> headers, byte[] body, Integer timeout) {
        // A timeout of 0 passed in goes to HttpURLConnection as is, where it means no timeout.
        int timeoutMs = timeout == null ? TIMEOUT_MS : timeout;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // An error status such as 404 is not an exception: its body is read from the error
            // stream and returned with the code; when that stream is null the body is an empty
            // string.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        content.write(buffer, 0, n);
                    }
                }
            }
            // Decoded as UTF-8 whatever charset the server states.
            return new HttpResult(code, new String(content.toByteArray(), StandardCharsets.UTF_8), null);
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a timeout, ends here.
            return new HttpResult(0, null, e);
        } finally {
            // Runs on every path, so the connection is released whether the call succeeded or
            // failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
