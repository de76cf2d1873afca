/*
 * Shows a recharge offer screen and carries the purchase through one of several payment channels.
 * On start it reads origin and origin_id from the intent, and requestData fetches the charge list
 * and the pay types. The first charge entry supplies productId and the gift items for the
 * horizontal list. The request button, or the pay action of the dialog opened by the close button,
 * picks a pay type and calls pay. pay asks the server for an order and hands it to an app SDK, an
 * outside app or a WebViewHelper, depending on the reply's mode, ident and H5 open type. Results
 * that come back through onActivityResult or onNewIntent show toasts or close the page.
 */
package com.brasatro.pay.luckrecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.basebizguotang.base.page.ActivityHost;
import com.basebizguotang.base.page.MsgNotificationInterceptor;
import com.basebizguotang.base.page.CallPolicy;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.pay.paytypelibrary.OrderInfo;
import com.pay.paytypelibrary.PayUtil;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.GetFirstChargeListRespBean;
import com.brasatro.pay.bean.GetPayInfoBeanRespBean;
import com.brasatro.pay.bean.PayInfoResp;
import com.brasatro.pay.bean.PayTypeInfo;
import com.brasatro.pay.firstrecharge.PayTypeDialog;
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

public class LuckUserChargeActivity extends YRBaseActivity
        implements View.OnClickListener, CallPolicy, ActivityHost, MsgNotificationInterceptor {

    private LuckRechargeGiftAdapter adapter;
    /**
     * Taken from the first charge entry once both the list and the pay types have loaded, and sent
     * as the product argument of PayApi.pay.
     */
    private int productId;
    private RecyclerView recyclerView;

    /**
     * Charge entries from the server. Only index 0 is used, for productId and the gift list.
     */
    List<GetFirstChargeListRespBean.ChargeInfo> chargeInfos;

    /**
     * Read from the intent extras origin and origin_id, defaulting to 0, and forwarded as strings
     * to PayApi.pay.
     */
    int origin = 0;
    int originId = 0;

    /**
     * Null until requestData succeeds. Its size picks the flow: 0 shows the configuration-error
     * toast, 1 pays directly, 2 or more opens PayTypeDialog.
     */
    private List<PayTypeInfo> payTypes;
    /**
     * Created on the first H5 reply with open type 1 or 3, reused for later ones, and destroyed in
     * onDestroy.
     */
    private WebViewHelper webPayHelper;
    /**
     * Only ever set to true in this class, so once a payment starts, every later onStart or
     * onResume closes the page.
     */
    private boolean payInProgress;
    /**
     * Receives the Alipay result map, posted from the background pay thread with what = 1.
     */
    public PayResultHandler payHandler = new PayResultHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.pay_luck_user_recharge_activity;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            origin = getIntent().getIntExtra("origin", 0);
            originId = getIntent().getIntExtra("origin_id", 0);
        }
        findViewById(R.id.iv_request).setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_luck_package);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        ImageView imageView = findViewById(R.id.iv_background);
        ImageLoader.load(mContext, R.mipmap.pay_luck_user_recharge_bg, imageView);
        // The close button does not close the page directly. It shows LuckUserPackageDialog, whose
        // close action ends the page and whose pay action repeats the request button's channel
        // choice.
        findViewById(R.id.iv_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LuckUserPackageDialog dialog = new LuckUserPackageDialog(mContext);
                dialog.setOnPackageListener(new LuckUserPackageDialog.OnPackageListener() {
                    @Override
                    public void onCloseClick() {
                        closeCurrPage();
                    }

                    @Override
                    public void payMoney() {
                        if (payTypes == null || payTypes.size() == 0) {
                            toastMessage("支付配置错误，请联系客服");
                            return;
                        }
                        if (payTypes.size() == 1) {
                            pay(payTypes.get(0));
                        } else {
                            showPayTypeDialog();
                        }
                    }
                });
                dialog.show();
            }
        });
        requestData();
    }

    /**
     * adapter
     */
    private void initData() {
        adapter = new LuckRechargeGiftAdapter(chargeInfos.get(0).getBag());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化
     */
    private void requestData() {
        showLoadingView();
        // The subscription is given mCompositeDisposable, so it shares the activity's disposable
        // set.
        PayApi.getFirstChargeList(2)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<GetFirstChargeListRespBean>(this, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetFirstChargeListRespBean bean) {
                        hideLoadingView();
                        chargeInfos = bean.getCharge();
                        // A missing or empty charge list ends the page, since there is nothing to
                        // offer.
                        if (chargeInfos == null || chargeInfos.size() == 0) {
                            finish();
                            return;
                        }
                        //支付方式
                        payTypes = bean.getPay();
                        // When pay types are missing or empty, productId is left unset and no
                        // adapter is attached. The list stays blank, and both pay buttons only
                        // show the configuration-error toast.
                        if (payTypes == null) {
                            return;
                        }
                        if (payTypes.size() == 0) {
                            return;
                        }
                        //充值配置
                        productId = chargeInfos.get(0).getProductId();
                        initData();
                    }

                    @Override
                    public void handleException(Throwable e, String errorCode, String msg) {
                        // On failure the page stays open with an empty list, and only the server's
                        // message is shown.
                        hideLoadingView();
                        toastMessage(msg);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.iv_request == id) {
            if (payTypes == null || payTypes.size() == 0) {
                toastMessage("支付配置错误，请联系客服");
                return;
            }
            if (payTypes.size() == 1) {
                pay(payTypes.get(0));
            } else {
                showPayTypeDialog();
            }
        }
    }

    @SuppressLint("CheckResult")
    private void pay(PayTypeInfo payInfo) {
        if (payInfo == null) {
            ToastUtil.show(mContext, "支付配置错误，请联系客服");
            closeCurrPage();
            return;
        }
        if (TextUtils.isEmpty(payInfo.getPay_url())) {
            ToastUtil.show(mContext, "支付配置错误，请联系客服");
            return;
        }
        // From here on, the next onStart or onResume closes the page.
        payInProgress = true;
        showLoadingView();

        // The order request sends, in order: the type's pay_url, the fixed value 4, origin,
        // origin_id, productId, the user token and the type's payment_type.
        PayApi.pay(
                payInfo.getPay_url(),
                4,
                String.valueOf(origin),
                String.valueOf(originId),
                String.valueOf(productId),
                UserManager.getInstance(mContext).getToken(),    //用户凭证
                String.valueOf(payInfo.getPayment_type())   // 支付方式
        ).compose(RxSchedulers.applySchedulers()).subscribe(new BaseObserver<PayInfoResp>(this, mCompositeDisposable) {
            @Override
            public void handleResult(PayInfoResp resp) {
                hideLoadingView();
                GetPayInfoBeanRespBean payInfo = resp.getInfo();
                if (payInfo == null) {
                    ToastUtil.show(mContext, "支付配置错误，请联系客服");
                    return;
                }

                // Mode 1 hands the order to an app SDK chosen by ident. Any other mode treats the
                // info's url as an H5 payment page.
                if (resp.getMode() == 1) {
                    // 外部调起支付
                    String ident = resp.getIdent();

                    // An ident matching none of the four cases does nothing after the loading view
                    // is hidden.
                    switch (ident) {
                        case "sandpay_ali_sdk":
                            payByCashier(payInfo);
                            break;
                        case "mini_wechat":
                            // The mini program is opened with the user name and path taken from
                            // the reply. In the WeChat SDK, miniprogramType 0 selects the release
                            // build.
                            String appId = payInfo.getAppid();
                            IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = payInfo.getUserName(); // 填小程序原始id
                            req.path = payInfo.getPath();       //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                            break;
                        case "wechat":
                            // The API is created without an app id and then registered with the
                            // reply's appid, so each payment uses the app id the server sends.
                            IWXAPI api_wx = WXAPIFactory.createWXAPI(mContext, null);
                            //将应用的appid注册到微信
                            api_wx.registerApp(payInfo.getAppid());

                            // Every PayReq field, including sign, is copied from the server reply;
                            // nothing is computed on the client.
                            PayReq request = new PayReq();
                            request.appId = payInfo.getAppid();
                            request.partnerId = payInfo.getPartnerid();
                            request.prepayId = payInfo.getPrepayid();
                            request.nonceStr = payInfo.getNoncestr();
                            request.timeStamp = payInfo.getTimestamp();
                            request.packageValue = payInfo.getPackageValue();
                            request.sign = payInfo.getSign();

                            api_wx.sendReq(request);
                            break;
                        case "alipay":
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(mContext);
                                    // payV2 blocks its thread until the Alipay flow ends, which is
                                    // why it runs on a new thread. The true argument asks the SDK
                                    // to show its own loading indicator.
                                    Map<String, String> result = alipay.payV2(payInfo.getPay_info(), true);
                                    // The result map is tagged with what = 1 and posted back to
                                    // the main side through payHandler.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            break;
                        default:
                            break;
                    }

                } else {
                    // An H5 reply without a URL stops here with the toast, and payInProgress stays
                    // set.
                    if (TextUtils.isEmpty(payInfo.getUrl())) {
                        ToastUtil.show(mContext, "支付配置错误，请联系客服");
                        return;
                    }
                    // H5支付
                    switch (resp.getH5OpenType()) {
                        case 1:
                            if (webPayHelper == null) {
                                webPayHelper = new WebViewHelper(mContext);
                            }
                            webPayHelper.loadUrl(payInfo.getUrl(), resp.getReferrer());
                            break;

                        case 2:
                            DeviceUtils.openUri(mContext, payInfo.getUrl());
                            break;

                        case 3:
                            if (webPayHelper == null) {
                                webPayHelper = new WebViewHelper(mContext);
                            }
                            webPayHelper.loadHtml(payInfo.getUrl());
                            break;
                    }
                }
            }

            @Override
            public void handleException(Throwable e, String errorCode, String msg) {
                // payInProgress was already set before the request, so it remains set after a
                // failed order request.
                hideLoadingView();
                toastMessage(msg);
            }
        });
    }

    /**
     * 显示支付方式对话框
     */
    private void showPayTypeDialog() {
        PayTypeDialog dialog = new PayTypeDialog(mContext, payTypes);
        dialog.setOnOkClickListener(new PayTypeDialog.OnOkClickListener() {
            @Override
            public void onPayTypeSelected(PayTypeInfo payTypeInfo) {
                // The payment request starts before the dialog is dismissed; dismissing it does
                // not cancel that request.
                pay(payTypeInfo);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 用户支付
    private void payByCashier(GetPayInfoBeanRespBean payInfo) {
        JSONObject jsonObjectApp = new JSONObject();
        try {
            jsonObjectApp.put("version", payInfo.getVersion());
            jsonObjectApp.put("sign_type", payInfo.getSign_type());
            jsonObjectApp.put("mer_no", payInfo.getMer_no());
            jsonObjectApp.put("mer_key", payInfo.getMer_key());
            jsonObjectApp.put("mer_order_no", payInfo.getMer_order_no());
            jsonObjectApp.put("create_time", payInfo.getCreate_time());
            jsonObjectApp.put("expire_time", payInfo.getExpire_time());
            jsonObjectApp.put("order_amt", payInfo.getOrder_amt());
            jsonObjectApp.put("notify_url", payInfo.getNotify_url());
            jsonObjectApp.put("return_url", payInfo.getReturn_url());
            jsonObjectApp.put("create_ip", payInfo.getCreate_ip());
            jsonObjectApp.put("goods_name", payInfo.getGoods_name());
            jsonObjectApp.put("store_id", payInfo.getStore_id());
            jsonObjectApp.put("product_code", payInfo.getProduct_code());
            jsonObjectApp.put("clear_cycle", payInfo.getClear_cycle());
            jsonObjectApp.put("pay_extra", payInfo.getPay_extra());
            jsonObjectApp.put("accsplit_flag", payInfo.getAccsplit_flag());
            jsonObjectApp.put("jump_scheme", payInfo.getJump_scheme());
            jsonObjectApp.put("sign", payInfo.getSign());
        } catch (Exception e) {
            e.getStackTrace();
        }
        // If a put throws, the fields added before it are still sent.
        String payInfoStr = jsonObjectApp.toString();
        PayUtil.CashierPay(this, payInfoStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // RefreshUserInfoEvent is posted on every destroy, whether or not a payment happened.
        EventBus.getDefault().post(new RefreshUserInfoEvent());

        if (webPayHelper != null) {
            webPayHelper.destroy();
        }
    }

    @Override
    public boolean isAllowCallVideoChat(HashMap<String, String> data) {
        return false;
    }

    @Override
    public boolean isAllowShowMsgNotification(HashMap<String, String> data) {
        return false;
    }

    public boolean isAllowPushNotification(HashMap<String, String> data) {
        return false;
    }

    @Override
    public void onStart() {
        // onStart runs after another app fully hid this page. The onResume check also covers the
        // case where the page was only covered.
        super.onStart();
        if (payInProgress) {
            closeCurrPage();
        }
    }

    /**
     * Returning from Pay Page, the current page should be finished
     */
    @Override
    public void onResume() {
        super.onResume();
        if (payInProgress) {
            closeCurrPage();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            String callbackCode = uri.getQueryParameter("payCode");
            if ("2".equals(callbackCode)) {
                toastMessage("支付成功");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // pay_result is compared without regard to case. "success" closes the page and
                // shows the success toast; "fail" and "cancel" get their own messages. A missing
                // or different value shows the default payment-exception message.
                case 10:
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    String msg = "支付异常";
                    String result = bundle.getString("pay_result");
                    if (result != null) {
                        if (result.equalsIgnoreCase("success")) {
                            msg = "支付成功";
                            closeCurrPage();
                        } else if (result.equalsIgnoreCase("fail")) {
                            msg = "支付失败";
                        } else if (result.equalsIgnoreCase("cancel")) {
                            msg = "用户取消支付";
                        }
                    }

                    toastMessage(msg);
                    break;

                // An OrderInfo with a token id launches a mini program. Otherwise a trade URL
                // opens the copied-notice dialog. With neither, nothing happens.
                case 100:
                    OrderInfo orderInfo = (OrderInfo) data.getSerializableExtra("orderInfo");
                    if (orderInfo != null) {
                        if (!TextUtils.isEmpty(orderInfo.getTokenId())) {
                            launchWxMiniProgram(mContext, orderInfo);
                        } else if (!TextUtils.isEmpty(orderInfo.getTradeUrl())) {
                            showCopiedDialog(mContext, orderInfo.getTradeUrl());
                        }
                    }
                    break;
            }
        }

    }

    //微信小程序拉起
    public static void launchWxMiniProgram(Context mContext, OrderInfo orderInfo) {
        String appId = orderInfo.getWxAppId();// 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        api.registerApp(appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orderInfo.getGhOriId(); // 填小程序原始id
        req.path = orderInfo.getPathUrl() + "token_id=" + orderInfo.getTokenId();       //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = Integer.parseInt(orderInfo.getMiniProgramType());// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    //复制第三方支付链接弹窗
    public static void showCopiedDialog(Context mContext, String orderId) {
        AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
        ad.setMessage("已复制到剪切板");
        ad.setInverseBackgroundForced(true);
        ad.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.create().show();
    }

}
