/*
 * Loads a list of first-charge offers through PayApi.getFirstChargeList(1), shows each offer as a
 * ViewPager page holding a horizontal list of its bag items, and starts a payment for the offer on
 * the current page. requestData fills chargeList and payTypes and seeds selectedProductId, and the
 * pager listener keeps that id in step with the visible page. A tap on the request button either
 * pays at once with the only pay type or lets a PayTypeDialog pick one, and then startPay asks the
 * server how to pay. The reply launches an SDK payment (Alipay, WeChat, WeChat mini program or the
 * PayUtil cashier) or an H5 URL. Results come back through payHandler, onActivityResult and
 * onNewIntent. Once payLaunched is set, the next onStart or onResume closes the page, and
 * onDestroy posts a user-info refresh event.
 */
package com.brasatro.pay.firstrecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.basebizguotang.base.util.StatusBarHelper;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.basebizguotang.base.page.ActivityHost;
import com.basebizguotang.base.page.MsgNotificationInterceptor;
import com.basebizguotang.base.page.CallPolicy;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.pay.paytypelibrary.OrderInfo;
import com.pay.paytypelibrary.PayUtil;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.GetFirstChargeListRespBean;
import com.brasatro.pay.bean.GetPayInfoBeanRespBean;
import com.brasatro.pay.bean.PayInfoResp;
import com.brasatro.pay.bean.PayTypeInfo;
import com.brasatro.pay.web.WebViewHelper;
import com.brasatro.pay.api.PayApi;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.event.RefreshUserInfoEvent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;
import com.prirelia.tool.ToastUtil;
import com.uikitguotang.uikit.handler.PayResultHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FirstRechargeActivity extends YRBaseActivity implements View.OnClickListener, MsgNotificationInterceptor, ActivityHost,
        CallPolicy {

    private ViewPager viewPager;
    private TextView tipText;
    /**
     * Set to true in startPay before the pay request is sent and never reset, so the page closes
     * when the user returns to it from any external pay screen, including after a failed request.
     */
    private boolean payLaunched;
    private List<PayTypeInfo> payTypes;
    /**
     * Product id of the offer on the current pager page. It is seeded from the first offer in
     * requestData because onPageSelected does not run for the initial page.
     */
    private int selectedProductId;
    /**
     * Filled only by requestData's response, and read by the pager listener and adapter, which are
     * attached after it has at least one entry.
     */
    List<GetFirstChargeListRespBean.ChargeInfo> chargeList;
    /**
     * Both read from the launching intent's "origin" and "origin_id" extras, defaulting to 0, and
     * sent to PayApi.pay as decimal strings.
     */
    int origin = 0;
    int originId = 0;
    /**
     * Receives the Alipay result posted from the background pay thread as a Message with what = 1
     * and the result map as obj.
     */
    public PayResultHandler payHandler = new PayResultHandler(this);
    /**
     * Builds the WeChat mini-program request from an OrderInfo returned under request code 100.
     * The path is plain concatenation with no separator added, so the pathUrl must already end in
     * a query separator before "token_id=". Integer.parseInt throws NumberFormatException if the
     * mini-program type is not numeric.
     */
    public static void launchMiniProgram(Context context, OrderInfo info) {
        String appid = info.getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        api.registerApp(appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = info.getGhOriId();
        req.path = info.getPathUrl() + "token_id=" + info.getTokenId();
        req.miniprogramType = Integer.parseInt(info.getMiniProgramType());
        api.sendReq(req);
    }

    /**
     * Shows a one-button "copied to clipboard" message that only dismisses itself; it is used for
     * OrderInfo results that carry a trade URL but no token id.
     */
    public static void showCopiedDialog(Context context, String url) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("已复制到剪切板");
        alertDialog.setInverseBackgroundForced(true);
        alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_first_recharge_activity;
    }

    /**
     * Copies every field of the server-supplied order into a JSON object and hands its string form
     * to PayUtil.CashierPay. The signature is passed through unchanged, so the values must reach
     * the SDK exactly as the server sent them. If a put throws, the later keys are skipped but the
     * partial JSON is still sent.
     */
    private void payByCashier(GetPayInfoBeanRespBean payInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", payInfo.getVersion());
            jsonObject.put("sign_type", payInfo.getSign_type());
            jsonObject.put("mer_no", payInfo.getMer_no());
            jsonObject.put("mer_key", payInfo.getMer_key());
            jsonObject.put("mer_order_no", payInfo.getMer_order_no());
            jsonObject.put("create_time", payInfo.getCreate_time());
            jsonObject.put("expire_time", payInfo.getExpire_time());
            jsonObject.put("order_amt", payInfo.getOrder_amt());
            jsonObject.put("notify_url", payInfo.getNotify_url());
            jsonObject.put("return_url", payInfo.getReturn_url());
            jsonObject.put("create_ip", payInfo.getCreate_ip());
            jsonObject.put("goods_name", payInfo.getGoods_name());
            jsonObject.put("store_id", payInfo.getStore_id());
            jsonObject.put("product_code", payInfo.getProduct_code());
            jsonObject.put("clear_cycle", payInfo.getClear_cycle());
            jsonObject.put("pay_extra", payInfo.getPay_extra());
            jsonObject.put("accsplit_flag", payInfo.getAccsplit_flag());
            jsonObject.put("jump_scheme", payInfo.getJump_scheme());
            jsonObject.put("sign", payInfo.getSign());
        } catch (Exception e) {
            e.getStackTrace();
        }

        PayUtil.CashierPay(this, jsonObject.toString());
    }

    /**
     * A null pay type toasts a config error and closes the page. An empty pay URL only toasts and
     * leaves the page open, and in neither case is payLaunched set.
     */
    private void startPay(PayTypeInfo item) {
        if (item == null) {
            ToastUtil.show(super.mContext, "支付配置错误，请联系客服");
            closeCurrPage();
            return;
        }
        if (TextUtils.isEmpty(item.getPay_url())) {
            ToastUtil.show(super.mContext, "支付配置错误，请联系客服");
            return;
        }
        payLaunched = true;

        showLoadingView();
        // Fixed type value sent with every pay request from this page.
        int type = 4;
        PayApi.pay(item.getPay_url(), type, String.valueOf(origin) , String.valueOf(originId), String.valueOf(selectedProductId) ,
                UserManager.getInstance(this).getToken(),  String.valueOf(item.getPayment_type()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<PayInfoResp>(this, mCompositeDisposable) {
                    @Override
                    public void handleResult(PayInfoResp resp) {
                        hideLoadingView();
                        GetPayInfoBeanRespBean payInfo = resp.getInfo();
                        // A reply without order info stops here; payLaunched is already true, so
                        // the page will still close on its next onStart or onResume.
                        if (payInfo == null) {
                            ToastUtil.show(FirstRechargeActivity.this.mContext, "支付配置错误，请联系客服");
                            return;
                        }
                        // Mode 1 means an SDK payment. Any other mode falls through to the H5 URL
                        // handling below.
                        if (resp.getMode() == 1) {
                            // sdk支付
                            int ident = -1;
                            switch (resp.getIdent()) {
                                case "alipay":
                                    ident = 3;
                                    break;
                                case "wechat":
                                    ident = 2;
                                    break;
                                case "mini_wechat":
                                    ident = 1;
                                    break;
                                case "sandpay_ali_sdk":
                                    ident = 0;//0为杉德支付
                                    break;
                            }
                            switch (ident) {
                                case 0:
                                    payByCashier(payInfo);
                                    break;
                                case 1:
                                    // The mini-program request takes the appid, user name and path
                                    // from the order info and always uses miniprogramType 0.
                                    String appId = payInfo.getAppid();
                                    IWXAPI api = WXAPIFactory.createWXAPI(FirstRechargeActivity.this.mContext, appId);

                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = payInfo.getUserName();
                                    req.path = payInfo.getPath();
                                    req.miniprogramType = 0;
                                    api.sendReq(req);
                                    break;
                                case 2:
                                    // 微信支付
                                    IWXAPI api1 = WXAPIFactory.createWXAPI(FirstRechargeActivity.this.mContext, null);
                                    api1.registerApp(payInfo.getAppid());

                                    PayReq request = new PayReq();
                                    request.appId = payInfo.getAppid();
                                    request.partnerId = payInfo.getPartnerid();
                                    request.prepayId = payInfo.getPrepayid();
                                    request.nonceStr = payInfo.getNoncestr();
                                    request.timeStamp = payInfo.getTimestamp();
                                    request.packageValue = payInfo.getPackageValue();
                                    request.sign = payInfo.getSign();
                                    api1.sendReq(request);
                                    break;
                                case 3:
                                    //支付宝支付
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask payTask = new PayTask(FirstRechargeActivity.this.mContext);
                                            // 调用支付接口，获取支付结果
                                            Map<String, String> payResult = payTask.payV2(payInfo.getPay_info(), true);
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = payResult;
                                            payHandler.sendMessage(message);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                    break;
                            }
                            return;
                        }
                        // H5 path: an empty URL toasts a config error. Otherwise getH5OpenType
                        // chooses between a WebView with the server's referrer (1), the system
                        // browser (2) and a WebView without a referrer (3). Any other value does
                        // nothing.
                        String url = payInfo.getUrl();
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.show(FirstRechargeActivity.this.mContext, "支付配置错误，请联系客服");
                            return;
                        }
                        switch (resp.getH5OpenType()) {
                            case 1:
                                // 给webview传递referer
                                if (webHelper == null) {
                                    webHelper = new WebViewHelper(FirstRechargeActivity.this.mContext);
                                }
                                webHelper.loadUrl(payInfo.getUrl(), resp.getReferrer());
                                break;
                            case 2:
                                // 自动跳转系统浏览器
                                DeviceUtils.openUri(FirstRechargeActivity.this.mContext, payInfo.getUrl());
                                break;
                            case 3:
                                //应用内
                                if (webHelper == null) {
                                    webHelper = new WebViewHelper(FirstRechargeActivity.this.mContext);
                                }
                                webHelper.loadUrl(payInfo.getUrl(), null);
                                break;
                        }
                    }

                    // Network or server failure only hides the loader and toasts the message;
                    // payLaunched stays true.
                    public void handleException(Throwable e, String code, String message) {
                        hideLoadingView();
                        toastMessage(message);
                    }
                });
    }

    /**
     * Reads the origin extras, binds the close and request buttons, and starts the offer request.
     * Clicks before the response arrives find payTypes null and only toast.
     */
    protected void initEventAndData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            origin = getIntent().getIntExtra("origin", 0);
            originId = getIntent().getIntExtra("origin_id", 0);
        }
        viewPager = findViewById(R.id.vp_viewpager);

        tipText = findViewById(R.id.tv_tip);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_request).setOnClickListener(this);

        ImageLoader.load(super.mContext, R.mipmap.pay_first_charge_bg, findViewById(R.id.iv_background));

        requestData();
        StatusBarHelper.setStatusBar(super.mContext);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    /**
     * Called once from requestData after chargeList is known to be non-empty, because the listener
     * and the adapter both index into chargeList directly.
     */
    private void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tip text and selected product follow the page the user lands on, so the pay
                // request always carries the visible offer's id.
                tipText.setText(chargeList.get(position).getRemark());
                selectedProductId = chargeList.get(position).getProductId();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return chargeList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The offer's price is the page title.
                return chargeList.get(position).getPrice();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GetFirstChargeListRespBean.ChargeInfo item = chargeList.get(position);
                // An offer with no bag entries adds no view and returns null as its page key.
                if (item.getBag().size() < 1) {
                    return null;
                }
                // Each page is a new horizontal RecyclerView, and the same instance is returned as
                // the page key, which is what isViewFromObject compares against.
                RecyclerView recyclerView = new RecyclerView(getBaseContext());
                recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, false));
                FirstChargeBagAdapter adapter = new FirstChargeBagAdapter(mContext, item.getBag());
                recyclerView.setAdapter(adapter);
                container.addView(recyclerView);
                return recyclerView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, since the page key is that view.
                container.removeView((View) object);
            }
        });
    }

    /**
     * Fetches the offers and pay types and shows the loader until the reply arrives. An empty
     * offer list closes the page. An empty pay-type list returns before the pager is set up, so
     * the tip stays unset and the request button later toasts a config error.
     */
    private void requestData() {
        showLoadingView();
        PayApi.getFirstChargeList(1).compose(RxSchedulers.applySchedulers()).subscribe(new BaseObserver<GetFirstChargeListRespBean>(this, mCompositeDisposable) {
            @Override
            public void handleResult(GetFirstChargeListRespBean resp) {
                hideLoadingView();
                chargeList = resp.getCharge();
                if (chargeList == null || chargeList.size() == 0) {
                    finish();
                    return;
                }
                payTypes = resp.getPay();
                if (payTypes == null || payTypes.size() == 0) {
                    return;
                }
                tipText.setText(chargeList.get(0).getRemark());
                selectedProductId = chargeList.get(0).getProductId();
                initData();
            }

            public void handleException(Throwable e, String code, String message) {
                hideLoadingView();
                toastMessage(message);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The close button just finishes. The request button pays directly when exactly one pay
        // type exists and shows the chooser when there are two or more.
        int idResId = v.getId();
        if (R.id.iv_close == idResId) {
            finish();
        } else if (R.id.iv_request == idResId) {
            if (payTypes == null || payTypes.size() == 0) {
                toastMessage("支付配置错误，请联系客服");
                return;
            }
            if (payTypes.size() == 1) {
                startPay(payTypes.get(0));
            } else {
                showPayTypeDialog();
            }
        }

    }

    /**
     * The chosen pay type starts the payment before the dialog is dismissed, so a null choice from
     * the dialog closes the page through startPay.
     */
    private void showPayTypeDialog() {
        PayTypeDialog dialog = new PayTypeDialog(this, payTypes);
        dialog.setOnOkClickListener(new PayTypeDialog.OnOkClickListener() {
            @Override
            public void onPayTypeSelected(PayTypeInfo item) {
                startPay(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returning here after a payment was launched closes the page whatever the payment outcome
     * was.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 发起支付后回到页面即关闭
        if (payLaunched) {
            finish();
        }
    }

    /**
     * Same check as onResume; onStart runs first, so the page finishes as early as it becomes
     * visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (payLaunched) {
            finish();
        }
    }

    /**
     * Handles a re-delivered intent whose data URI carries a payCode query parameter. Only the
     * value "2" gives a success toast, and a missing URI or any other code is ignored silently.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri == null) return;
        String payCode = uri.getQueryParameter("payCode");
        if ("2".equals(payCode)) toastMessage("支付成功");
    }

    private WebViewHelper webHelper;

    /**
     * The refresh event is posted on every destroy, whether or not a payment was made or
     * succeeded, so listeners reload user info each time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 通知其他界面刷新用户信息
        EventBus.getDefault().post(new RefreshUserInfoEvent());
        if (webHelper != null) {
            webHelper.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with data and RESULT_OK are handled. Request code 10 reads the "pay_result"
        // extra, and request code 100 reads a serialized OrderInfo.
        if (data == null) return;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        return;
                    }
                    /**
                     * 支付控件返回字符串:success、fail、cancel
                     * 分别代表支付成功，支付失败，支付取消
                     */
                    String str;
                    String result = extras.getString("pay_result");
                    if (result != null) {
                        // The comparison ignores case, so "SUCCESS" also counts. Only success
                        // closes the page; fail, cancel, an unknown value or a missing extra only
                        // toast.
                        if (result.equalsIgnoreCase("success")) {
                            str = "支付成功";
                            finish();
                        } else if (result.equalsIgnoreCase("fail")) {
                            str = "支付失败";
                        } else if (result.equalsIgnoreCase("cancel")) {
                            str = "用户取消支付";
                        } else {
                            str = "支付异常";
                        }
                    } else {
                        str = "支付异常";
                    }
                    toastMessage(str);
                    break;
                case 100:
                    // A token id takes priority: the mini program is launched. Only when the token
                    // id is empty and a trade URL exists is the copied-message dialog shown, and
                    // when both are empty nothing happens.
                    OrderInfo info = (OrderInfo) data.getSerializableExtra("orderInfo");
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.getTokenId())) {
                            // 拉起小程序
                            launchMiniProgram(this, info);
                        } else if (!TextUtils.isEmpty(info.getTradeUrl())) {
                            showCopiedDialog(this, info.getTradeUrl());
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Returns false whatever extraParams hold, as do the two checks below, so this page answers no
     * to popups, message notifications and video calls.
     */
    public boolean isAllowShowPopup(HashMap<String, String> extraParams) {
        return false;
    }

    @Override
    public boolean isAllowShowMsgNotification(HashMap<String, String> extraParams) {
        return false;
    }

    @Override
    public boolean isAllowCallVideoChat(HashMap<String, String> extraParams) {
        return false;
    }
}
