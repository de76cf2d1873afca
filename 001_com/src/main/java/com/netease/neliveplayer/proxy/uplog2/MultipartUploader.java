/*
 * Posts form fields and files to a URL as one multipart/form-data request. The constructor copies
 * both maps. send writes each field part, then each file part streamed from disk, then the closing
 * delimiter, and reports whether the server answered HTTP 200. LogUploader checks hasFormFields
 * and files before calling send.
 */
package com.netease.neliveplayer.proxy.uplog2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class MultipartUploader {
    /**
     * formFields is already an empty map here, because field initializers run before the
     * constructor body even though it is declared below; a null map leaves that side empty.
     */
    public MultipartUploader(String url, Map<String, String> fields, Map<String, String> files) {
        this.files = new HashMap<>();
        if(files != null) {
            this.files.putAll(files);
        }
        this.url = url;
        if(fields != null) {
            this.formFields.putAll(fields);
        }
    }
    private Map<String, String> formFields = new HashMap<>();
    /**
     * Package-private so that LogUploader can check its size before calling send.
     */
    Map<String, String> files;
    private String url;

    final boolean hasFormFields() {
        return formFields.size() > 0;
    }
    /**
     * Each part is the delimiter line, a Content-Disposition line naming the key, a blank line,
     * then the value and CRLF; an empty map gives an empty string.
     */
    private String buildFormFields() {
        StringBuilder sb = new StringBuilder();
        if (hasFormFields()) {
            for (String key : formFields.keySet()) {
                StringBuffer sb1 = new StringBuffer();
                // The delimiter lines here and in send, and the final one ending in --, must match
                // the boundary named in the Content-Type header.
                sb1.append("-----------------------------7df2ad12508cc\r\n");
                sb1.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                sb1.append("\r\n");
                sb1.append(formFields.get(key) + "\r\n");
                sb.append(sb1.toString());
            }
        }
        return sb.toString();
    }

    /**
     * The flags choose which sections are written; the closing delimiter is written even when both
     * are false.
     */
    final boolean send(boolean hasFiles, boolean hasFormFields) {
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        try {
            URL urlReq = new URL(url);
            conn = (HttpURLConnection) urlReq.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // The connect times out after 3 s and each read after 4 s; either timeout ends in the
            // catch and a false result.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(4000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");

            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=---------------------------7df2ad12508cc");

            DataOutputStream output = new DataOutputStream(conn.getOutputStream());

            if (hasFormFields) {
                output.write(buildFormFields().getBytes());
            }

            String res = "";
            if (hasFiles) {
                for (String key : files.keySet()) {
                    StringBuffer sb = new StringBuffer();
                    String fileName = files.get(key);
                    // Only the part after the last '/' is sent as the filename: "dir/a.log"
                    // becomes "a.log", and a path with no '/' is sent whole, since lastIndexOf
                    // gives -1.
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    sb.append("-----------------------------7df2ad12508cc\r\n");
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n");
                    sb.append("Content-Type:application/octet-stream;charset=utf-8\r\n\r\n");
                    output.write(sb.toString().getBytes());

                    // A missing or unreadable file throws here and makes the whole send return
                    // false.
                    FileInputStream input = new FileInputStream(new File(files.get(key)));
                    try {
                        byte[] buffer = new byte[10000];
                        int len = 0;
                        while ((len = input.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                        }
                    } finally {
                        input.close();
                    }
                    output.write("\r\n".getBytes());
                }
            }
            output.write("-----------------------------7df2ad12508cc--\r\n".getBytes());
            output.flush();
            output.close();

            // Any status other than 200 counts as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }

            // The response body is read to the end but not returned; only reaching this point
            // decides success.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                res += (line);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Cleanup runs on every return path, including the early non-200 one, so disconnect
            // may run twice there.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
