/*
 * Shows the user's membership card and lets them buy or renew a membership through one of up to
 * two payment methods sent by the server. onResume asks the presenter for membership data, and
 * showVipData fills the card, the payment tabs and the package list. Taps on the tabs and packages
 * set the shared fields firstSelected and selectedVipId. The submit button sends those choices to
 * the presenter, and showPayInfo then starts the matching payment: an Alipay, WeChat, WeChat mini
 * program or cashier SDK call, or an H5 page. Outcomes come back through the Alipay handler,
 * onActivityResult and onNewIntent.
 */
package com.brasatro.pay.bevip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.dialog.TipDialog;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pay.paytypelibrary.OrderInfo;
import com.pay.paytypelibrary.PayUtil;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.GetPayInfoBeanRespBean;
import com.brasatro.pay.bean.GetVipDataRespBean;
import com.brasatro.pay.bean.PayInfoResp;
import com.brasatro.pay.web.WebViewHelper;
import com.brasatro.pay.view.MyScrollView;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prirelia.tool.ImageLoader;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ToastUtil;
import com.uikitguotang.uikit.TopBarView;
import com.uikitguotang.uikit.handler.WeakHandler;
import com.uikitguotang.uikit.shapeview.YRCircleImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VipActivity extends YRBaseActivity<VipPresenter> implements VipView, View.OnClickListener {

    /**
     * Read from the "origin" intent extra in initEventAndData, defaulting to 0, and sent as a
     * string with every pay info request.
     */
    private int origin = 0;

    /**
     * Read from the "origin_id" extra, defaulting to 0, and sent with every pay info request
     * alongside origin.
     */
    private int originId = 0;

    /**
     * Created in initHandler during initEventAndData, so it exists before any Alipay worker thread
     * posts its result to it.
     */
    public WeakHandler handler;
    public TopBarView topBar;
    public MyScrollView scrollView;

    public static void launchWxMiniProgram(Context context, OrderInfo info) {
        // The same app id is used both to create the API object and to register it before the
        // request is sent.
        String APPID = info.getWxAppId();
        // 1.初始化微信api
        IWXAPI api = WXAPIFactory.createWXAPI(context, APPID);
        // 2.注册
        api.registerApp(APPID);
        // 3.开始跳转
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = info.getGhOriId(); // 填小程序原始id
        // The token is appended with no separator, so getPathUrl must already end in "?" or "&";
        // for example "pages/pay?" with token "abc" gives "pages/pay?token_id=abc".
        req.path = info.getPathUrl() + "token_id=" + info.getTokenId(); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Integer.parseInt throws NumberFormatException if the order's mini program type is not a
        // plain integer string.
        req.miniprogramType = Integer.parseInt(info.getMiniProgramType());// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * Shows a one-button confirmation dialog; its button only dismisses the dialog.
     */
    public static void copyToClipboard(Context context, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("已复制到剪切板");
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Copies the pay info fields one to one into a JSON object, under the key names the cashier
     * SDK receives, and hands its string form to PayUtil.CashierPay.
     */
    private void cashierPay(GetPayInfoBeanRespBean payInfo) {
        JSONObject payObj = new JSONObject();
        try {
            payObj.put("version", payInfo.getVersion());
            payObj.put("sign_type", payInfo.getSign_type());
            payObj.put("mer_no", payInfo.getMer_no());
            payObj.put("mer_key", payInfo.getMer_key());
            payObj.put("mer_order_no", payInfo.getMer_order_no());
            payObj.put("create_time", payInfo.getCreate_time());
            payObj.put("expire_time", payInfo.getExpire_time());
            payObj.put("order_amt", payInfo.getOrder_amt());
            payObj.put("notify_url", payInfo.getNotify_url());
            payObj.put("return_url", payInfo.getReturn_url());
            payObj.put("create_ip", payInfo.getCreate_ip());
            payObj.put("goods_name", payInfo.getGoods_name());
            payObj.put("store_id", payInfo.getStore_id());
            payObj.put("product_code", payInfo.getProduct_code());
            payObj.put("clear_cycle", payInfo.getClear_cycle());
            payObj.put("pay_extra", payInfo.getPay_extra());
            payObj.put("accsplit_flag", payInfo.getAccsplit_flag());
            payObj.put("jump_scheme", payInfo.getJump_scheme());
            payObj.put("sign", payInfo.getSign());
        } catch (Exception e) {
            e.getStackTrace();
        }

        PayUtil.CashierPay(this, payObj.toString());
    }

    private TextView nickname, vipInfo, submit, firstName, secondName, price;
    private ImageView vip, firstImg, secondImg, hyczImage;
    private YRCircleImageView header;
    private FrameLayout vipBg;
    private LinearLayout firstLayout, secondLayout;
    private RecyclerView recyclerView;

    /**
     * The vip_id of the selected package, where 0 means nothing is selected and submitPayment
     * refuses to continue.
     */
    private int selectedVipId;

    /**
     * Kept from the latest showVipData call so that onClick can look up each payment method's
     * package list.
     */
    private GetVipDataRespBean vipData;

    private boolean firstSelected;//true为支付方式1，false为支付方式2
    /**
     * Filled from the first and second entries of the payment list in showVipData; secondPayment
     * stays null when only one method is offered.
     */
    private GetVipDataRespBean.PaymentItem firstPayment;
    private GetVipDataRespBean.PaymentItem secondPayment;

    /**
     * Checks that a package is chosen and that the selected method has a pay URL, then sends the
     * request to the presenter; this activity handles the resulting pay info in showPayInfo.
     */
    private void submitPayment() {
        if (selectedVipId == 0) {
            toastMessage("请选择要开通的会员");
            return;
        }

        GetVipDataRespBean.PaymentItem paymentItem;
        // firstSelected is set by onClick on the two payment layouts, including the performClick
        // calls in showVipData.
        if (firstSelected) {
            paymentItem = firstPayment;
        } else {
            paymentItem = secondPayment;
        }
        if (paymentItem == null) {
            toastMessage("支付配置错误，请联系客服");
            return;
        }
        if (TextUtils.isEmpty(paymentItem.getPay_url())) {
            ToastUtil.show(this, "支付配置错误，请联系客服");
            return;
        }

        // origin, originId, the vip id and the payment type are all converted to strings, and the
        // user's token comes from UserManager.
        mPresenter.getPayInfo(paymentItem.getPay_url(), 2,
                String.valueOf(origin), String.valueOf(originId), String.valueOf(selectedVipId),
                UserManager.getInstance(this).getToken(), String.valueOf(paymentItem.getPayment_type()));
    }

    private void initView() {
        header = findViewById(R.id.iv_avatar);
        nickname = findViewById(R.id.tv_nickname);
        vip = findViewById(R.id.iv_vip);
        vipBg = findViewById(R.id.fl_vip_bg);
        vipInfo = findViewById(R.id.tv_vip_info);
        firstImg = findViewById(R.id.iv_first_img);
        secondImg = findViewById(R.id.iv_second_img);
        firstName = findViewById(R.id.tv_first_name);
        secondName = findViewById(R.id.tv_second_name);
        firstLayout = findViewById(R.id.ll_first_layout);
        secondLayout = findViewById(R.id.ll_second_layout);
        recyclerView = findViewById(R.id.recycler);
        submit = findViewById(R.id.tv_submit);
        price = findViewById(R.id.tv_price);
        topBar = findViewById(R.id.title_float);
        scrollView = findViewById(R.id.scroll_bg);
        hyczImage = findViewById(R.id.iv_hycz);

        // Only the two payment tabs and the submit button get this activity as click listener;
        // package taps go through the adapter listener set in showVipData.
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_vip;
    }

    private VipPackageAdapter adapter;

    /**
     * The price is shown exactly as the item's string. A position with no item (an empty list)
     * selects nothing.
     */
    public void selectVip(int presition) {
        // Sets both the id that submitPayment checks and the price text, then moves the adapter's
        // highlight to the same position.
        GetVipDataRespBean.VipItem item = adapter.getItem(presition);
        selectedVipId = item == null ? 0 : item.getVip_id();
        price.setText(item == null ? null : item.getPrice());
        adapter.setSelectedPosition(presition);
    }

    /**
     * Assigned from the response on every showVipData call, before the no-payment branch compares
     * it with the same response.
     */
    private String expireTimeText;

    @Override
    public void showVipData(GetVipDataRespBean vipData) {
        if (vipData == null) {
            toastMessage("支付配置错误，请联系客服");
            return;
        }
        this.vipData = vipData;

        // The recharge banner image is loaded only when the app config and its recharge section
        // exist; otherwise the view keeps whatever it showed before.
        ImageLoader.load(this, vipData.getAvatar(), header);
        final AppImageInfoBean imgInfo =
                AppConfigManager.getInstance().getAppInitData();
        if (imgInfo != null
                && imgInfo.getRecharge() != null) {
            ImageLoader.load(this, imgInfo.getRecharge().getHycz(), hyczImage);
        }
        nickname.setText(vipData.getNickname());
        expireTimeText = vipData.getExpire_time_text();

        // Level 1 gets the grey tag, the "not opened" card and the "open now" button text; every
        // other level is shown as an active member with its expiry date and the renew text.
        if (vipData.getVip_level() == 1) {
            vip.setImageResource(R.mipmap.pay_ic_vip_tag_grey);
            vipBg.setBackgroundResource(R.mipmap.pay_ic_vip_card_wkt);
            vipInfo.setText("开通会员，畅享超多权益");
            vipInfo.setTextColor(Color.parseColor("#49598A"));
            submit.setText("立即开通");
        } else {
            vip.setImageResource(R.mipmap.pay_ic_vip_tag);
            vipBg.setBackgroundResource(R.mipmap.pay_ic_vip_card_ykt);
            vipInfo.setText("会员截止日期：" + vipData.getExpire_time_text());
            vipInfo.setTextColor(Color.parseColor("#A16245"));
            submit.setText("立即续费");
        }

        List<GetVipDataRespBean.VipItem> list = null;
        List<GetVipDataRespBean.PaymentItem> payments = vipData.getPayment_lists();
        // Everything below needs at least one payment method; an empty or null list falls through
        // to the dialog branch at the end.
        if (payments != null && !payments.isEmpty()) {
            if (payments.size() > 0) {
                firstPayment = payments.get(0);
                firstName.setText(firstPayment.getName());
                ImageLoader.load(mContext, firstPayment.getIcon(), firstImg);
                if (payments.size() > 1) {
                    secondPayment = payments.get(1);
                    //是否需要显示第二种支付方式
                    secondLayout.setVisibility(View.VISIBLE);
                    secondName.setText(secondPayment.getName());
                    ImageLoader.load(mContext, secondPayment.getIcon(), secondImg);
                } else {
                    secondLayout.setVisibility(View.GONE);
                }
            }
            // The method whose payment_type equals default_pay_type is clicked and its packages go
            // into list. When neither of the first two matches, the first method is used.
            if (payments.get(0).getPayment_type().equals(vipData.getDefault_pay_type())) {
                list = payments.get(0).getVip_lists();
                // On the first load, adapter is still null here, so the click only styles the tabs
                // and sets firstSelected. On later loads the click's data is replaced by the new
                // adapter built next.
                firstLayout.performClick();
            } else {
                if (payments.size() > 1) {
                    if (payments.get(1).getPayment_type().equals(vipData.getDefault_pay_type())) {
                        list = payments.get(1).getVip_lists();
                        secondLayout.performClick();
                    } else {
                        list = payments.get(0).getVip_lists();
                        firstLayout.performClick();
                    }
                } else {
                    list = payments.get(0).getVip_lists();
                    firstLayout.performClick();
                }
            }

            // A new adapter is built on every load, filled with the first method's packages
            // whichever tab was clicked above.
            adapter = new VipPackageAdapter(R.layout.pay_item_vip, firstPayment.getVip_lists());
            recyclerView.setAdapter(adapter);

            scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
                @Override
                public void onScroll(int i) {
                    // The top bar fades in with scroll distance: with a height of 100, a scroll of
                    // 50 gives alpha 0.5 and a scroll of 250 is clamped to 100, giving 1.
                    int height = topBar.getHeight();
                    if (i > height) {
                        i = height;
                    }
                    // Skipping a zero height, as happens before layout, avoids dividing by zero.
                    if (height > 0) {
                        topBar.setAlpha(i / (float) height);
                    }

                }
            });

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    selectVip(position);
                }
            });

            // Starts at the first package, then scans the default method's list. The first item
            // with is_first 1 wins and stops the scan; without one, the last item with
            // is_recommend 1 wins. For [recommend, plain, first] it ends on 2, and for [plain,
            // recommend, recommend] it also ends on 2.
            selectVip(0);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIs_first() == 1) {
                    selectVip(i);
                    break;
                } else if (list.get(i).getIs_recommend() == 1) {
                    selectVip(i);
                }
            }
        } else {
            // Only level 2 users with no phone number reach the dialog. Because expireTimeText was
            // just set from this response, the comparison only passes when the expiry text is
            // empty.
            if (vipData.getVip_level() == 2
                    && TextUtils.isEmpty(UserManager.getInstance(mContext).getPhone())) {
                if (TextUtils.isEmpty(expireTimeText)
                        || !expireTimeText.equals(vipData.getExpire_time_text())) {
                    // The dialog is created once and shown again on later loads.
                    if (vipDialog == null) {
                        vipDialog = new TipDialog(mContext);
                    }
                    vipDialog.show();
                }
            }
        }
    }

    /**
     * Lazily created in showVipData and reused.
     */
    private TipDialog vipDialog;
    /**
     * Shared by H5 open types 1 and 3 and destroyed in onDestroy.
     */
    private WebViewHelper h5Dialog;


    @Override
    public void showPayInfo(PayInfoResp resp) {
        GetPayInfoBeanRespBean payInfo = resp.getInfo();

        if (payInfo == null) {
            ToastUtil.show(mContext, "支付配置错误，请联系客服");
            return;
        }

        // Mode 1 dispatches on the ident string to a native SDK, and any other mode opens
        // payInfo's URL. An unknown ident or open type does nothing.
        if (resp.getMode() == 1) {
            String identifier = resp.getIdent();
            switch (identifier) {
                case "alipay":
                    final String payInfoString = payInfo.getPay_info();

                    // payV2 blocks until Alipay returns, so it runs off the main thread, and its
                    // result map is posted to handler with what = 1 for handling on the UI side.
                    Thread payThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(mContext);
                            Map<String, String> result = alipay.payV2(payInfoString, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    });
                    payThread.start();
                    break;
                case "wechat":
                    // The API object is created without an app id and then registered with the app
                    // id from the server before the request is sent. The fields of the pay request
                    // are copied directly from the pay info.
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, null);
                    wxApi.registerApp(payInfo.getAppid());
                    PayReq payReq = new PayReq();
                    payReq.appId = payInfo.getAppid();
                    payReq.partnerId = payInfo.getPartnerid();
                    payReq.prepayId = payInfo.getPrepayid();
                    payReq.nonceStr = payInfo.getNoncestr();
                    payReq.timeStamp = payInfo.getTimestamp();
                    payReq.packageValue = payInfo.getPackageValue();
                    payReq.sign = payInfo.getSign();
                    wxApi.sendReq(payReq);
                    break;
                case "mini_wechat":
                    final String wxAppId = payInfo.getAppid();
                    // 1.初始化微信api
                    IWXAPI miniWxApi = WXAPIFactory.createWXAPI(mContext, wxAppId);
                    // 2.开始跳转
                    WXLaunchMiniProgram.Req miniWxReq = new WXLaunchMiniProgram.Req();
                    miniWxReq.userName = payInfo.getUserName(); // 填小程序原始id
                    miniWxReq.path = payInfo.getPath(); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    // Unlike launchWxMiniProgram, this always opens the release build, and the
                    // path comes whole from the server with no token appended.
                    miniWxReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    miniWxApi.sendReq(miniWxReq);
                    break;
                case "sandpay_ali_sdk":
                    cashierPay(payInfo);
                    break;
                default:
                    break;
            }
        } else {
            // The empty-URL check applies to every H5 open type before the switch.
            if (TextUtils.isEmpty(payInfo.getUrl())) {
                ToastUtil.show(mContext, "支付配置错误，请联系客服");
                return;
            }
            switch (resp.getH5OpenType()) {
                case 1:
                    if (h5Dialog == null) {
                        h5Dialog = new WebViewHelper(mContext);
                    }
                    // Type 1 passes the server's referrer to the web helper, type 2 hands the URL
                    // to DeviceUtils.openUri, and type 3 loads it in the helper with no referrer.
                    h5Dialog.loadUrl(payInfo.getUrl(), resp.getReferrer());
                    break;
                case 2:
                    DeviceUtils.openUri(mContext, payInfo.getUrl());
                    break;
                case 3:
                    if (h5Dialog == null) {
                        h5Dialog = new WebViewHelper(mContext);
                    }
                    h5Dialog.loadUrl(payInfo.getUrl(), null);
                    break;
            }
        }
    }

    @Override
    protected void initEventAndData(Bundle bundle) {
        // Extras are read before initView and initHandler run; the first data load happens later,
        // in onResume.
        if (getIntent() != null) {
            origin = getIntent().getIntExtra("origin", 0);
            originId = getIntent().getIntExtra("origin_id", 0);

        }
        initView();
        initHandler();
    }

    @Override
    protected VipPresenter initPresenter() {
        return new VipPresenter(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an intent or without RESULT_OK are ignored, as are request codes other
        // than 10 and 100.
        if (null == data) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    Bundle bundle = data.getExtras();
                    if (null == bundle) {
                        return;
                    }
                    String msg = "";
                    // pay_result is matched case-insensitively against success, fail and cancel; a
                    // missing or other value shows the generic error message.
                    String result = bundle.getString("pay_result");
                    if (result != null) {
                        if (result.equalsIgnoreCase("success")) {
                            msg = "支付成功";
                        } else if (result.equalsIgnoreCase("fail")) {
                            msg = "支付失败";
                        } else if (result.equalsIgnoreCase("cancel")) {
                            msg = "用户取消支付";
                        } else {
                            msg = "支付异常";
                        }
                    } else {
                        msg = "支付异常";
                    }
                    toastMessage(msg);
                    break;
                case 100:
                    // A non-empty token id launches the mini program; otherwise a non-empty trade
                    // URL triggers the clipboard dialog, and if both are empty nothing happens.
                    OrderInfo info = (OrderInfo) data.getSerializableExtra("orderInfo");
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.getTokenId())) {
                            launchWxMiniProgram(this, info);
                        } else if (!TextUtils.isEmpty(info.getTradeUrl())) {
                            copyToClipboard(this, info.getTradeUrl());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_first_layout) {
            // Each tab repeats the check that payment data has arrived, so a tap before
            // showVipData only shows the error toast.
            if (vipData == null || vipData.getPayment_lists() == null || vipData.getPayment_lists().size() < 1) {
                toastMessage("支付配置错误，请联系客服");
                return;
            }
            firstName.setTextColor(Color.parseColor("#1E1E1E"));
            firstLayout.setBackgroundResource(R.drawable.pay_shape_vip_pay_left_checked);
            // The second tab's colours are only changed when a second method exists, since its
            // layout is hidden otherwise.
            if (secondPayment != null) {
                secondName.setTextColor(Color.parseColor("#B7BACE"));
                secondLayout.setBackgroundResource(R.drawable.pay_shape_vip_pay_right_normal);
            }
            // Swaps the package list to this method's packages, but selectedVipId and the price
            // keep the values from the previous list until the user taps a package.
            if (adapter != null) {
                List<GetVipDataRespBean.VipItem> list =
                        vipData.getPayment_lists().get(0).getVip_lists();
                adapter.setNewData(list);
                adapter.notifyDataSetChanged();
            }
            firstSelected = true;
        } else if (v.getId() == R.id.ll_second_layout) {
            if (vipData == null || vipData.getPayment_lists() == null || vipData.getPayment_lists().size() < 1) {
                toastMessage("支付配置错误，请联系客服");
                return;
            }
            firstName.setTextColor(Color.parseColor("#B7BACE"));
            firstLayout.setBackgroundResource(R.drawable.pay_shape_vip_pay_left_normal);
            if (secondPayment != null) {
                secondName.setTextColor(Color.parseColor("#1E1E1E"));
                secondLayout.setBackgroundResource(R.drawable.pay_shape_vip_pay_right_checked);
            }
            if (adapter != null) {
                // Reads index 1 while the guard above only requires one entry, so this tab relies
                // on a second method being present.
                List<GetVipDataRespBean.VipItem> list =
                        vipData.getPayment_lists().get(1).getVip_lists();
                adapter.setNewData(list);
                adapter.notifyDataSetChanged();
            }
            firstSelected = false;
        } else if (v.getId() == R.id.tv_submit) {//提交订单
            submitPayment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (h5Dialog != null) {
            h5Dialog.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data != null) {
            // Only a payCode query value of "2" on the returning link produces a toast; other
            // values and links without data are ignored.
            if ("2".equals(data.getQueryParameter("payCode"))) {
                toastMessage("支付成功");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so returning from a payment app or web page refreshes
        // the card, tabs and package list.
        mPresenter.loadVipData();
    }

    @SuppressLint("HandlerLeak")
    public void initHandler() {
        handler =
                new WeakHandler<VipActivity>(this) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:
                                // 支付宝调用返回信息
                                Map<String, String> resultSafe = (Map<String, String>) msg.obj;

                                String resultStatus = resultSafe.get("resultStatus");
                                // resultStatus为9000代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    toastMessage("支付成功");
                                } else {
                                    toastMessage("支付失败");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
    }


}
