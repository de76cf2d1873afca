/*
 * Shows a coin recharge screen. On each resume the presenter fetches recharge info, and
 * showRechargeInfo fills up to two payment-method tiles and a three-column grid of amounts;
 * tapping a tile swaps the grid and preselects an amount. Submitting sends the chosen tile's
 * pay_url, the selected recharge id, the origin extras and the user token to the presenter. Its
 * showPayInfo reply is dispatched by mode and ident to an SDK payment, a mini program launch or an
 * H5 page. Results return through onActivityResult, onNewIntent and payHandler, which turn them
 * into toasts, while selectedRechargeId, firstSelected and the payment fields carry the user's
 * choice between these calls.
 */
package com.brasatro.pay.recharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.dialog.BaseDialog;
import com.basebizguotang.base.page.CallPolicy;
import com.basebizguotang.base.page.LiveInviteInterceptor;
import com.basebizguotang.base.resource.ResourceManager;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pay.paytypelibrary.OrderInfo;
import com.pay.paytypelibrary.PayUtil;
import com.brasatro.pay.R;
import com.brasatro.pay.api.PayApi;
import com.brasatro.pay.bean.ErCodeInfo;
import com.brasatro.pay.bean.GetPayInfoBeanRespBean;
import com.brasatro.pay.bean.GetRechargeInfoRespBean;
import com.brasatro.pay.bean.PayInfoResp;
import com.brasatro.pay.web.WebViewHelper;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.H5WebConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;
import com.prirelia.tool.ToastUtil;
import com.uikitguotang.uikit.TopBarView;
import com.uikitguotang.uikit.handler.WeakHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import analytics.event.core.EventReporter;
import analytics.event.core.model.EventType;
import analytics.event.core.model.PageEvent;

/**
 * Besides the recharge view callbacks, it handles its own clicks and answers the call and
 * live-invite checks below.
 */
public class RechargeActivity extends YRBaseActivity<IRechargePresenter> implements RechargeView,
        View.OnClickListener, CallPolicy, LiveInviteInterceptor {

    /**
     * Read from the "origin" and "origin_id" intent extras, defaulting to 0, and passed as strings
     * to getPayInfo with every order request.
     */
    int origin = 0;
    int originId = 0;
    private TopBarView topBar;
    private RecyclerView recyclerView;
    private TextView firstName;
    private TextView firstOfferView;
    private TextView secondName;
    private TextView secondOfferView;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private FrameLayout firstLayout;
    private FrameLayout secondLayout;
    private ImageView mbczIcon;
    private LinearLayout otherRechargeLayout;
    private TextView balanceView;
    private RechargeAmountAdapter adapter;

    /**
     * Zero means no amount is chosen, and submitRecharge then stops with a toast. It is set by
     * selectAmount and by grid item clicks.
     */
    private int selectedRechargeId = 0;

    /**
     * Hold entries 0 and 1 of the payment list; secondPayment stays null when the server returns a
     * single payment method.
     */
    private GetRechargeInfoRespBean.PaymentData firstPayment;
    private GetRechargeInfoRespBean.PaymentData secondPayment;
    private GetRechargeInfoRespBean rechargeInfo;
    /**
     * Last balance shown. On the next refresh it is compared with the new value to decide on the
     * success dialog; it is null before the first load, so the first response never shows that
     * dialog.
     */
    private String balance;
    /**
     * Decides which tile's payment submitRecharge uses; tile clicks set it, and it starts true.
     */
    boolean firstSelected = true;


    /**
     * Created lazily for H5 open types 1 and 3, reused afterwards and destroyed in onDestroy.
     */
    private WebViewHelper webLauncher;

    /**
     * Built once on the first detected balance change and reshown on later ones.
     */
    private BaseDialog successDialog;
    /**
     * Receives the Alipay result map posted from the payment thread as message what 1.
     */
    public WeakHandler<RechargeActivity> payHandler;
    private View divider;


    @Override
    public boolean isAllowShowLiveInvite(HashMap<String, String> paramHashMap) {
        // Answering false makes this screen decline live invite display.
        return false;
    }

    @Override
    public boolean isAllowCallVideoChat(HashMap<String, String> paramHashMap) {
        // Answering false makes this screen decline video chat calls.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_recharge;
    }


    /**
     * Extras are read before the views are built, and payHandler is created here so it exists
     * before any Alipay thread can post to it; data loading itself waits for onResume.
     */
    protected void initEventAndData(Bundle savedInstanceState) {
        if(getIntent() != null){
            origin = getIntent().getIntExtra("origin",0);
            originId = getIntent().getIntExtra("origin_id",0);
        }
        initView();
        initPayHandler();
    }

    @Override
    protected IRechargePresenter initPresenter() {
        return new RechargePresenter(this, this);

    }

    /**
     * Binds views and static texts and wires the click listeners; the tiles and grid stay empty
     * until showRechargeInfo runs.
     */
    public void initView() {
        ((TextView) findViewById(R.id.tv_recharge_tip)).setText(ResourceManager.getInstance().getString(R.string.pay_recharge_tip));
        EventReporter.report(EventType.Page, PageEvent.mbcc_ym);
        topBar = findViewById(R.id.title);
        topBar.setTitle(ResourceManager.getInstance().getString(R.string.pay_coin_recharge));
        balanceView = findViewById(R.id.tv_balance);
        firstLayout = findViewById(R.id.fl_first_layout);
        secondLayout = findViewById(R.id.fl_second_layout);
        firstName = findViewById(R.id.tv_first_name);
        firstOfferView = findViewById(R.id.tv_first_offer);
        secondName = findViewById(R.id.tv_second_name);
        secondOfferView = findViewById(R.id.tv_second_offer);
        firstIcon = findViewById(R.id.iv_first_img);
        secondIcon = findViewById(R.id.iv_second_img);
        mbczIcon = findViewById(R.id.iv_mbcz);
        divider = findViewById(R.id.line);
        otherRechargeLayout = findViewById(R.id.ll_other_recharge);
        ((TextView) findViewById(R.id.tv_coin_balance)).setText(ResourceManager.getInstance().getString(R.string.basebiz_coin_balance));
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        findViewById(R.id.iv_submit).setOnClickListener(this);
        // The recharge image is loaded just when the init data and its recharge part are both
        // present.
        AppImageInfoBean imageInfoBean = AppConfigManager.getInstance().getAppInitData();
        if(imageInfoBean != null && imageInfoBean.getRecharge() != null){
            ImageLoader.load(mContext, imageInfoBean.getRecharge().getMbcz(), mbczIcon);
        }
        recyclerView = findViewById(R.id.recharge_recycle);
        //三列的网格列表
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));

        // The other-recharge row is shown when the H5 config flag equals 1; a missing config or
        // any other value hides it.
        H5WebConfig webConfig = AppConfigManager.getInstance().getAppInitData().getH5web();
        if(webConfig != null && webConfig.getOpen_wechat_officialAccounts() == 1){
            otherRechargeLayout.setVisibility(View.VISIBLE);
        } else {
            otherRechargeLayout.setVisibility(View.GONE);
        }
        // The image menu opens a chat session with the "my_service_msg" id; the text menu does
        // nothing.
        topBar.setOnMenuClickListener(new TopBarView.OnMenuClickListener() {
            @Override
            public void onClickTextMenu() {
            }

            @Override
            public void onClickImageMenu() {
                Router.getInstance().build("guotangapp://com.guotang.nblive/message_center/p2p_session_chat")
                        .withString("user_im_id","my_service_msg")
                        .navigate(mContext);

            }
        });
        // Shows a loading view, then asks for a QR code. A 200 code with data opens QrCodeDialog
        // on its image, other codes toast the server message, and errors just hide the loading
        // view.
        findViewById(R.id.ll_gzh_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                PayApi.getErCode().subscribe(new Observer<BaseNewRespBean<ErCodeInfo>>() {
                    @Override
                    public void onNext(@NotNull BaseNewRespBean<ErCodeInfo> baseRespBean) {
                        hideLoadingView();
                        if(baseRespBean.getCode() == 200 && baseRespBean.getData() != null){
                            Dialog dialog = new QrCodeDialog(mContext,baseRespBean.getData().getCode_img());
                            dialog.show();
                        } else {
                            toastMessage(baseRespBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        hideLoadingView();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {

                    }
                });
            }
        });
        // Opens the limit explanation page from the loaded recharge info; before the first load
        // the tap does nothing.
        findViewById(R.id.ll_charge_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( rechargeInfo != null){
                    RouteRequest request = Router.getInstance().build("guotangapp://com.guotang.nblive/web_view/index");
                    request.withString("url",rechargeInfo.getWechat_quota_solve());
                    request.withString("title", "微信充值限额");
                    request.navigate(mContext);
                }
            }
        });
    }

    /**
     * Looks up the item at position and marks it selected; a null item resets the id to 0, which
     * submitRecharge treats as no selection.
     */
    public void selectAmount(int position){
        GetRechargeInfoRespBean.RechargeAmountData item = adapter.getItem(position);
        selectedRechargeId = item == null ? 0 : item.getRecharge_id();
        adapter.setSelectedPosition(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data or with a non-OK code are ignored. Request 100 carries an
        // OrderInfo, and request 10 carries a pay_result string.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    OrderInfo orderInfo = (OrderInfo) data.getSerializableExtra("orderInfo");
                    if (orderInfo != null) {
                        // A non-empty token id launches the mini program; otherwise a non-empty
                        // trade URL shows the copied dialog; with neither nothing happens.
                        if (!TextUtils.isEmpty(orderInfo.getTokenId())) {
                            launchWeChatMiniProgram(this, orderInfo);
                        } else if (!TextUtils.isEmpty(orderInfo.getTradeUrl())) {
                            showCopiedDialog(this, orderInfo.getTradeUrl());
                        }
                    }
                    break;
                case 10:
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    String resultStr = bundle.getString("pay_result");
                    String toastMsg;
                    // Matching is case-insensitive: "success", "fail" and "cancel" map to their
                    // own messages, and any other or missing value maps to the exception message.
                    if (resultStr != null) {
                        if (resultStr.equalsIgnoreCase("success")) {
                            toastMsg = "支付成功";

                        } else if (resultStr.equalsIgnoreCase("fail")) {
                            toastMsg = "支付失败";
                        } else if (resultStr.equalsIgnoreCase("cancel")) {
                            toastMsg = "用户取消支付";
                        } else {
                            toastMsg = "支付异常";
                        }
                    } else {
                        toastMsg = "支付异常";
                    }
                    toastMessage(toastMsg);
                    break;
            }
        }
    }

    /**
     * open WeChat MiniProgram
     */
    public static void launchWeChatMiniProgram(Context context, OrderInfo orderInfo) {
        // The API is created and registered with the order's own app id, so the order decides
        // which app handles the launch.
        String appId = orderInfo.getWxAppId();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orderInfo.getGhOriId(); // 小程序原始id
        StringBuilder requestPath = new StringBuilder();
        // The token is appended straight after the path, so the path must already end with a query
        // separator; for example "pages/pay?" and token "abc" give "pages/pay?token_id=abc".
        requestPath.append(orderInfo.getPathUrl()).append("token_id=").append(orderInfo.getTokenId());
        req.path = requestPath.toString();  // 拉起小程序页面的可带参路径
        // Integer.parseInt throws NumberFormatException when the type string is not numeric.
        req.miniprogramType = Integer.parseInt(orderInfo.getMiniProgramType());// 小程序版本类型
        api.sendReq(req);
    }

    /**
     * show Copied Dialog
     */
    public static void showCopiedDialog(Context context, String url) {
        // Builds a one-button dialog whose button just dismisses it.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage("已复制到剪切板");
        alertBuilder.setInverseBackgroundForced(true);
        alertBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }


    /**
     * 拉起收银台支付
     *
     * @param getPayInfoBeanRespBean 支付参数
     */
    private void startCashierPay(GetPayInfoBeanRespBean getPayInfoBeanRespBean) {
        // Copies each server field into a JSON object under the key name the cashier expects, then
        // hands the JSON string to PayUtil.CashierPay; the string is passed on whether or not a
        // put failed.
        JSONObject orderInfo = new JSONObject();
        try {

            orderInfo.put("version", getPayInfoBeanRespBean.getVersion());//接口版本
            orderInfo.put("sign_type", getPayInfoBeanRespBean.getSign_type());//签名方式
            orderInfo.put("mer_no", getPayInfoBeanRespBean.getMer_no());//商户号
            orderInfo.put("mer_key", getPayInfoBeanRespBean.getMer_key());  //商户认证签名
            orderInfo.put("mer_order_no", getPayInfoBeanRespBean.getMer_order_no());//订单号
            orderInfo.put("create_time", getPayInfoBeanRespBean.getCreate_time());//创建交易时间
            orderInfo.put("expire_time", getPayInfoBeanRespBean.getExpire_time());//订单过期时间
            orderInfo.put("order_amt", getPayInfoBeanRespBean.getOrder_amt());  //订单金额
            orderInfo.put("notify_url", getPayInfoBeanRespBean.getNotify_url());//回调地址
            orderInfo.put("return_url", getPayInfoBeanRespBean.getReturn_url());//返回地址
            orderInfo.put("create_ip", getPayInfoBeanRespBean.getCreate_ip());//客户端创建交易IP
            orderInfo.put("goods_name", getPayInfoBeanRespBean.getGoods_name());//商品名称
            orderInfo.put("store_id", getPayInfoBeanRespBean.getStore_id());//门店号
            orderInfo.put("product_code", getPayInfoBeanRespBean.getProduct_code());//产品类型
            orderInfo.put("clear_cycle", getPayInfoBeanRespBean.getClear_cycle());//清算周期
            orderInfo.put("pay_extra", getPayInfoBeanRespBean.getPay_extra());//业务扩展参数
            orderInfo.put("accsplit_flag", getPayInfoBeanRespBean.getAccsplit_flag());//交易是否分账
            orderInfo.put("jump_scheme", getPayInfoBeanRespBean.getJump_scheme());//支付成功跳转地址
            orderInfo.put("sign", getPayInfoBeanRespBean.getSign());//签名
        } catch (Exception e) {
            e.getStackTrace();
        }
        PayUtil.CashierPay(this, orderInfo.toString());
    }

    /**
     * Runs from onResume, so coming back from a payment page or app refreshes balance and options.
     */
    private void loadRechargeInfo() {
        mPresenter.getRechargeInfo();
    }

    /**
     * Checks run in order: an amount must be chosen, the tile picked by firstSelected must have a
     * payment, and that payment needs a pay_url.
     */
    private void submitRecharge() {
        if (selectedRechargeId == 0) {
            toastMessage("请选择充值金额");
            return;
        }
        GetRechargeInfoRespBean.PaymentData chose;
        if (firstSelected) {
            chose = firstPayment;
        } else {
            chose = secondPayment;

        }
        if (chose == null) {
            toastMessage("支付配置错误，请联系客服");
            return;
        }
        if (TextUtils.isEmpty(chose.getPay_url())) {
            ToastUtil.show(this, "支付配置错误，请联系客服");
            return;
        }
        // Arguments in order: pay URL, the fixed value 1, origin, origin id, recharge id, user
        // token and payment type, all numbers passed as strings.
        mPresenter.getPayInfo(chose.getPay_url(), 1,String.valueOf(origin),String.valueOf(originId), String.valueOf(selectedRechargeId), UserManager.getInstance(this).getToken(),String.valueOf(chose.getPayment_type()));
    }

    @Override
    public void showRechargeInfo(GetRechargeInfoRespBean rechargeInfo) {
        // Stored before use so click handlers and the limit page link see the latest response.
        this.rechargeInfo = rechargeInfo;
        List<GetRechargeInfoRespBean.PaymentData> payments = this.rechargeInfo.getPayment_lists();
        // With a non-empty list the grid is rebuilt on the first payment's amounts; the second
        // tile appears only when the list has exactly two entries, so with three or more it stays
        // hidden.
        if (payments != null && !payments.isEmpty()) {
            if (payments.size() >= 1) {
                firstPayment = payments.get(0);
                adapter = new RechargeAmountAdapter(mContext, firstPayment.getRecharge_amount_lists());
                recyclerView.setAdapter(adapter);
                ImageLoader.load(mContext, firstPayment.getIcon(), firstIcon);
                firstName.setText(firstPayment.getName());
                // The offer label shows when this payment's type equals the offer pay type and the
                // offer text is not empty; otherwise it is hidden.
                if (payments.get(0).getPayment_type().equals(rechargeInfo.getRecharge_offer_pay_type())
                        && !TextUtils.isEmpty(rechargeInfo.getRecharge_offer_flag_text())) {
                    firstOfferView.setVisibility(View.VISIBLE);
                    firstOfferView.setText(rechargeInfo.getRecharge_offer_flag_text());
                } else {
                    firstOfferView.setVisibility(View.GONE);
                }
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            if (payments.size() == 2) {
                secondPayment = payments.get(1);
                // The second tile starts with its gray icon; the default selection below sets the
                // final colors.
                ImageLoader.load(mContext, secondPayment.getIcon_gray(), secondIcon);
                secondName.setText(secondPayment.getName());
                if (payments.get(1).getPayment_type().equals(rechargeInfo.getRecharge_offer_pay_type())
                        && !TextUtils.isEmpty(rechargeInfo.getRecharge_offer_flag_text())) {
                    secondOfferView.setVisibility(View.VISIBLE);
                    secondOfferView.setText(rechargeInfo.getRecharge_offer_flag_text());
                } else {
                    secondOfferView.setVisibility(View.GONE);
                }
                secondLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            // The first tile is clicked when its type matches the default pay type; otherwise the
            // second tile is clicked when two exist, else the first. performClick runs onClick at
            // once, which reloads the grid and preselects an amount.
            if (payments.get(0).getPayment_type().equals(rechargeInfo.getDefault_pay_type())) {
                firstLayout.performClick();
            } else {
                if (payments.size() == 1) {
                    firstLayout.performClick();
                } else {
                    secondLayout.performClick();
                }
            }

            // Grid taps replace the preselected amount with the tapped one.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    selectedRechargeId = RechargeActivity.this.adapter.getItem(position).getRecharge_id();
                    RechargeActivity.this.adapter.setSelectedPosition(position);

                }
            });
        } else {
            // An empty payment list is treated as a balance check: with no pending pay tip and a
            // balance that differs from the previous one, for example "100" before and "160" now,
            // the success dialog shows.
            if (TextUtils.isEmpty(UserManager.getInstance(mContext).getPendingPayTip())) {
                // 余额变化时提示充值成功
                if (balance != null && !balance.equals(this.rechargeInfo.getBalance())) {
                    if(successDialog == null){
                        successDialog = new BaseDialog(mContext, "充值成功");
                        successDialog.show();
                    } else {
                        successDialog.show();
                    }
                }
            }
        }
        // For every response, the first-call flag is copied to the user info and the balance is
        // stored for the next comparison and displayed.
        UserManager.getInstance(mContext).getUserInfo().setIsFistCalls(this.rechargeInfo.getIsFistCalls());
        balance = this.rechargeInfo.getBalance();
        balanceView.setText(balance);
    }

    @Override
    public void onClick(View v) {
        // Tile clicks come from the user or from performClick in showRechargeInfo; the submit
        // button starts the order request.
        int id = v.getId();
        if (id == R.id.fl_first_layout) {
            // Guards clicks that arrive before any recharge info is loaded.
            if (rechargeInfo == null || rechargeInfo.getPayment_lists() == null || rechargeInfo.getPayment_lists().size() < 1) {
                toastMessage("支付配置错误，请联系客服");
                return;
            }
            adapter.setNewData(firstPayment.getRecharge_amount_lists());
            // The selected tile gets black text and its color icon, the other one gray text and
            // its gray icon.
            firstName.setTextColor(Color.parseColor("#000000"));
            ImageLoader.load(mContext, firstPayment.getIcon(), firstIcon);
            if (secondPayment != null) {
                ImageLoader.load(mContext, secondPayment.getIcon_gray(), secondIcon);
                secondName.setTextColor(Color.parseColor("#9A9A9A"));
            }
            firstSelected = true;
            amountList = this.rechargeInfo.getPayment_lists().get(0).getRecharge_amount_lists();
            adapter.setNewData(amountList);
            // Selection starts at index 0; the loop then stops at the first item with is_first 1,
            // or otherwise ends on the last is_recommend item. For example, [recommend, plain,
            // recommend] selects 2, and [recommend, first] selects 1.
            selectAmount(0);
            for (int i = 0; i < amountList.size(); i++) {
                if (amountList.get(i).getIs_first() == 1) {
                    selectAmount(i);
                    break;
                } else if (amountList.get(i).getIs_recommend() == 1) {
                    selectAmount(i);
                }
            }
        } else if (id == R.id.fl_second_layout) {
            if (rechargeInfo == null || rechargeInfo.getPayment_lists() == null || rechargeInfo.getPayment_lists().size() < 1) {
                toastMessage("支付配置错误，请联系客服");
                return;
            }
            // Mirrors the first-tile branch using payment entry 1.
            adapter.setNewData(secondPayment.getRecharge_amount_lists());
            ImageLoader.load(mContext, secondPayment.getIcon(), secondIcon);
            secondName.setTextColor(Color.parseColor("#000000"));
            if (firstPayment != null) {
                ImageLoader.load(mContext, firstPayment.getIcon_gray(), firstIcon);
                firstName.setTextColor(Color.parseColor("#9A9A9A"));
            }
            amountList = this.rechargeInfo.getPayment_lists().get(1).getRecharge_amount_lists();
            adapter.setNewData(amountList);
            selectAmount(0);
            for (int i = 0; i < amountList.size(); i++) {
                if (amountList.get(i).getIs_first() == 1) {
                    selectAmount(i);
                    break;
                } else if (amountList.get(i).getIs_recommend() == 1) {
                    selectAmount(i);
                }
            }
            // Set after the amount loop, unlike the first branch, which sets its flag before it.
            firstSelected = false;
        } else if (id == R.id.iv_submit) {
            submitRecharge();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A payCode of "2" in the incoming data URI toasts success; other values and intents
        // without data are silent.
        Uri uri = intent.getData();
        if (uri != null) {
            String payStatus = uri.getQueryParameter("payCode");
            if ("2".equals(payStatus)) {
                toastMessage("支付成功");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume is what triggers the balance comparison in showRechargeInfo.
        loadRechargeInfo();
    }

    @Override
    public void showPayInfo(PayInfoResp infoResp) {
        // A missing info block stops here with a toast, before mode or ident are read.
        GetPayInfoBeanRespBean response = infoResp.getInfo();
        if (response == null) {
            ToastUtil.show(this, "支付配置错误，请联系客服");
            return;
        }
        // Mode 1 selects a native SDK flow by ident, and an unknown ident does nothing; any other
        // mode opens an H5 page by its open type.
        if (infoResp.getMode() == 1) {
            switch (infoResp.getIdent()) {
                case "sandpay_ali_sdk":
                    startCashierPay(response);
                    break;
                case "wechat":
                    // The API is created without an app id and registered with the response app id
                    // before the PayReq fields are copied from the server response.
                    final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
                    msgApi.registerApp(response.getAppid());
                    final PayReq request = new PayReq();
                    request.appId = response.getAppid();
                    request.partnerId = response.getPartnerid();
                    request.prepayId = response.getPrepayid();
                    request.nonceStr = response.getNoncestr();
                    request.timeStamp = response.getTimestamp();
                    request.packageValue = response.getPackageValue();
                    request.sign = response.getSign();
                    msgApi.sendReq(request);
                    break;
                case "mini_wechat":
                    String appId = response.getAppid();
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = response.getUserName(); // 小程序原始id
                    req.path = response.getPath();  // 拉起小程序页面的可带参路径
                    // The mini program type is fixed at 0 here, unlike launchWeChatMiniProgram,
                    // which reads it from the order.
                    req.miniprogramType = 0;// 小程序版本类型
                    api.sendReq(req);
                    break;
                case "alipay":
                    // payV2 blocks until the payment finishes, so it runs on a new thread and
                    // posts its result map to payHandler as message what 1.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(mContext);
                            Map<String, String> result = alipay.payV2(response.getPay_info(), true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };

                    // 在子线程中发起支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                default:
                    break;
            }

        } else {
            // H5 modes need a URL. Type 1 loads it with the referrer, type 2 opens it through
            // DeviceUtils, type 3 loads it without a referrer, and other types do nothing.
            if(TextUtils.isEmpty(response.getUrl())){
                ToastUtil.show(mContext, "支付配置错误，请联系客服");
                return;
            }
            switch (infoResp.getH5OpenType()) {
                case 1:
                    if(webLauncher == null){
                        webLauncher = new WebViewHelper(mContext);
                    }
                    webLauncher.loadUrl(response.getUrl(),infoResp.getReferrer());
                    break;
                case 2:
                    DeviceUtils.openUri(mContext, response.getUrl());
                    break;
                case 3:
                    if(webLauncher == null){
                        webLauncher = new WebViewHelper(mContext);
                    }
                    webLauncher.loadUrl(response.getUrl(), null);
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the web helper, if one was created, when the screen goes away.
        super.onDestroy();
        if(webLauncher != null){
            webLauncher.destroy();
        }
    }

    @SuppressLint("HandlerLeak")
    public void initPayHandler(){
        payHandler = new WeakHandler<RechargeActivity>(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                        @SuppressWarnings("unchecked")
                        Map<String, String> payResult = (Map<String, String>) msg.obj;
                        String resultInfo = payResult.get("resultStatus");
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultInfo, "9000")) {
                            toastMessage("支付成功");
                        } else {
                            toastMessage("支付失败");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Amount list of the selected tile, set by tile clicks and handed to the adapter so grid
     * positions match selectAmount indexes.
     */
    private List<GetRechargeInfoRespBean.RechargeAmountData> amountList;

}
