package com.basebizguotang.base.webview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * Readies a web view for the app's HTML: script on, a transparent background, and the app's
 * script object under the name "app".
 */
public class WebViewSetupHelper {
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void setup(WebView webView, WebViewJsObject jsObject) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.addJavascriptInterface(jsObject, "app");
    }
}
