/*
 * Runs a script string in a WebView, adding the javascript: prefix if it is missing and picking
 * the call by Android version.
 */
package com.netease.nimlib.jsbridge.util;

import android.os.Build;
import android.webkit.WebView;

import com.netease.nimlib.log.NimLog;

public class JsUtil {
    private static final String JAVA_SCRIPT ="javascript:";

    public static boolean callJS(WebView webView, String uri){
        if (webView != null) {
            // The uri must not be null; "alert(1)" becomes "javascript:alert(1)".
            String fullUri = uri.startsWith(JAVA_SCRIPT) ? uri : JAVA_SCRIPT + uri;
            NimLog.i("JAVA -> JS URL：" + fullUri);
            // KitKat (API 19) and later use evaluateJavascript with no result callback, and older
            // versions use loadUrl.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(fullUri, null);
            } else {
                webView.loadUrl(fullUri);
            }
            return true;
        }
        // False means only that the WebView was null and no script ran.
        return false;
    }
}
