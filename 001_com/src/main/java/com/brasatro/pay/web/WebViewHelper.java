package com.brasatro.pay.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirelia.tool.loading.LoadingDialogUtil;

import java.util.HashMap;
import java.util.Map;

public class WebViewHelper {
    private WebView webView;

    /**
     * Set after the first app link is handed off and cleared by each new load, so repeated app
     * links from one page launch only once.
     */
    private boolean appLaunched;
    private Context activity;
    private String referer;
    private Dialog loadingDialog;

    /**
     * initWebView runs before activity is assigned. The field is only read later, when a page
     * loads or a link is followed.
     */
    public WebViewHelper(Context activity) {
        initWebView(activity);
        this.activity = activity;
    }

    private void initWebView(Context context) {
        if (context == null) return;

        this.webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setBlockNetworkImage(false); // 不阻止网络图片加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setLoadWithOverviewMode(true); // 和 setUseWideViewPort(true) 一起解决网页自适应问题
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MiB cache limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

        String cacheDirPath = context.getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        CookieManager.getInstance().setAcceptCookie(true);

        // 页面缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 支付宝/微信链接只拉起一次外部应用
                if (isAppScheme(url) && !appLaunched) {
                    // The loading dialog is dismissed before leaving for the other app. If
                    // startActivity fails, for example because no app handles the scheme, the
                    // error is only logged. The link is still marked as launched and is not loaded
                    // in the page.
                    try {
                        dismissLoading();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appLaunched = true;
                    return true;
                }

                // 处理Referer传递问题
                Uri uri = Uri.parse(url);
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
                referer = uri.getScheme() + "://" + uri.getHost();
                return true;
            }
        });
    }

    /**
     * A case-sensitive prefix test on the two app schemes only.
     */
    private boolean isAppScheme(String url) {
        return url.startsWith("alipays://") || url.startsWith("weixin://");
    }

    public void destroy() {
        webView.destroy();
        webView = null;
    }

    /**
     * Takes markup, not an address. loadData uses the string as the page body in UTF-8, and
     * referer keeps whatever an earlier loadUrl set.
     */
    public void loadHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            showLoading();
            appLaunched = false;
            webView.loadData(html, "text/html", "UTF-8");
        }
    }

    /**
     * The first request carries the caller's referrer when one is given. referer is set to the
     * target's own origin for the navigations that follow.
     */
    public void loadUrl(String url, String referrer) {
        if (!TextUtils.isEmpty(url)) {
            showLoading();
            Uri uri = Uri.parse(url);
            this.referer = uri.getScheme() + "://" + uri.getHost();
            appLaunched = false;
            if (!TextUtils.isEmpty(referrer)) {
                Map<String, String> extraHeaders = new HashMap<String, String>(1);
                extraHeaders.put("Referer", referrer);
                webView.loadUrl(url, extraHeaders);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * One dialog is reused until dismissLoading clears it, so repeated loads do not stack dialogs.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtil.createLoadingDialog(activity);
        }
        loadingDialog.show();
    }

    /**
     * Clearing the field makes the next showLoading build a new dialog.
     */
    public void dismissLoading() {
        LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
        loadingDialog = null;
    }
}
