/*
 * Lists discounted charge packages and runs the purchase for the one tapped. loadData fetches the
 * packages together with the available pay types, and the click path reads those pay types. It
 * either pays at once with the only pay type or lets the user pick one in PayTypeDialog. startPay
 * asks the server for an order. When mode is 1 it hands the order to a native SDK chosen by ident;
 * otherwise it opens the returned URL as h5OpenType directs. An Alipay result comes back as a
 * message to handler, and the web helper is kept and reused across payments.
 */
package com.brasatro.pay.discountpack;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.basebizguotang.base.page.ActivityHost;
import com.basebizguotang.base.page.LiveInviteInterceptor;
import com.basebizguotang.base.page.MsgNotificationInterceptor;
import com.basebizguotang.base.page.CallPolicy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pay.paytypelibrary.PayUtil;
import com.brasatro.pay.R;
import com.brasatro.pay.api.PayApi;
import com.brasatro.pay.bean.GetFirstChargeListRespBean;
import com.brasatro.pay.bean.GetPayInfoBeanRespBean;
import com.brasatro.pay.bean.PayInfoResp;
import com.brasatro.pay.bean.PayTypeInfo;
import com.brasatro.pay.firstrecharge.PayTypeDialog;
import com.brasatro.pay.web.WebViewHelper;
import com.albenix.usermanager.UserManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ToastUtil;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.handler.PayResultHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 特惠礼包页
 */

public class DiscountPackageFragment extends BaseMvpFragment implements CallPolicy, ActivityHost, LiveInviteInterceptor, MsgNotificationInterceptor {
    /**
     * Filled from the charge-list response in loadData and read on every buy tap; each successful
     * load replaces it.
     */
    private List<PayTypeInfo> payTypes;
    private RecyclerView taskList;
    private ChargeAdapter chargeAdapter;
    private RelativeLayout finishLayout;

    protected int getLayoutId() {
        return R.layout.pay_avitivty_discount_pack;
    }
    /**
     * The page calls PayApi directly, so it returns null and has no presenter.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
    /**
     * The three interceptor hooks below return false, declining live invites, message
     * notifications and video-call requests for this page.
     */
    @Override
    public boolean isAllowShowLiveInvite(HashMap<String, String> parameter) {
        return false;
    }

    @Override
    public boolean isAllowShowMsgNotification(HashMap<String, String> parameter) {
        return false;
    }

    @Override
    public boolean isAllowCallVideoChat(HashMap<String, String> parameter) {
        return false;
    }

    public boolean isAllowShow(HashMap<String, String> parameter) {
        return true;
    }

    /**
     * Builds the handler first because the Alipay worker thread posts to it. It then wires the
     * close button and the list, and only after the click listener is set does it start loading
     * data.
     */
    protected void initEventAndData(Bundle savedInstanceState) {
        handler = new PayResultHandler(mActivity);
        LoadingView loadingView = (LoadingView) mContentView.findViewById(R.id.loading_init);

        taskList = (RecyclerView) mContentView.findViewById(R.id.rv_task_list);
        finishLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_finish);
        finishLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                closeCurrPage();
            }
        });
        chargeAdapter = new ChargeAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        taskList.setLayoutManager(linearLayoutManager);
        taskList.setAdapter(chargeAdapter);
        // position indexes the adapter's current data, so getItem returns the package shown in the
        // tapped row.
        chargeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_record_status) {
                    // a single pay type skips the selection dialog
                    if (payTypes.size() == 1){
                        startPay(payTypes.get(0), chargeAdapter.getItem(position).getProductId());
                    } else {
                        showFirstChargeDialog(chargeAdapter.getItem(position).getProductId());
                    }
                }
            }
        });
        loadData();
    }

    /**
     * productId is captured by the listener, so the dialog pays for the row that opened it even if
     * the list is reloaded meanwhile.
     */
    private void showFirstChargeDialog(int productId) {
        final PayTypeDialog dialog = new PayTypeDialog(mActivity, payTypes);
        dialog.setOnOkClickListener(new PayTypeDialog.OnOkClickListener() {
            @Override
            public void onPayTypeSelected(PayTypeInfo payType) {
                // Payment is started before dismissing, so the loading view from startPay goes up
                // while the dialog closes.
                startPay(payType, productId);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Receives the Alipay payV2 result map as message 1; created in initEventAndData before any
     * payment can run.
     */
    public PayResultHandler handler;

    @SuppressLint("CheckResult")
    public void loadData() {
        // The observer gets no view and is added to mCompositeDisposable.
        PayApi.getFirstChargeList(3).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseObserver<GetFirstChargeListRespBean>(null, mCompositeDisposable) {
            @Override
            public void handleResult(GetFirstChargeListRespBean chargeListRespBean) {
                payTypes = chargeListRespBean.getPay();
                // setNewData replaces the whole list rather than appending, so repeated loads
                // don't duplicate rows.
                chargeAdapter.setNewData(chargeListRespBean.getCharge());

            }
            // Both toast hooks return false and handleException is empty, so a failed load shows
            // nothing and leaves the list as it was.
            @Override
            public boolean isToastCommError() {
                return false;
            }
            public boolean isToastBusinessError() {
                return false;
            }

            public void handleException(Throwable e, String errorCode, String msg) {

            }
        });
    }
    @Override
    public CharSequence getTitle() {
        return "特惠礼包";
    }
    /**
     * Created on the first H5 payment of open type 1 or 3 and reused by every later one.
     */
    private WebViewHelper webHelper;
    @SuppressLint("CheckResult")
    private void startPay(PayTypeInfo payType, int productId) {
        if (payType == null) {
            ToastUtil.show(mActivity, "支付配置错误，请联系客服");
            closeCurrPage();
            return;
        }
        if (TextUtils.isEmpty(payType.getPay_url())){
            ToastUtil.show(mActivity, "支付配置错误，请联系客服");
            return;

        }
        // Every path that reaches a callback hides this loading view again: handleResult at its
        // start and handleException on failure.
        showLoadingView();
        // The order is posted to the pay type's own URL. productId and payment_type are sent as
        // strings, along with the current user id.
        PayApi.pay(payType.getPay_url(), 4, "0", "0", String.valueOf(productId),
                UserManager.getInstance(mActivity).getUserId(), String.valueOf(payType.getPayment_type()))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<PayInfoResp>(this, mCompositeDisposable) {
                    @Override
                    public void handleResult(PayInfoResp payInfoResp) {
                        hideLoadingView();
                        final GetPayInfoBeanRespBean payInfo = payInfoResp.getInfo();
                        // A response without info shows the config-error toast; the loading view
                        // is already hidden.
                        if (payInfo == null){
                            ToastUtil.show(mActivity, "支付配置错误，请联系客服");
                            return;
                        }

                        // Mode 1 means a native SDK payment. After the ident switch it returns, so
                        // the H5 URL checks below run only for other modes.
                        if (payInfoResp.getMode() == 1) {
                            // Four idents are handled here; any other ident does nothing, and
                            // because of the return below it doesn't fall back to H5.
                            switch (payInfoResp.getIdent()) {
                                case "sandpay_ali_sdk":
                                    payByCashier(payInfo);
                                    break;

                                case "mini_wechat": {
                                    // 拉起微信小程序
                                    final String WxAppId = payInfo.getAppid();
                                    // The API is created with the server's app id, and the request
                                    // names the mini program by userName plus a page path.
                                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(mActivity, WxAppId);
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = payInfo.getUserName();
                                    req.path = payInfo.getPath();
                                    // 0 is the SDK's release mini-program type.
                                    req.miniprogramType = 0;
                                    iwxapi.sendReq(req);
                                }
                                break;

                                case "wechat": {

                                    // The API is created without an app id, so registerApp with
                                    // the server's app id must run before sendReq.
                                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(mActivity, null);
                                    iwxapi.registerApp(payInfo.getAppid());
                                    PayReq request = new PayReq();
                                    request.appId = payInfo.getAppid();

                                    request.partnerId = payInfo.getPartnerid();
                                    request.prepayId = payInfo.getPrepayid();
                                    request.nonceStr = payInfo.getNoncestr();
                                    request.timeStamp = payInfo.getTimestamp();
                                    request.packageValue = payInfo.getPackageValue();
                                    // Every PayReq field, sign included, is copied unchanged from
                                    // the server response; the client computes nothing.
                                    request.sign = payInfo.getSign();
                                    iwxapi.sendReq(request);

                                }
                                break;

                                case "alipay":
                                    //支付宝支付
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(mActivity);
                                            Map<String, String> result = alipay.payV2(payInfo.getPay_info(), true);
                                            Message msg = new Message();
                                            // what = 1 tags the message as an Alipay result for
                                            // PayResultHandler.
                                            msg.what = 1;
                                            msg.obj = result;
                                            handler.sendMessage(msg);
                                        }
                                    }).start();
                                    break;

                            }
                            return;
                        }

                        // Non-native payments need a URL. An empty one shows a toast and nothing
                        // is opened.
                        if (TextUtils.isEmpty(payInfo.getUrl())){
                            ToastUtil.show(mActivity, "支付配置错误，请联系客服");
                            return;
                        }

                        // 1 loads the url in WebViewHelper with the referrer, 2 opens it through
                        // AppUtil.openUrl, and 3 loads it in WebViewHelper without a referrer;
                        // other values do nothing. The helper is created once and reused.
                        switch (payInfoResp.getH5OpenType()){
                            case 1:
                                if (webHelper == null) {
                                    webHelper = new WebViewHelper(mActivity);
                                }
                                webHelper.loadUrl(payInfo.getUrl(), payInfoResp.getReferrer());
                                break;
                            case 2:
                                // Opens the URL through DeviceUtils outside the web helper, and
                                // the referrer is not passed.
                                DeviceUtils.openUri(mActivity, payInfo.getUrl());
                                break;
                            case 3:
                                if (webHelper == null) {
                                    webHelper = new WebViewHelper(mActivity);
                                }
                                webHelper.loadUrl(payInfo.getUrl(), null);
                                break;
                        }
                    }

                    // Hides the loading view and toasts the error text from the observer.
                    public void handleException(Throwable e, String errorCode, String msg) {
                        hideLoadingView();
                        toastMessage(msg);
                    }
                });


    }



    /**
     * Copies 19 fields of the server order into a JSON object under fixed keys and passes it as a
     * string to PayUtil.CashierPay.
     */
    private void payByCashier(GetPayInfoBeanRespBean payInfo) {
        JSONObject data = new JSONObject();
        // If a put throws, the remaining keys are skipped, and the object built so far is still
        // sent below.
        try {
            data.put("version",payInfo.getVersion());
            data.put("sign_type",payInfo.getSign_type());
            data.put("mer_no",payInfo.getMer_no());
            data.put("mer_key",payInfo.getMer_key());
            data.put("mer_order_no",payInfo.getMer_order_no());
            data.put("create_time",payInfo.getCreate_time());
            data.put("expire_time",payInfo.getExpire_time());
            data.put("order_amt",payInfo.getOrder_amt());
            data.put("notify_url",payInfo.getNotify_url());
            data.put("return_url",payInfo.getReturn_url());
            data.put("create_ip",payInfo.getCreate_ip());
            data.put("goods_name",payInfo.getGoods_name());
            data.put("store_id",payInfo.getStore_id());
            data.put("product_code",payInfo.getProduct_code());
            data.put("clear_cycle",payInfo.getClear_cycle());
            data.put("pay_extra",payInfo.getPay_extra());
            data.put("accsplit_flag",payInfo.getAccsplit_flag());
            data.put("jump_scheme",payInfo.getJump_scheme());
            data.put("sign",payInfo.getSign());

        } catch (Exception e) {
            e.getStackTrace();
        }

        PayUtil.CashierPay(mActivity, data.toString());
    }




}
