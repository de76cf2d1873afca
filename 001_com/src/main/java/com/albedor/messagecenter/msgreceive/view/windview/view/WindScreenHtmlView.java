/*
 * Shows HTML text from the data bean's content in a WebView hosted by the floating-screen view.
 * Setup binds a JS bridge object to the web view; show loads the markup; onDestroy destroys the
 * web view when the toast is dismissed or on logout.
 */
package com.albedor.messagecenter.msgreceive.view.windview.view;

import android.app.Activity;
import android.webkit.WebView;

import com.basebizguotang.base.webview.WebViewJsObject;
import com.basebizguotang.base.webview.WebViewSetupHelper;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.msgreceive.view.windview.WindScreenDataBean;

public class WindScreenHtmlView extends WindScreenView {

    private WebView mWvTag;
    private String mPageTag;
    private WindScreenDataBean mWindScreenDataBean;
    private WebViewJsObject mJsObj;

    public WindScreenHtmlView(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.msgcenter_layout_wind_screen_html_view;
    }

    @Override
    public void initView() {
        mWvTag = mRootView.findViewById(R.id.wv_tag);

        // The tag is the current time in milliseconds, so two views built in the same millisecond
        // share it.
        mPageTag =  System.currentTimeMillis() + "";
        mJsObj = new WebViewJsObject(mActivity);
        mJsObj.setPageTag(mPageTag);
        mJsObj.setWebView(mWvTag);
        // Runs inside the base constructor, before this subclass's constructor body.
        WebViewSetupHelper.setup(mWvTag, mJsObj);
    }

    @Override
    public void onDestroy() {
        if (mWvTag != null){
            mWvTag.destroy();
        }
    }

    @Override
    public void show(WindScreenDataBean bean) {
        mWindScreenDataBean = bean;


        String data = mWindScreenDataBean.getContent();
        // A null base URL makes the WebView use about:blank, so relative links in the HTML have no
        // page to resolve against.
        mWvTag.loadDataWithBaseURL(null, data, "text/html", "UTF-8",null);
    }
}
