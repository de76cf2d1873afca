/*
 * Form-encodes a query string name by name and value by value, so the '=' and '&' that structure
 * it survive; URLEncoder turns spaces into '+'.
 */
package com.netease.yunxin.base.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class URIUtils {

    private URIUtils() {
    }

    /**
     * Encodes each name and value of a query "a=b&c=d", keeping its '=' and '&'.
     */
    public static String encodeQuery(String query, String charset) throws UnsupportedEncodingException {
        StringBuilder out = new StringBuilder();
        // The limit of -1 keeps empty pieces: "a=1&" splits into "a=1" and "", so the trailing '&'
        // is kept.
        for (String pair : query.split("&", -1)) {
            if (out.length() > 0) {
                out.append('&');
            }
            // Only the first '=' splits, so "k=a=b" becomes "k=a%3Db".
            int eq = pair.indexOf('=');
            if (eq < 0) {
                out.append(URLEncoder.encode(pair, charset));
            } else {
                out.append(URLEncoder.encode(pair.substring(0, eq), charset)).append('=')
                        .append(URLEncoder.encode(pair.substring(eq + 1), charset));
            }
        }
        return out.toString();
    }
}
