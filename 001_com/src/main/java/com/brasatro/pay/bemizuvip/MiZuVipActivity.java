/*
 * Runs a membership purchase screen. The screen gets a RiceInfoBean through showRiceInfo, shows up
 * to two payment channels as the first and second layouts, and fills a ViewPager with one
 * MiZuVipFragment per priced item. A RecyclerView list of the same items stays in step with the
 * pager. Clicking a channel or an item updates the shared selectedRiceId and firstSelected fields,
 * which submitPay reads to ask the presenter for pay info. showPayInfo then sends the order to a
 * WeChat mini program, native WeChat, sandpay, Alipay or an H5 page, and payment results come back
 * through the handler, onActivityResult or onNewIntent. Channel clicks dereference firstPayList
 * and secondPayList, so showRiceInfo has to run before any of them.
 */
package com.brasatro.pay.bemizuvip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.basebizguotang.base.page.LiveInviteInterceptor;
import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.basebizguotang.base.resource.ResourceManager;
import com.basebizguotang.base.widget.TabPagerAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.pay.paytypelibrary.OrderInfo;
import com.pay.paytypelibrary.PayUtil;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.GetPayInfoBeanRespBean;
import com.brasatro.pay.bean.MizuInfo;
import com.brasatro.pay.bean.PayInfoResp;
import com.brasatro.pay.bean.RiceInfoBean;
import com.brasatro.pay.web.WebViewHelper;
import com.albenix.usermanager.UserManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prirelia.tool.ToastUtil;
import com.uikitguotang.uikit.PagerSlidingTabStripUser;
import com.uikitguotang.uikit.TopBarView;
import com.uikitguotang.uikit.handler.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MiZuVipActivity extends YRBaseActivity<PowerPayContract> implements PowerPayView, LiveInviteInterceptor, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Both origin fields stay 0 when neither the intent nor the saved bundle supplies them, and
     * submitPay sends them as the string "0".
     */
    private int origin = 0;
    private int originId = 0;
    private RiceInfoBean riceInfo;
    private MizuInfo mizuInfo;
    private TextView firstName;
    private TextView secondName;
    private ImageView firstImg;
    private ImageView secondImg;
    private PagerSlidingTabStripUser tabStrip;
    private ViewPager viewPager;
    private RecyclerView recycler;
    private SVGAImageView submitView;
    private PaymentAdapter paymentAdapter;
    private List<BaseMvpFragment> fragments = new ArrayList<>();
    private LinearLayout firstLayout, secondLayout;
    /**
     * Set only in showRiceInfo; secondPayList stays null when the server sends a single channel.
     */
    private RiceInfoBean.PayList firstPayList, secondPayList;
    /**
     * Receives the Alipay result as message 1 from the worker thread started in showPayInfo, so it
     * must exist before any Alipay payment starts.
     */
    public WeakHandler handler;
    /**
     * Picks which PayList submitPay and onItemClick read; it defaults to false until a channel
     * layout is clicked.
     */
    private boolean firstSelected;
    private String anchorId;
    private WebViewHelper payHelper;
    /**
     * 0 means no item is chosen, and submitPay refuses to continue in that case.
     */
    private int selectedRiceId;
    private LinearLayout payTypeLayout;

    private void initView() {
        TopBarView topBar = findViewById(R.id.title);
        topBar.setTitle(ResourceManager.getInstance().getString(R.string.pay_clan_privilege));
        payTypeLayout = findViewById(R.id.ll_pay_type_layout);
        firstName = findViewById(R.id.tv_first_name);
        secondName = findViewById(R.id.tv_second_name);
        firstImg = findViewById(R.id.iv_first_img);
        secondImg = findViewById(R.id.iv_second_img);
        tabStrip = findViewById(R.id.tab_view);
        viewPager = findViewById(R.id.viewpager);
        recycler = findViewById(R.id.recycler);
        submitView = findViewById(R.id.submit);
        firstLayout = findViewById(R.id.ll_first_layout);
        secondLayout = findViewById(R.id.ll_second_layout);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        setupAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_mizu_vip;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // Params come first and the handler comes last; views are bound before any presenter
        // callback can touch them.
        initParams(savedInstanceState);
        initView();
        initHandler();
    }

    @SuppressLint("HandlerLeak")
    public void initHandler() {
        handler = new WeakHandler<MiZuVipActivity>(MiZuVipActivity.this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1 is handled; any other what value is ignored.
                switch (msg.what) {
                    // 支付宝支付
                    case 1:
                        Map<String, String> result = (Map<String, String>) msg.obj;
                        String resultStatus = result.get("resultStatus");
                        String toastMessage;
                        if (TextUtils.equals(resultStatus, "9000")) {
                            toastMessage = "支付成功";
                        } else {
                            toastMessage = "支付失败";
                        }
                        toastMessage(toastMessage);
                        // The presenter call also runs on each onResume, so the same request
                        // repeats after every Alipay result.
                        mPresenter.onSubmitClick();
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onSubmitClick();
    }

    private void initParams(Bundle savedInstanceState) {
        if (getIntent() != null) {
            origin = getIntent().getIntExtra("origin", 0);
            originId = getIntent().getIntExtra("origin_id", 0);
            anchorId = getIntent().getStringExtra("anchor_id");
        }
        // When a saved bundle holds them, its values replace the intent extras.
        if (savedInstanceState != null && savedInstanceState.containsKey("origin")) {
            origin = savedInstanceState.getInt("origin");
            originId = savedInstanceState.getInt("origin_id");
            anchorId = savedInstanceState.getString("anchor_id");
        }

    }

    private void setupAdapter() {
        paymentAdapter = new PaymentAdapter();
        recycler.setAdapter(paymentAdapter);
        paymentAdapter.setOnItemClickListener(this);

    }

    @Override
    protected PowerPayContract initPresenter() {
        return new PowerPayPresenter(this, this);
    }

    @Override
    public void showRiceInfo(RiceInfoBean vipInfoBean) {
        riceInfo = vipInfoBean;
        // mizuInfo is rebuilt on each call, so fragments that already exist get fresh data through
        // setupFragments.
        mizuInfo = new MizuInfo(riceInfo.getLevel(), riceInfo.getRice_end_time_text(), riceInfo.getAvatar(), riceInfo.getNickname());
        // A non-empty end-time text picks the first animation; an empty or null one picks the
        // second.
        if (!TextUtils.isEmpty(riceInfo.getRice_end_time_text())) {
            loadSvga(submitView, "pay_clan_xf_vip.svga");
        } else {
            loadSvga(submitView, "pay_clan_open_vip.svga");
        }
        List<RiceInfoBean.PayList> paymentList = riceInfo.getPay_list();
        if (paymentList != null && paymentList.size() > 0) {
            // A payment_type of 1 is labeled WeChat and any other value Alipay; when there are two
            // channels, the second gets the opposite label of the first.
            if (paymentList.size() > 0) {
                firstPayList = paymentList.get(0);
                setupFragments();
                firstLayout.setVisibility(View.VISIBLE);
                if (firstPayList.getPayment_type() == 1) {
                    firstName.setText("微信支付");
                    firstImg.setImageResource(R.mipmap.pay_ic_mizu_wechat);
                } else {
                    firstName.setText("支付宝支付");
                    firstImg.setImageResource(R.mipmap.pay_ic_mizu_ali);
                }
                secondLayout.setVisibility(View.GONE);
            }
            if (paymentList.size() > 1) {
                secondPayList = paymentList.get(1);
                if (firstPayList.getPayment_type() == 1) {
                    firstName.setText("微信支付");
                    firstImg.setImageResource(R.mipmap.pay_ic_mizu_wechat);
                    secondName.setText("支付宝支付");
                    secondImg.setImageResource(R.mipmap.pay_ic_mizu_ali);
                } else {
                    secondName.setText("微信支付");
                    secondImg.setImageResource(R.mipmap.pay_ic_mizu_wechat);
                    firstName.setText("支付宝支付");
                    firstImg.setImageResource(R.mipmap.pay_ic_mizu_ali);
                }
                secondLayout.setVisibility(View.VISIBLE);
            }
            // The default channel is matched only against the first entry. For example, with two
            // channels of types 1 and 2 and default_pay_type 2, the second layout is clicked and
            // selectSecondPayType loads the second list.
            if (riceInfo.getDefault_pay_type() == firstPayList.getPayment_type()) {
                // performClick goes through onClick, so the chosen list reaches the adapter and
                // selectedRiceId is set right away.
                firstLayout.performClick();
            } else if (paymentList.size() == 1) {
                firstLayout.performClick();
            } else {
                secondLayout.performClick();
            }
        }
        // With a single channel, the selector row is hidden because there is nothing to switch
        // between.
        if (paymentList != null && paymentList.size() == 1) {
            payTypeLayout.setVisibility(View.GONE);
        }
    }

    private void setupFragments() {
        // Pages are built once, from the first channel only; later calls just push the new
        // mizuInfo into the existing fragments.
        if (fragments.size() > 0) {
            for (BaseMvpFragment fragment : fragments) {
                MiZuVipFragment vipFragment = (MiZuVipFragment) fragment;
                vipFragment.showMizuInfo(mizuInfo);
            }
        } else {
            List<RiceInfoBean.Payment> paymentList = firstPayList.getPayment_list();
            int currentItem = 0;
            // For each item the later match wins. At level 0 with is_recommend values [0,1,1],
            // currentItem ends at 2; at level 2 with item levels [1,2,3], it ends at 1.
            for (int position = 0; position < paymentList.size(); position++) {
                RiceInfoBean.Payment payment = paymentList.get(position);
                if (riceInfo.getLevel() == 0) {
                    //默认推荐支付项
                    if (payment.getIs_recommend() == 1) {
                        currentItem = position;
                    }
                } else {
                    if (payment.getLevel() == riceInfo.getLevel()) {
                        currentItem = position;
                    }
                }
                fragments.add(MiZuVipFragment.newInstance(payment, mizuInfo, payment.getLevel()));
            }
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
            // Keeps every page alive, so showMizuInfo can reach all fragments on the next refresh.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the list highlight on the same index as the visible page; onItemClick
                    // does the reverse, so the same position serves as both page and row index.
                    paymentAdapter.setSelectedPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tabStrip.setViewPager(viewPager);
            // This runs after setViewPager, so the tab strip and onPageSelected see the
            // preselected page.
            viewPager.setCurrentItem(currentItem);
        }
    }

    @Override
    public void showPayInfo(PayInfoResp payInfoResp) {
        GetPayInfoBeanRespBean payInfo = payInfoResp.getInfo();
        if (payInfo == null) {
            ToastUtil.show(mContext, "支付配置错误，请联系客服");
            return;
        }
        // Mode 1 dispatches on ident to an app or SDK; an ident with no matching case does
        // nothing. Any other mode is handled as an H5 URL.
        if (payInfoResp.getMode() == 1) {
            switch (payInfoResp.getIdent()) {
                //微信小程序
                case "mini_wechat":
                    String appId = payInfo.getAppid();
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = payInfo.getUserName();
                    req.path = payInfo.getPath();
                    //0正式版
                    req.miniprogramType = 0;
                    api.sendReq(req);
                    break;
                //原生微信支付
                case "wechat":
                    // The API object is created without an app id and then registered with the one
                    // from the pay info before the request is sent.
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, null);
                    wxapi.registerApp(payInfo.getAppid());
                    PayReq request = new PayReq();
                    request.appId = payInfo.getAppid();
                    request.partnerId = payInfo.getPartnerid();
                    request.prepayId = payInfo.getPrepayid();
                    request.nonceStr = payInfo.getNoncestr();
                    request.timeStamp = payInfo.getTimestamp();
                    request.packageValue = payInfo.getPackageValue();
                    request.sign = payInfo.getSign();
                    wxapi.sendReq(request);
                    break;
                case "sandpay_ali_sdk":
                    startSandPay(payInfo);
                    break;
                //支付宝支付
                case "alipay":
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                    // hands its result map back through the handler as message 1.
                    final Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(mContext);
                            Map<String, String> result = alipay.payV2(payInfo.getPay_info(), true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    new Thread(payRunnable).start();
                    break;
            }
        } else {
            if (TextUtils.isEmpty(payInfo.getUrl())) {
                ToastUtil.show(mContext, "支付配置错误，请联系客服");
                return;
            }
            // 1 and 3 both load in the shared WebViewHelper, and only 1 passes the referrer. 2
            // opens the system browser.
            int openId = payInfoResp.getH5OpenType();
            // After the empty-URL check, any open type other than 1, 2 or 3 does nothing.
            switch (openId) {
                case 1:
                    // The helper is created lazily and reused across payments; onDestroy releases
                    // it.
                    if (payHelper == null) {
                        payHelper = new WebViewHelper(mContext);
                    }
                    payHelper.loadUrl(payInfo.getUrl(), payInfoResp.getReferrer());
                    break;
                case 2:
                    com.prirelia.tool.DeviceUtils.openUri(mContext, payInfo.getUrl());
                    break;
                case 3:
                    if (payHelper == null) {
                        payHelper = new WebViewHelper(mContext);
                    }
                    payHelper.loadUrl(payInfo.getUrl(), null);
                    break;
            }

        }
    }

    private void startSandPay(GetPayInfoBeanRespBean payInfo) {
        // Each field from the pay info is copied under a key of the same name into the cashier
        // JSON.
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("version", payInfo.getVersion());
            orderJson.put("sign_type", payInfo.getSign_type());
            orderJson.put("mer_no", payInfo.getMer_no());
            orderJson.put("mer_key", payInfo.getMer_key());
            orderJson.put("mer_order_no", payInfo.getMer_order_no());
            orderJson.put("create_time", payInfo.getCreate_time());
            orderJson.put("expire_time", payInfo.getExpire_time());
            orderJson.put("order_amt", payInfo.getOrder_amt());
            orderJson.put("notify_url", payInfo.getNotify_url());
            orderJson.put("return_url", payInfo.getReturn_url());
            orderJson.put("create_ip", payInfo.getCreate_ip());
            orderJson.put("goods_name", payInfo.getGoods_name());
            orderJson.put("store_id", payInfo.getStore_id());
            orderJson.put("product_code", payInfo.getProduct_code());
            orderJson.put("clear_cycle", payInfo.getClear_cycle());
            orderJson.put("pay_extra", payInfo.getPay_extra());
            orderJson.put("accsplit_flag", payInfo.getAccsplit_flag());
            orderJson.put("jump_scheme", payInfo.getJump_scheme());
            orderJson.put("sign", payInfo.getSign());
        } catch (Exception e) {
            e.getStackTrace();
        }
        PayUtil.CashierPay(this, orderJson.toString());
    }

    /**
     * Shows a notice with one button that only dismisses the dialog.
     */
    public static void showCopiedDialog(final Context context, String mUrl) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage("已复制到剪切板");
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    public static void launchMiniProgram(Context context, OrderInfo orderInfo) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        String appId = orderInfo.getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // 将该app注册到微信
        api.registerApp(appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orderInfo.getGhOriId(); // 小程序原始id
        // No separator is added between path and query, so pathUrl must already end with one. For
        // example, "pages/pay?" and token "abc" give "pages/pay?token_id=abc".
        req.path = orderInfo.getPathUrl() + "token_id=" + orderInfo.getTokenId(); // 拉起小程序页面的可带参路径
        // parseInt throws NumberFormatException if the type string is not numeric.
        req.miniprogramType = Integer.parseInt(orderInfo.getMiniProgramType());// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }

    private void selectFirstPayType() {
        firstLayout.setBackgroundResource(R.drawable.pay_shape_mizu_pay_left_normal);
        secondLayout.setBackgroundResource(R.drawable.pay_shape_mizu_pay_right_checked);
        // The adapter keeps its selected position across the list swap, and that index is read
        // from the new list, so it must be in range there too.
        paymentAdapter.setNewData(firstPayList.getPayment_list());
        selectedRiceId = firstPayList.getPayment_list().get(paymentAdapter.getSelectedPosition()).getRice_id();
        firstSelected = true;
    }

    private void selectSecondPayType() {
        firstLayout.setBackgroundResource(R.drawable.pay_shape_mizu_pay_left_checked);
        secondLayout.setBackgroundResource(R.drawable.pay_shape_mizu_pay_right_normal);
        paymentAdapter.setNewData(secondPayList.getPayment_list());
        // Mirrors selectFirstPayType for the second channel; here secondPayList must be non-null.
        selectedRiceId = secondPayList.getPayment_list().get(paymentAdapter.getSelectedPosition()).getRice_id();
        firstSelected = false;
    }

    public void submitPay() {
        // The guards run in order: no item chosen, then no channel, then an empty pay URL. Each
        // one shows a toast and stops before the loading view appears.
        if (selectedRiceId == 0) {
            toastMessage("请选择充值金额");
            return;
        }
        RiceInfoBean.PayList payChannel = firstSelected ? firstPayList : secondPayList;
        if (payChannel == null) {
            toastMessage("支付配置错误，请联系客服");
            return;
        }
        if (TextUtils.isEmpty(payChannel.getPay_url())) {
            ToastUtil.show(MiZuVipActivity.this, "支付配置错误，请联系客服");
            return;
        }
        showLoadingView();
        // The channel's own pay URL is the endpoint, and the item id, user id, payment type and
        // anchor id come from the current selection. The reply arrives in showPayInfo.
        mPresenter.getPayInfo(payChannel.getPay_url(), 3, String.valueOf(origin), String.valueOf(originId),
                String.valueOf(selectedRiceId), UserManager.getInstance(MiZuVipActivity.this).getUserId(),
                String.valueOf(payChannel.getPayment_type()), anchorId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data != null) {
            // Only a payCode of "2" produces a toast; other codes and URIs without that parameter
            // pass silently.
            String payCode = data.getQueryParameter("payCode");
            if ("2".equals(payCode)) {
                toastMessage("支付成功");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, or without RESULT_OK, are dropped with no message.
        if (data == null) {
            return;
        }
        //支付回调
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                String payResult = bundle.getString("pay_result");
                String toastMessage;
                if (payResult != null) {
                    // The comparison ignores case. "success", "fail" and "cancel" get their own
                    // toasts, and any other value, or a missing one, gets the generic error toast.
                    if (payResult.equalsIgnoreCase("success")) {
                        toastMessage = "支付成功";
                    } else if (payResult.equalsIgnoreCase("fail")) {
                        toastMessage = "支付失败";
                    } else if (payResult.equalsIgnoreCase("cancel")) {
                        toastMessage = "用户取消支付";
                    } else {
                        toastMessage = "支付异常";
                    }
                } else {
                    toastMessage = "支付异常";
                }
                toastMessage(toastMessage);
            } else if (requestCode == 100) {

                // A token id starts the mini program; otherwise a non-empty trade URL shows the
                // copied notice. If neither is present, nothing happens.
                OrderInfo orderInfo = (OrderInfo) data.getSerializableExtra("orderInfo");
                if (orderInfo == null) {
                    return;
                }
                String tokenId = orderInfo.getTokenId();
                if (!TextUtils.isEmpty(tokenId)) {
                    launchMiniProgram(this, orderInfo);
                } else if (!TextUtils.isEmpty(orderInfo.getTradeUrl())) {
                    showCopiedDialog(this, orderInfo.getTradeUrl());
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Views are dispatched by id, so the two channel layouts and the submit animation share
        // this single listener.
        if (v.getId() == R.id.ll_first_layout) {
            selectFirstPayType();
        } else if (v.getId() == R.id.ll_second_layout) {
            selectSecondPayType();
        } else if (v.getId() == R.id.submit) {
            submitPay();
        }
    }

    public void loadSvga(SVGAImageView view, String res) {
        SVGAParser parser = new SVGAParser(mContext);
        parser.parse(res, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                // Parsing finishes later, so the view is checked again before the parsed animation
                // is applied and reset to frame 0; a parse error is ignored.
                if (view != null) {
                    view.setVideoItem(videoItem);
                    view.setLoops(0);
                    view.stepToFrame(0, true);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // payHelper exists only if an H5 payment with open type 1 or 3 was started.
        if (payHelper != null) {
            payHelper.destroy();
        }
    }

    @Override
    public boolean isAllowShowLiveInvite(HashMap<String, String> submitParams) {
        // Returns false for any parameters, so this screen always declines the live invite.
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RiceInfoBean.Payment payment = (RiceInfoBean.Payment) adapter.getItem(position);
        if (firstSelected) {
            // The item id is read by position from the active channel's list, not from the clicked
            // adapter item. The same position then moves the pager, whose pages were built from
            // the first channel.
            selectedRiceId = firstPayList.getPayment_list().get(position).getRice_id();
        } else {
            selectedRiceId = secondPayList.getPayment_list().get(position).getRice_id();
        }
        paymentAdapter.setSelectedPosition(position);
        viewPager.setCurrentItem(position);
    }
}
