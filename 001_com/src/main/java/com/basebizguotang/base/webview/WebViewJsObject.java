package com.basebizguotang.base.webview;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The object a page hands its web view's script, with the page it belongs to (the tag tells the
 * web views of one page apart) and the web view itself.
 */
public class WebViewJsObject {
    private final Activity activity;
    private String pageTag;
    private WebView webView;

    public WebViewJsObject(Activity activity) {
        this.activity = activity;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
