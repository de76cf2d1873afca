/*
 * Shows the first-recharge offer and turns the user's choice into a payment. The loaded package
 * list fills a ViewPager whose pages are horizontal RecyclerViews of gift items, and swiping
 * updates the remark text and productId, the id later sent with the order. Tapping the request
 * button picks a pay type, either directly or through PayTypeDialog. startPay then asks the server
 * for order data and hands it to the WeChat app, Alipay, a WeChat mini program, a cashier SDK or
 * an H5 page. Results come back through payHandler or onActivityResult, and finishPending closes
 * the Activity once a payment has started.
 */
package com.brasatro.pay.firstrecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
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

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FirstRechargeFragment extends BaseMvpFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TextView remarkView;
    /**
     * Read from the host Activity's intent in initEventAndData, defaulting to 0, and sent as
     * strings with every pay request.
     */
    int origin = 0;
    int originId = 0;
    /**
     * Receives the Alipay result map as message what=1, posted from the background pay thread. It
     * is created in initEventAndData, before any payment can start.
     */
    public PayResultHandler payHandler;
    /**
     * Product id of the package on the visible page. It is set from the first package when the
     * list loads, replaced on each page change, and sent with the order.
     */
    private int productId;
    /**
     * Set only by the list response. The pager adapter and page listener index it by position, so
     * initData must run after it is filled.
     */
    List<GetFirstChargeListRespBean.ChargeInfo> chargeList;
    /**
     * Created lazily by the first H5 payment with open type 1 or 3, reused by later ones, and
     * destroyed in onDestroy.
     */
    private WebViewHelper webHelper;
    /**
     * Set in startPay and never reset in this class. After the first pay attempt that reaches the
     * order request, every later onStart or onResume ends the Activity.
     */
    private boolean finishPending;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_first_recharge_fragment;
    }

    @Override
    public String getTitle() {
        return "首充";
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter: network calls go straight through PayApi with BaseObserver.
        return null;
    }

    @Override
    protected void initEventAndData(Bundle bundle) {
        payHandler = new PayResultHandler(mActivity);
        // Absent extras leave origin and originId at 0.
        if (getActivity().getIntent() != null) {
            origin = getActivity().getIntent().getIntExtra("origin", 0);
            originId = getActivity().getIntent().getIntExtra("origin_id", 0);
        }
        viewPager = mContentView.findViewById(R.id.vp_viewpager);
        remarkView = mContentView.findViewById(R.id.tv_tip);
        mContentView.findViewById(R.id.iv_request).setOnClickListener(this);
        ImageLoader.load(this, R.mipmap.pay_first_charge_bg, (ImageView) mContentView.findViewById(R.id.iv_background));
        loadFirstChargeList();

    }

    /**
     * Null until the list response arrives. It stays null or empty if the server sent none, which
     * onClick reports as a configuration error.
     */
    private List<PayTypeInfo> payTypes;

    @SuppressLint("CheckResult")
    private void loadFirstChargeList() {
        // The loading view is hidden in both the result callback and the exception callback.
        showLoadingView();
        PayApi.getFirstChargeList(1)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<GetFirstChargeListRespBean>(this, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetFirstChargeListRespBean getFirstChargeListRespBean) {
                        hideLoadingView();
                        chargeList = getFirstChargeListRespBean.getCharge();
                        // With no packages there is nothing to offer, so the host Activity is
                        // closed at once.
                        if (chargeList == null || chargeList.size() == 0) {
                            getActivity().finish();
                            return;
                        }
                        payTypes = getFirstChargeListRespBean.getPay();
                        // Without pay types the pager and remark stay empty. A later tap on the
                        // request button then shows the configuration error toast.
                        if (payTypes == null || payTypes.size() == 0) {
                            return;
                        }
                        // The pager opens at position 0, so the first package's remark and product
                        // id apply until the user swipes.
                        remarkView.setText(chargeList.get(0).getRemark());
                        productId = chargeList.get(0).getProductId();
                        initData();
                    }

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        hideLoadingView();
                        toastMessage(msg);
                    }
                });
    }

    private void initData() {
        // Each page change swaps remark and productId to that package. For example, swiping to
        // position 2 makes the next order use chargeList.get(2).getProductId().
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                remarkView.setText(chargeList.get(position).getRemark());
                productId = chargeList.get(position).getProductId();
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
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are keyed by their own view, because instantiateItem returns the
                // RecyclerView it added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final GetFirstChargeListRespBean.ChargeInfo info = chargeList.get(position);
                // A package whose bag has no items gets no view added for its page.
                if (info.getBag().size() < 1) {
                    return null;
                }
                // Each page is a new horizontal RecyclerView built in code and filled by
                // FirstChargeBagAdapter with that package's bag items.
                RecyclerView recyclerView = new RecyclerView(mActivity);
                recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
                recyclerView.setAdapter(new FirstChargeBagAdapter(mActivity, info.getBag()));
                container.addView(recyclerView);
                return recyclerView;

            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view that instantiateItem added, so pages swiped out of range
                // release their lists.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The page title is the package's price text.
                return chargeList.get(position).getPrice();
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Zero pay types shows an error and exactly one pays at once without asking. Two or more
        // open PayTypeDialog, which offers only the first two.
        if (R.id.iv_request == v.getId()) {
            if (payTypes == null || payTypes.size() == 0) {
                toastMessage("支付配置错误，请联系客服");
                return;
            }
            if (payTypes.size() == 1) {
                startPay(payTypes.get(0));
                return;
            }
            showPayTypeDialog();
        }
    }

    private void showPayTypeDialog() {
        PayTypeDialog dialog = new PayTypeDialog(mActivity, payTypes);
        dialog.setOnOkClickListener(new PayTypeDialog.OnOkClickListener() {
            @Override
            public void onPayTypeSelected(PayTypeInfo payTypeInfo) {
                // The dialog does not close itself on selection, so it is dismissed here after
                // startPay has run.
                startPay(payTypeInfo);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startPay(PayTypeInfo item) {
        // A null type closes the page after the toast. An empty pay_url only shows the toast and
        // leaves the page open for another try.
        if (item == null) {
            ToastUtil.show(mActivity, "支付配置错误，请联系客服");
            closeCurrPage();
            return;
        }
        if (TextUtils.isEmpty(item.getPay_url())) {
            ToastUtil.show(mActivity, "支付配置错误，请联系客服");
            return;
        }
        // From here on, the next onStart or onResume finishes the Activity.
        finishPending = true;
        showLoadingView();
        // Sends the pay URL, the fixed value 4, origin, originId, the current productId, the user
        // token and the payment type. productId is read at this moment, so the page visible at tap
        // time decides the product.
        PayApi.pay(item.getPay_url(), 4, String.valueOf(origin), String.valueOf(originId),
                String.valueOf(productId), UserManager.getInstance(mActivity).getToken(), String.valueOf(item.getPayment_type()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<PayInfoResp>(this, mCompositeDisposable) {

                    @Override
                    public void handleResult(PayInfoResp resp) {
                        hideLoadingView();
                        final GetPayInfoBeanRespBean payInfo = resp.getInfo();
                        // Missing order data stops here with a toast. finishPending is already
                        // true, so the page still closes on its next onStart or onResume.
                        if (payInfo == null) {
                            ToastUtil.show(mActivity, "支付配置错误，请联系客服");
                            return;
                        }
                        // Mode 1 launches a native payment chosen by ident. Any other mode opens
                        // the H5 url carried in payInfo.
                        if (resp.getMode() == 1) {
                            switch (resp.getIdent()) {
                                case "wechat":
                                    // App payment: every request field, sign included, is copied
                                    // one by one from the server response, so the client computes
                                    // no signature.
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, null);
                                    msgApi.registerApp(payInfo.getAppid());
                                    PayReq request = new PayReq();
                                    request.appId = payInfo.getAppid();
                                    request.partnerId = payInfo.getPartnerid();
                                    request.prepayId = payInfo.getPrepayid();
                                    request.nonceStr = payInfo.getNoncestr();
                                    request.timeStamp = payInfo.getTimestamp();
                                    request.packageValue = payInfo.getPackageValue();
                                    request.sign = payInfo.getSign();
                                    msgApi.sendReq(request);
                                    return;

                                case "alipay":
                                    // payV2 blocks until the Alipay flow ends, so it runs on a new
                                    // thread. It posts its result map to payHandler as what=1
                                    // instead of touching views.
                                    new Thread(new Runnable() {

                                        public void run() {
                                            PayTask alipay = new PayTask(mActivity);
                                            Map<String, String> result = alipay.payV2(payInfo.getPay_info(), true);
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = result;
                                            payHandler.sendMessage(msg);
                                        }
                                    }).start();
                                    // Falls through to the return below, with the same effect as
                                    // the returning cases.
                                    break;
                                case "mini_wechat":
                                    String appId = payInfo.getAppid();
                                    IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId);
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = payInfo.getUserName();
                                    req.path = payInfo.getPath();
                                    // The mini program type is fixed at 0 here, while
                                    // launchWxMiniProgram takes it from the order.
                                    req.miniprogramType = 0;
                                    api.sendReq(req);
                                    return;
                                case "sandpay_ali_sdk":
                                    submitCashierPay(payInfo);
                                    return;
                                // An unknown ident does nothing; the loading view is already
                                // hidden.
                                default:
                                    break;
                            }
                            return;
                        }
                        // The H5 path needs a url; without one only the toast is shown.
                        if (TextUtils.isEmpty(payInfo.getUrl())) {
                            ToastUtil.show(mActivity, "支付配置错误，请联系客服");
                            return;
                        }
                        // Cases 3 and 1 share one lazily created WebViewHelper, and case 1 also passes
                        // the referrer. Case 2 hands the URL to AppUtils.openUrl. Other values do
                        // nothing.
                        switch (resp.getH5OpenType()) {
                            case 3:
                                if (webHelper == null) {
                                    webHelper = new WebViewHelper(mActivity);
                                }
                                webHelper.loadUrl(payInfo.getUrl(), null);
                                break;
                            case 2:
                                DeviceUtils.openUri(mActivity, payInfo.getUrl());
                                break;
                            case 1:
                                if (webHelper == null) {
                                    webHelper = new WebViewHelper(mActivity);
                                }
                                webHelper.loadUrl(payInfo.getUrl(), resp.getReferrer());
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        // A failed request only hides the loading view and shows the message;
                        // finishPending stays set.
                        hideLoadingView();
                        toastMessage(msg);
                    }

                });
    }

    /**
     * Copies 19 order fields from the server response into a JSON object under fixed snake_case
     * keys, then passes its text to PayUtil.CashierPay. With org.json, putting a null value
     * removes the key, so empty fields are left out rather than sent as null. If a put throws, the
     * remaining keys are skipped but the partial JSON is still submitted.
     */
    private void submitCashierPay(GetPayInfoBeanRespBean resp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", resp.getVersion());
            jsonObject.put("sign_type", resp.getSign_type());
            jsonObject.put("mer_no", resp.getMer_no());
            jsonObject.put("mer_key", resp.getMer_key());
            jsonObject.put("mer_order_no", resp.getMer_order_no());
            jsonObject.put("create_time", resp.getCreate_time());
            jsonObject.put("expire_time", resp.getExpire_time());
            jsonObject.put("order_amt", resp.getOrder_amt());
            jsonObject.put("notify_url", resp.getNotify_url());
            jsonObject.put("return_url", resp.getReturn_url());
            jsonObject.put("create_ip", resp.getCreate_ip());
            jsonObject.put("goods_name", resp.getGoods_name());
            jsonObject.put("store_id", resp.getStore_id());
            jsonObject.put("product_code", resp.getProduct_code());
            jsonObject.put("clear_cycle", resp.getClear_cycle());
            jsonObject.put("pay_extra", resp.getPay_extra());
            jsonObject.put("accsplit_flag", resp.getAccsplit_flag());
            jsonObject.put("jump_scheme", resp.getJump_scheme());
            jsonObject.put("sign", resp.getSign());
        } catch (Exception e) {
            e.getStackTrace();
        }
        PayUtil.CashierPay(mActivity, jsonObject.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is handled; every other result is ignored without a
        // message.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 100 carries an OrderInfo. A non-empty tokenId opens a WeChat mini
                // program; otherwise a non-empty tradeUrl is copied for the user. With neither,
                // nothing happens.
                case 100:
                    OrderInfo orderInfo = (OrderInfo) data.getSerializableExtra("orderInfo");
                    if (orderInfo != null) {
                        if (!TextUtils.isEmpty(orderInfo.getTokenId())) {
                            //调微信小程序
                            launchWxMiniProgram(mActivity, orderInfo);
                        } else if (!TextUtils.isEmpty(orderInfo.getTradeUrl())) {
                            //复制
                            copyToClipboard(mActivity, orderInfo.getTradeUrl());
                        }
                    }
                    break;
                // Request 10 maps pay_result, ignoring case, to a toast. Success, fail and cancel
                // each get their own message, and any other value, or a missing one, gets the
                // error message.
                case 10:
                    String msg = "";
                    Bundle bundle = data.getExtras();
                    // With no extras, this returns without any toast.
                    if (bundle == null) {
                        return;
                    }
                    String payResult = bundle.getString("pay_result");
                    if (payResult != null) {
                        if (payResult.equalsIgnoreCase("success")) {
                            //支付成功
                            msg = "支付成功";
                        } else if (payResult.equalsIgnoreCase("fail")) {
                            //支付失败
                            msg = "支付失败";
                        } else if (payResult.equalsIgnoreCase("cancel")) {
                            //支付取消
                            msg = "用户取消支付";
                        } else {
                            //支付异常
                            msg = "支付异常";
                        }
                    } else {
                        msg = "支付异常";
                    }
                    toastMessage(msg);
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Static, so it needs only a Context. The path is pathUrl followed directly by
     * token_id=tokenId with no separator added, so pathUrl must already end with one. For example,
     * pathUrl "pages/pay?" and tokenId "abc" give "pages/pay?token_id=abc".
     */
    public static void launchWxMiniProgram(Context context, OrderInfo orderInfo) {
        String appId = orderInfo.getWxAppId();
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //拉起小程序页面的原始ID
        req.userName = orderInfo.getGhOriId();
        //拉起小程序页面的可带参路径
        req.path = orderInfo.getPathUrl() + "token_id" + "=" + orderInfo.getTokenId();
        // The type arrives as text, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        req.miniprogramType = Integer.parseInt(orderInfo.getMiniProgramType());
        api.sendReq(req);
    }

    /**
     * Copies url under the clip label "url", then shows a confirmation dialog. The dialog appears
     * even when no clipboard service is returned.
     */
    public static void copyToClipboard(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        }
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setMessage("已复制到剪切板");
        ab.setInverseBackgroundForced(true);
        ab.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ab.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether or not a payment was made, so subscribers reload user
        // info after the page closes.
        EventBus.getDefault().post(new RefreshUserInfoEvent());
        if (webHelper !=null){
            webHelper.destroy();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onStart already finishes after a stop. This check covers returns that only paused the
        // Activity, for example behind an overlay.
        if (finishPending) {
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs when the page comes back after being stopped, such as when a payment app hands
        // control back, and before onResume.
        if (finishPending) {
            getActivity().finish();
        }

    }
}
