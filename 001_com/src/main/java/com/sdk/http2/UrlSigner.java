/*
 * Builds a request URL from a base, a relative path and parameters, then returns CryptoHelper's
 * sign of the whole string. The TreeMap yields parameters in key order, so the same inputs always
 * give the same string to sign. Any exception is logged and gives null.
 */
package com.sdk.http2;

import com.sdk.config.Config;
import com.sdk.core.SdkBase;
import com.sdk.util.Logger2;
import com.sdk.support.CryptoHelper;

import java.util.Map;
import java.util.TreeMap;

/**
 * Url签名
 */
public class UrlSigner extends SdkBase {

    public static final String logTag = "com.sdk.s.a";
    public static boolean debugMode = Config.debug;

    /**
     * 组装Url请求,并签名
     */
    public static String buildSignedUrl(String baseUrl, String relativeUrl, TreeMap<String, Object> requestParams) {
        try {

            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(baseUrl);
            urlBuffer.append(relativeUrl);
            urlBuffer.append('?');

            Object val = null;
            String value = null;
            for (Map.Entry<String, Object> entry : requestParams.entrySet()) {

                val = entry.getValue();
                value = entry.getValue() + "";

                // Null values, values that print as empty or "null", the sign entry itself and
                // keys starting with an underscore are kept out of the string to be signed.
                if (val == null ||
                        value.length() <= 0 ||
                        ("null").equals(value) ||
                        ("sign").equals(entry.getKey()) || entry.getKey().startsWith("_")) {
                    continue;
                }

                if (("file").equals(entry.getKey())) {
                    continue;
                } else {
                    urlBuffer.append(entry.getKey());
                    urlBuffer.append('=');
                    urlBuffer.append(entry.getValue());

                    urlBuffer.append('&');
                }
            }

            // Drops the trailing separator. With no kept parameters the string ends in '?', which
            // stays; for example, base "h" and path "/p" give "h/p?".
            if (urlBuffer.charAt(urlBuffer.length() - 1) == '&') {
                urlBuffer.deleteCharAt(urlBuffer.length() - 1);
            }

            return CryptoHelper.getInstance().sign(urlBuffer.toString());

        } catch (Exception ex) {
            Logger2.log(logTag, ex.getMessage(), debugMode);
        }
        return null;
    }
}
