/*
 * Sends a POST with an optional gzip-compressed body through HttpURLConnection and returns the
 * status, body and Last-Modified value as an HttpResponse. openConnection configures the
 * connection and writes the body. post then reads the reply and always disconnects. HTTPS
 * connections get a fresh TLS context and ReportHostnameVerifier, which calls back into
 * verifyHost; that method defers to the platform's default hostname verifier.
 */
package com.netease.yunxin.report.internal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

@SuppressWarnings("ALL")
public final class HttpClient {
    private static String ifModifiedSinceHeader = "If-Modified-Since";
    private static String ifNoneMatchHeader = "If-None-Match";
    private static String eTagHeader = "ETag";
    /**
     * Looked up by this exact string in the caller's header map to decide whether the body is
     * compressed.
     */
    private static String contentEncodingHeader = "Content-Encoding";

    public static final class HttpResponse {
        public int statusCode;

        public String body;

        /**
         * Value of getLastModified(), which is 0 when the reply has no Last-Modified header.
         */
        public long lastModified;

        @Override
        public final String toString() {
            return "code:" + statusCode +
                    ", res:" + body;
        }
    }

    /**
     * Returns null on any exception, not just network errors. Because getInputStream throws for
     * error status codes such as 4xx and 5xx, those replies also yield null rather than a response
     * carrying the code.
     */
    public static HttpClient.HttpResponse post(String urlString,
                                                       Map<String, String> requestHeaders,
                                                       byte[] bodyToCompress) {
        HttpClient.HttpResponse response = null;
        HttpURLConnection conn = null;
        try {
            URL reportUrl = new URL(urlString);
            conn = openConnection(reportUrl, "POST", requestHeaders, bodyToCompress);
            int statusCode = conn.getResponseCode();
            long lastModified = conn.getLastModified();
            InputStream is = conn.getInputStream();
            String body = readString(is);
            response = new HttpClient.HttpResponse();
            response.statusCode = statusCode;
            response.body = body;
            response.lastModified = lastModified;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Reads until end of stream and decodes the bytes with the platform default charset. A null
     * stream gives "".
     */
    private static String readString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(in);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = bis.read(buffer)) >= 0) {
                output.write(buffer, 0, read);
            }
            return output.toString();
        } finally {
            IoUtils.closeQuietly(bis);
        }
    }

    private static HttpURLConnection openConnection(URL url, String method, Map<String, String> requestHeaders,
                                                    byte[] bodyToCompress)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Copies the process-wide redirect default onto this connection.
        conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        conn.setRequestMethod(method);
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        conn.setUseCaches(false);
        conn.setDoInput(true);

        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null arguments select the default key managers, trust managers and random
                // source. If this fails, the connection keeps its default socket factory and
                // verifier.
                sslContext.init(null, null, null);
                httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
                httpsConn.setHostnameVerifier(ReportHostnameVerifier.INSTANCE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestHeaders != null) {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // With a null or empty body nothing is written and the request goes out without one.
        if (bodyToCompress != null && bodyToCompress.length > 0) {
            conn.setDoOutput(true);
            OutputStream output = conn.getOutputStream();
            // Compression applies only when the headers contain "Content-Encoding" with the value
            // exactly "gzip".
            if (requestHeaders != null
                    && "gzip".equals(requestHeaders.get(contentEncodingHeader))) {
                output = new GZIPOutputStream(new BufferedOutputStream(output));
            }
            output.write(bodyToCompress);
            output.flush();
            // Closing, not just flushing, is what makes GZIPOutputStream write its trailer.
            // Skipping it would send a truncated gzip stream.
            IoUtils.closeQuietly(output);
        }
        return conn;
    }

    /**
     * Public so ReportHostnameVerifier, in the same package, can reach the platform check.
     */
    public static boolean verifyHost(String s, SSLSession sslSession) {
        return checkHostname(s, sslSession);
    }

    private static boolean checkHostname(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
