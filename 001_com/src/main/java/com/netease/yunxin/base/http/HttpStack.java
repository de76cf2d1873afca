/*
 * Sends one HTTP POST through HttpURLConnection and returns the status code with the response body
 * as UTF-8 text. The caller's headers are copied onto the request, and the body, gzipped when
 * asked, is written before the status is read. An error status has its body read from the error
 * stream. Any exception yields null, and the connection is disconnected in every case.
 */
package com.netease.yunxin.base.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Plain HTTP POST; a body is gzipped when the headers say Content-Encoding: gzip.
 */
public final class HttpStack {

    /**
     * Holds the status and the decoded body; result is an empty string, not null, when no body
     * came back.
     */
    public static final class HttpStackResponse {
        public int code;
        public String result;

        @Override
        public String toString() {
            return "HttpStackResponse{code=" + code + ", result='" + result + "'}";
        }
    }

    private HttpStack() {
    }

    /**
     * Returns null when the request could not be made.
     */
    public static HttpStackResponse doPost(String url, Map<String, String> headers, byte[] body, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // With no body no output stream is opened, so the request goes out without content.
            if (body != null && body.length > 0) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                // The body is compressed only for the exact value "gzip"; the header itself is
                // still sent, so the server knows to decode it.
                if (headers != null && "gzip".equals(headers.get("Content-Encoding"))) {
                    out = new GZIPOutputStream(out);
                }
                out.write(body);
                // Closing the gzip stream writes its trailer; without the close the compressed
                // body would be cut short.
                out.close();
            }
            HttpStackResponse response = new HttpStackResponse();
            response.code = conn.getResponseCode();
            // From 400 up, getInputStream throws, so the error stream gives the body; it may be
            // null, hence the check below.
            InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            // Decoded as UTF-8 whatever charset the server names.
            response.result = bytes.toString("UTF-8");
            return response;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
