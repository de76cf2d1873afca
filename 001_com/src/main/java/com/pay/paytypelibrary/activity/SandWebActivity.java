/*
 * Hosts the cashier page in a WebView and turns the custom-scheme links it navigates to into
 * results for the caller. It needs the url and orderInfo extras that PayUtil.CashierPay supplies,
 * and finishes if the extras bundle is missing. http and https links load in the WebView itself.
 * For the five payment schemes, a link containing ret_code shows its decoded message and closes
 * the page. Other links either store a value from the query in orderInfo and return it with
 * RESULT_OK, or, for alipays, hand a shortened link to AliPayActivity. sandcashiers links only
 * react to ret_code.
 */
package com.pay.paytypelibrary.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pay.paytypelibrary.OrderInfo;
import com.pay.paytypelibrary.PayUtil;
import com.pay.paytypelibrary.R;

import java.net.URLDecoder;

public class SandWebActivity extends Activity {
    public WebView webView;
    public String url = null;
    public String tag = "SandWebActivity";
    /**
     * Deserialized copy of the order; the scheme handlers set one field on it and send it back as
     * the result extra.
     */
    public OrderInfo orderInfo;
    /**
     * Used only by the linkpays branch.
     */
    public ClipboardManager clipboardManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sandweb);
        clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        Bundle bundle;
        try {
            bundle = getIntent().getExtras();
        } catch (Exception e) {
            finish();
            return;
        }
        if (bundle == null) {
            finish();
            return;
        }
        try {
            url = bundle.getString("url");
            // An orderInfo extra of the wrong type fails the cast and finishes the activity.
            orderInfo = (OrderInfo) bundle.getSerializable("orderInfo");
        } catch (Exception e) {
            finish();
            return;
        }
        webView = (WebView) findViewById(R.id.webview);
        //设置支持javascript脚本
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the page's scripts; LOAD_NO_CACHE makes every
        // load ignore the cache.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        //设置定位权限
        webSettings.setGeolocationEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webViews, String url, Bitmap bitmap) {
                super.onPageStarted(webViews, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webViews, String url) {
                super.onPageFinished(webViews, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlStr) {
                String aString = "访问的url地址：" + urlStr;
                // Returning false lets the WebView load http and https itself. Every other scheme
                // reaches return true, so the WebView never tries to load it, even when parsing
                // fails.
                if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
                    return false;
                }
                try {
                    if (urlStr.startsWith("wxpays://")) {
                        String aString1 = tag;
                        if (urlStr.contains("ret_code")) {
                            String[] str = urlStr.split("\\?");
                            String aString3 = tag;
                            String code = str[1].split("&")[1].split("=")[1];
                            if (!TextUtils.isEmpty(code)){
                                code = URLDecoder.decode(code);
                            }else {
                                code ="下单失败";
                            }
                            // No result is set, so the caller gets RESULT_CANCELED once the dialog
                            // closes this activity.
                            PayUtil.showErrMessage(SandWebActivity.this, code);
                        } else {
                            String[] str = urlStr.split("\\?");
                            String aString2 = tag;
                            String mpayTokenid = str[1].split("&")[0].split("=")[1];
                            orderInfo.setTokenId(mpayTokenid);
                            Intent intent = new Intent();
                            intent.putExtra("orderInfo", orderInfo);
                            // The updated orderInfo goes back to the activity that started this
                            // one with PAY_CODE.
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        }
                    } else if (urlStr.startsWith("alipays://")) {
                        String aString1 = tag;
                        if (urlStr.contains("ret_code")) {
                            String[] str = urlStr.split("\\?");
                            String aString3 = tag;
                            String code = str[1].split("&")[1].split("=")[1];
                            if (!TextUtils.isEmpty(code)){
                                code = URLDecoder.decode(code);
                            }else {
                                code ="下单失败";
                            }
                            PayUtil.showErrMessage(SandWebActivity.this, code);
                        } else {
                            String[] alipays = urlStr.split("&");
                            String alipay = alipays[0] + "&" + alipays[1];
                            String aString3 = tag;
                            Intent intent = new Intent(SandWebActivity.this, AliPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", alipay);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // This activity finishes without setResult, so the caller sees
                            // RESULT_CANCELED.
                            finish();
                        }
                    } else if (urlStr.startsWith("unionpays://")) {
                        String aString1 = tag;
                        if (urlStr.contains("ret_code")) {
                            String[] str = urlStr.split("\\?");
                            String aString3 = tag;
                            String code = str[1].split("&")[1].split("=")[1];
                            if (!TextUtils.isEmpty(code)){
                                code = URLDecoder.decode(code);
                            }else {
                                code ="下单失败";
                            }
                            PayUtil.showErrMessage(SandWebActivity.this, code);
                        } else {
                            String[] str = urlStr.split("\\?");
                            String aString2 = tag;
                            // Same first-pair parsing as wxpays, but the value is stored as the
                            // trade number.
                            String unionpay = str[1].split("&")[0].split("=")[1];
                            orderInfo.setTradeNo(unionpay);
                            Intent intent = new Intent();
                            intent.putExtra("orderInfo", orderInfo);
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        }
                    } else if (urlStr.startsWith("sandpays://")) {
                        String aString1 = tag;
                        if (urlStr.contains("ret_code")) {
                            String[] str = urlStr.split("\\?");
                            String aString3 = tag;
                            String code = str[1].split("&")[1].split("=")[1];
                            if (!TextUtils.isEmpty(code)){
                                code = URLDecoder.decode(code);
                            }else {
                                code ="下单失败";
                            }
                            PayUtil.showErrMessage(SandWebActivity.this, code);
                        } else {
                            String[] str = urlStr.split("\\?");
                            String aString2 = tag;
                            String[] sandpays = str[1].split("&")[0].split("=");
                            // The first pair's value must contain a colon; the piece after the
                            // first colon is kept, so tn=ab:123 gives 123.
                            String sandpay = sandpays[1].split(":")[1];
                            orderInfo.setSandTn(sandpay);
                            Intent intent = new Intent();
                            intent.putExtra("orderInfo", orderInfo);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else if (urlStr.startsWith("linkpays://")) {
                        String aString1 = tag;
                        if (urlStr.contains("ret_code")) {
                            String[] str = urlStr.split("\\?");
                            String aString3 = tag;
                            String code = str[1].split("&")[1].split("=")[1];
                            if (!TextUtils.isEmpty(code)){
                                code = URLDecoder.decode(code);
                            }else {
                                code ="下单失败";
                            }
                            PayUtil.showErrMessage(SandWebActivity.this, code);
                        } else {
                            String[] str = urlStr.split("\\?");
                            String aString2 = tag;
                            String linkpay = str[1].split("&")[0].split("=")[1];
                            // The value is copied to the clipboard and also returned as the trade
                            // URL.
                            clipboardManager.setText(linkpay);
                            orderInfo.setTradeUrl(linkpay);
                            Intent intent = new Intent();
                            intent.putExtra("orderInfo", orderInfo);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else if (urlStr.startsWith("sandcashiers://")) {
                        // sandcashiers links without ret_code do nothing and are blocked by the
                        // final return true.
                        if (urlStr.contains("ret_code")) {
                            String[] str = urlStr.split("\\?");
                            String aString1 = tag;
                            String code = str[1].split("&")[1].split("=")[1];
                            if (!TextUtils.isEmpty(code)){
                                code = URLDecoder.decode(code);
                            }else {
                                code ="下单失败";
                            }
                            PayUtil.showErrMessage(SandWebActivity.this, code);
                        }
                    }
                }catch (Exception e){
                    // getStackTrace only returns the trace, so any parsing failure is ignored: the
                    // link is still blocked and the page stays open.
                    e.getStackTrace();
                }
                return true;
            }
        });
        // Loads the cashier address built by PayUtil.CashierPay; every later navigation goes
        // through the client above.
        webView.loadUrl(url);
    }
}
