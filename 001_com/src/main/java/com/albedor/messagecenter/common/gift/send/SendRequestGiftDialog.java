/*
 * Shows a bottom-anchored gift picker for sending gifts to one remote IM user, and sends the
 * chosen gift through the MVP presenter. initEventAndData reads the remote id, live-room flag and
 * guide flag, binds views in initView, then calls mPresenter.init. The contract's view callbacks
 * fill the UI: showGiftListInfo builds the top tab list and the paged gift grid, and updateList
 * refreshes balance, level and bag counts after a send. mGiftListResp, mCurrentSelectGift,
 * sendType and mViewPagerAdapter are shared between tab clicks, page rebuilds and the submit path.
 * An optional three-step guide overlay can run once after the tab list's first layout.
 */
package com.albedor.messagecenter.common.gift.send;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.basebizguotang.base.util.WebHelper;
import com.basebizguotang.base.mvp.BaseMvpDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.AvchatGiftData;
import com.albedor.messagecenter.bean.AvchatGitBannerData;
import com.albedor.messagecenter.bean.resp.GiftListResp;
import com.albedor.messagecenter.bean.resp.SendGiftResp;
import com.albedor.messagecenter.util.CacheHelper;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.UserManager;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;
import com.prirelia.tool.ToastUtil;
import com.uikitguotang.uikit.SpotlightDrawable;
import com.uikitguotang.uikit.dialog.ConfirmDialog;
import com.uikitguotang.uikit.loading.LoadingView;

import java.util.List;

/**
 * Reads its state from the fragment arguments, so instances should come from the getInstance
 * factories rather than a bare constructor.
 */
public class SendRequestGiftDialog
        extends BaseMvpDialogFragment<SendRequestGiftContract.Presenter>
        implements SendRequestGiftContract.View, View.OnClickListener {
    
    /**
     * These keys serve both the argument bundle and the saved-instance bundle; only the first two
     * are written by onSaveInstanceState, so a restored dialog reads the guide flag as false.
     */
    private static final String EXTRA_KEY_REMOTE_IM_ID = "remote_im_id";
    private static final String EXTRA_KEY_IS_LIVE_GIFT = "is_live_gift";
    private static final String EXTRA_KEY_IS_NEED_GUIDE = "is_need_guide";
    
    /**
     * With no flags stored, initEventAndData reads both the live-room and guide flags as false.
     */
    public static SendRequestGiftDialog getInstance(String remoteIMId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_REMOTE_IM_ID, remoteIMId);
        SendRequestGiftDialog dialog = new SendRequestGiftDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
    
    /**
     * IsSendGift is stored under the live-gift key; it is the flag that lets type "3" gifts be
     * sent and is passed to the presenter and the page adapters.
     */
    public static SendRequestGiftDialog getInstance(String remoteIMId,
                                                    boolean IsSendGift) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_REMOTE_IM_ID, remoteIMId);
        bundle.putBoolean(EXTRA_KEY_IS_LIVE_GIFT, IsSendGift);
        SendRequestGiftDialog dialog = new SendRequestGiftDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
    
    /**
     * needGuide requests the three-step overlay, which showGiftListInfo starts after the tab
     * list's first layout.
     */
    public static SendRequestGiftDialog getInstance(String remoteIMId, boolean IsSendGift, boolean needGuide) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_REMOTE_IM_ID, remoteIMId);
        bundle.putBoolean(EXTRA_KEY_IS_LIVE_GIFT, IsSendGift);
        bundle.putBoolean(EXTRA_KEY_IS_NEED_GUIDE, needGuide);
        SendRequestGiftDialog dialog = new SendRequestGiftDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
    
    // 充值元宝
    private TextView        mTvBalance;
    // 选择礼物数量
    private LinearLayout    mLlSelectNumber;
    // 礼物列表
    private ViewPager       mViewPager;
    // 礼物列表指示器
    private LinearLayout    mLlIndicator;
    // 显示礼物数量
    private TextView        mTvGiftNumber;
    // 赠送
    private TextView        mIvSubmit;
    // 点击关闭回调
    private OnCloseClickListener mOnCloseClickListener;
    // 初始化加载状态
    private LoadingView          mLoading;
    // 远程用户id
    private String mRemoteIMId;
    // 选择的礼物
    private AvchatGiftData mCurrentSelectGift;
    // 获取礼物列表返回对象
    private GiftListResp   mGiftListResp;
    // 是否是在直播间发送礼物
    private boolean        IsSendLiveGift = false;
    // Top Tab Adapter
    private GiftTopTabAdapter mTopTabAdapter;
    // Page Adapter
    private GiftPagerAdapter  mViewPagerAdapter;
    // 进度
    private View             mVProgress;
    /**
     * Secondary bar drawn behind the progress bar; showLevel makes it 20dp wider than the
     * progress, capped at the container width.
     */
    private RoundedImageView mRivLevelCache;
    private TextView         mTvLevel;
    private TextView         mTvUpdateLevelInfo;
    // 进度条容器
    private RelativeLayout   mRlLevelProgress;
    // Top Tab
    private RecyclerView     mRvTab;
    /**
     * Banner container, shown only when the gift list has a banner whose title differs from the
     * one cached when the user closed it.
     */
    private RelativeLayout   mRlGiftBannerBg;
    private ImageView        mIvGiftBanner;
    private ImageView        mIvGiftBannerClose;
    private ImageView        iv_change_tab;//切换节目的
    /**
     * Guide overlays for steps 1 to 3, shown in that order by showGuide, showGuide2 and
     * showGuide3.
     */
    private RelativeLayout mRlGuide1;
    private RelativeLayout mRlGuide2;
    private RelativeLayout mRlGuide3;
    private ImageView      mIvSendGiftGuide;//发送按钮
    private ImageView      mIvBagGuide;//背包
    /**
     * False from the start of guide step 1 until step 2 is tapped; getCanceledOnTouchOutside
     * returns this value.
     */
    private boolean isCanBack=true;
    
    private ImageView mIvBgTop;
    /**
     * Cleared when the guide starts, so the overlay runs at most once for this instance even if
     * showGiftListInfo is called again.
     */
    private boolean   isNeedGuide = false;
    
    /**
     * Invoked from onDestroy, so it fires however the dialog goes away, not only when the root
     * view is clicked.
     */
    public static interface OnCloseClickListener {
        public void onCloseClick();
    }
    
    public void setCloseClickListener(
            OnCloseClickListener onCloseListener) {
        this.mOnCloseClickListener = onCloseListener;
    }
    
    /**
     * Set to 0 by showGiftListInfo and ordinary tabs, and to 1 by the bag tab or the guide; it is
     * passed to sendRequestGift and decides whether updateList edits the bag list.
     */
    private int sendType;//0=不是我的礼物，1=是我的礼物
    
    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_dialog_send_request_gift;
    }
    
    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // Arguments come first; a non-null saved bundle below then overrides all three values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRemoteIMId = bundle.getString(EXTRA_KEY_REMOTE_IM_ID);
            IsSendLiveGift = bundle.getBoolean(EXTRA_KEY_IS_LIVE_GIFT, false);
            isNeedGuide = bundle.getBoolean(EXTRA_KEY_IS_NEED_GUIDE, false);
        }
        if (savedInstanceState != null) {
            mRemoteIMId = savedInstanceState.getString(EXTRA_KEY_REMOTE_IM_ID);
            IsSendLiveGift = savedInstanceState.getBoolean(EXTRA_KEY_IS_LIVE_GIFT, false);
            isNeedGuide = savedInstanceState.getBoolean(EXTRA_KEY_IS_NEED_GUIDE, false);
        }
        // Views are bound before mPresenter.init so that any view callback it triggers finds
        // non-null fields.
        initView();
        mPresenter.init(IsSendLiveGift);
    }
    
    @Override
    protected SendRequestGiftContract.Presenter initPresenter() {
        return new SendRequestGiftPresenter(mActivity, this);
    }
    
    /**
     * Writes the remote id and live flag so a recreated dialog keeps its target and sending mode.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_REMOTE_IM_ID, mRemoteIMId);
        outState.putBoolean(EXTRA_KEY_IS_LIVE_GIFT, IsSendLiveGift);
    }
    
    /**
     * Keeps the guide from being skipped by tapping outside while steps 1 and 2 are showing.
     */
    @Override
    protected boolean getCanceledOnTouchOutside() {
        if(!isCanBack){
            return false;
        }
        return true;
    }
    
    @Override
    protected float getDimAmount() {
        return 0;
    }
    
    @Override
    protected float getLayoutWidth() {
        return 1;
    }
    
    
    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
    
    @Override
    public void showTextPrice(String textPrice) {
        if (mTvBalance != null) {
            mTvBalance.setText(textPrice);
        }
    }
    
    /**
     * Makes the loading view visible and starts its animation; hideInitLoadingView is the matching
     * reverse.
     */
    @Override
    public void showInitLoadingView() {
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startLoading();
        mLoading.reset();
    }
    
    @Override
    public void showInitFailedView(String failedMsg) {
        // The retry action refetches the list with the same live-room flag the dialog was opened
        // with.
        mLoading.showError(failedMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getGiftList(IsSendLiveGift);
            }
        });
    }
    
    @Override
    public void showEmptyView() {
        // Used for any empty gift page, not only the bag; the text colour is ARGB with alpha 0x4d
        // over a light grey.
        mLoading.setEmptyContent(R.mipmap.uikit_ic_gift_bag_empty, "背包空空的，啥也没有");
        mLoading.setIconMargin(0, DeviceUtils.dp2px(mActivity, 8), 0, 0);
        mLoading.setTextStyle(Color.parseColor("#4dd1d1d1"), 14);
    }
    
    @Override
    public void hideInitLoadingView() {
        mLoading.setVisibility(View.GONE);
        mLoading.stopLoading();
    }
    
    @Override
    public void showToastMessage(String msg) {
        ToastUtil.showToast(mActivity, msg);
    }
    
    @Override
    public void setBtnSendImageRes(int resId) {
        mIvSubmit.setBackgroundResource(resId);
    }
    
    /**
     * Called after a send. Besides refreshing balance and level, it updates the bag copy in place
     * when the gift came from the bag. Positions assume eight gifts per page: a match at list
     * index 10 is rebuilt as slot 10 % 8 = 2 on page 10 / 8 = 1.
     */
    @Override
    public void updateList(SendGiftResp sendGiftResp) {
        if (mTvBalance != null) {
            mTvBalance.setText(sendGiftResp.getBalance());
        }
        // 显示等级
        showLevel(sendGiftResp.getUser_current_exp(), sendGiftResp.getUser_level_exp(), sendGiftResp.getUser_grade());
        // 更新背包礼物列表
        if (sendType == 1) {
            // A gift id of 0 means the response names no bag gift, so there is nothing to update.
            if (sendGiftResp.getGift_id() == 0) {
                return;
            }
            for (int i = 0; i < mGiftListResp.getUser_bag_gift_lists().size(); i++) {
                if (sendGiftResp.getGift_id() == mGiftListResp.getUser_bag_gift_lists().get(i).getGift_id()) {
                    // A remaining count of 0 removes the entry and rebuilds from the first page
                    // with the number reset to 1.
                    if (sendGiftResp.getGift_num() == 0) {
                        mGiftListResp.getUser_bag_gift_lists().remove(i);
                        showBagGiftList(0, 0, true);
                        // showBagGiftList has already picked index 0 when the list is non-empty,
                        // so this only repeats that choice for lists of two or more.
                        if (mGiftListResp.getUser_bag_gift_lists().size() > 1) {
                            mCurrentSelectGift = mGiftListResp.getUser_bag_gift_lists().get(0);
                        }
                    } else {
                        // The count is kept as a string on the gift bean, so the new integer is
                        // converted before being stored.
                        mGiftListResp.getUser_bag_gift_lists().get(i).setGift_num(String.valueOf(sendGiftResp.getGift_num()));
                        showBagGiftList(i % 8, i / 8, false);
                        mCurrentSelectGift = mGiftListResp.getUser_bag_gift_lists().get(i);
                    }
                    // Stops at the first entry with a matching id, so only one entry is updated
                    // even if ids repeat.
                    return;
                }
            }
        }
    }
    
    /**
     * Bar widths are set inside post so the container's width has been measured. For example, with
     * a 600px container, 30 of 120 exp gives 0.25 and a 150px bar, and the secondary bar becomes
     * 150px plus 20dp, capped at 600px. When user_level_exp is 0 or less, both bars keep their
     * current widths.
     */
    @Override
    public void showLevel(int user_current_exp, int user_level_exp, int user_grade) {
        // 进度条显示
        mRlLevelProgress.post(new Runnable() {
            @Override
            public void run() {
                int progressMaxLength = mRlLevelProgress.getWidth();
                
                if (user_level_exp > 0) {
                    float progress = (float) user_current_exp / (float) user_level_exp;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVProgress.getLayoutParams();
                    layoutParams.width = (int) (progressMaxLength * progress);
                    mVProgress.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRivLevelCache.getLayoutParams();
                    int addLength = layoutParams.width + DeviceUtils.dp2px(mActivity, 20);
                    if (addLength < progressMaxLength) {
                        layoutParams1.width = addLength;
                    } else {
                        layoutParams1.width = progressMaxLength;
                    }
                    mRivLevelCache.setLayoutParams(layoutParams1);
                }
            }
        });
        
        // The labels are set at once, outside the posted runnable; the second label shows the exp
        // still needed, for example 120 - 30 = 90.
        mTvLevel.setText(user_grade + "");
        mTvUpdateLevelInfo.setText((user_level_exp - user_current_exp) + "");
    }
    
    /**
     * Binds the views and wires the click targets to onClick; the root view's click closes the
     * page, and the user data is refreshed each time the dialog builds its views.
     */
    private void initView() {
        mLlSelectNumber = (LinearLayout) mRootView.findViewById(R.id.ll_select_number);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
        mLlIndicator = (LinearLayout) mRootView.findViewById(R.id.ll_indicator);
        mTvBalance = (TextView) mRootView.findViewById(R.id.tv_balance);
        mTvGiftNumber = (TextView) mRootView.findViewById(R.id.tv_gift_number);
        mIvSubmit = (TextView) mRootView.findViewById(R.id.iv_submit);
        mLoading = (LoadingView) mRootView.findViewById(R.id.loading);
        // 立即充值
        mRootView.findViewById(R.id.tv_recharge).setOnClickListener(this);
        // 弹出礼物数量选项框
        mRootView.findViewById(R.id.ll_select_number).setOnClickListener(this);
        // 提交, 发送礼物
        mRootView.findViewById(R.id.iv_submit).setOnClickListener(this);
        // 页面
        mRootView.findViewById(R.id.root).setOnClickListener(this);
        // 手动刷新
        UserManager.getInstance(mActivity).refresh();
        // Top Tab
        mRvTab = mRootView.findViewById(R.id.rv_tab);
        // 等级
        mRlLevelProgress = mRootView.findViewById(R.id.rl_level_progress);
        mRivLevelCache = mRootView.findViewById(R.id.riv_level_cache);
        mVProgress = mRootView.findViewById(R.id.v_progress);
        mTvLevel = mRootView.findViewById(R.id.tv_level);
        mTvUpdateLevelInfo = mRootView.findViewById(R.id.tv_update_level_info);
        // 礼物banner
        mIvGiftBanner = mRootView.findViewById(R.id.iv_gift_banner);
        mRlGiftBannerBg = mRootView.findViewById(R.id.rl_gift_banner_bg);
        mIvGiftBannerClose = mRootView.findViewById(R.id.iv_gift_banner_close);
    
        // 引导页
        mRlGuide1 = mRootView.findViewById(R.id.rl_guide_1);
        mRlGuide2 = mRootView.findViewById(R.id.rl_guide_2);
        mRlGuide3 = mRootView.findViewById(R.id.rl_guide_3);
        mIvSendGiftGuide = mRootView.findViewById(R.id.iv_send_gift_guide);
        mIvBagGuide = mRootView.findViewById(R.id.iv_bag_guide);
        //我在想要不要放切换礼物的
        iv_change_tab= mRootView.findViewById(R.id.iv_change_tab);
    }
    
    /**
     * Dispatches by view id. Views that also use this listener but have none of these ids, such as
     * guide overlays 1 and 2, absorb the click and do nothing.
     */
    @Override
    public void onClick(View v) {
        if (R.id.tv_recharge == v.getId()) {
            // 立即充值
            dismiss();
            // The dialog is dismissed first, then the recharge page is opened with origin 6.
            RouteRequest rb = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/recharge");
            rb.withValue("origin", 6);
            rb.withValue("origin_id", 0);
            rb.navigate(mActivity);
        } else if (R.id.ll_select_number == v.getId()) {
            // 显示选择礼物数量对话框
            showSelectGiftNumberPop();
        } else if (R.id.root == v.getId()) {
            // 关闭对话框
            closeCurrPage();
        } else if (R.id.iv_submit == v.getId()) {
            // A send needs a selected gift; mCurrentSelectGift is null when the bag is empty or
            // nothing has been chosen yet.
            if (mCurrentSelectGift == null) {
                toastMessage("请选择礼物");
                return;
            }
            // The quantity sent is whatever text mTvGiftNumber shows, "1" by default or a value
            // picked from the quantity popup.
            int gift_id = mCurrentSelectGift.getGift_id();
            // 获取显示礼物数量
            String number = mTvGiftNumber.getText().toString();
            // 类型为3的礼物只能在直播间发送
            if ("3".equals(mCurrentSelectGift.getGift_type()) && !IsSendLiveGift) {
                // Type "3" gifts are refused here unless the dialog was opened in live-room mode.
                Toast.makeText(mActivity, "该礼物暂不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            // 发送礼物
            mPresenter.sendRequestGift(sendType, gift_id, mRemoteIMId, number, IsSendLiveGift);
        }
    }
    
    /**
     * 显示礼物列表
     */
    @Override
    public void showGiftListInfo(GiftListResp giftListResp) {
        // The first tab is always rendered as an ordinary list, so sendType starts at 0 whatever
        // that tab's is_pack value is.
        sendType = 0;
        mTvBalance.setText(giftListResp.getBalance_text());
        // 显示等级信息
        showLevel(giftListResp.getUser_current_exp(), giftListResp.getUser_level_exp(), giftListResp.getUser_grade());
        
        //设置可以水平滑动
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // Horizontal layout so the category tabs scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvTab.setLayoutManager(layoutManager);
        
        // A new adapter is built on each call, so the tab click listener below is attached to this
        // fresh instance.
        mTopTabAdapter = new GiftTopTabAdapter();
        mTopTabAdapter.setNewData(giftListResp.getGift_lists());
        mRvTab.setAdapter(mTopTabAdapter);
        /**
         * 切换头显示数据
         */
        mTopTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Moves the tab highlight and resets the quantity to 1 before the pages are
                // swapped.
                mTopTabAdapter.setCurrentPosition(position);
                // 改变gift数量显示
                initGiftNumber();
                // Guard for a click that arrives before mGiftListResp has been stored below.
                if (mGiftListResp == null) {
                    return;
                }
                // The bag tab's data is copied into user_bag_gift_lists, which showBagGiftList
                // reads and updateList edits after each send.
                if (mGiftListResp.getGift_lists().get(position).getIs_pack() == 1) {
                    //点击的是背包礼物
                    sendType = 1;
                    mGiftListResp.setUser_bag_gift_lists(mGiftListResp.getGift_lists().get(position).getData());
                    showBagGiftList(0, 0, true);
                } else {
                    sendType = 0;
                    showNotBagGiftList(mGiftListResp.getGift_lists().get(position).getData());
                    //点击的不是背包
                }
            }
        });
        
        // Stored so tab clicks, the guide and updateList can all reach the same response and bag
        // list.
        mGiftListResp = giftListResp;
        // Needs at least one tab; index 0 is shown first and its first gift is selected.
        showNotBagGiftList(mGiftListResp.getGift_lists().get(0).getData());
        // 设置活动banner
        if (mGiftListResp.getBanner() == null || mGiftListResp.getBanner().size() <= 0 || mGiftListResp.getBanner().get(0).getTitle().equals(CacheHelper.getGiftBannerTitle(mActivity))) {
            // Hidden when there is no banner or the first banner's title matches the one cached on
            // close, so a closed banner stays hidden until a banner with another title arrives.
            mRlGiftBannerBg.setVisibility(View.INVISIBLE);
        } else {
            // Only the first banner entry is ever loaded and given click handlers.
            mRlGiftBannerBg.setVisibility(View.VISIBLE);
            ImageLoader.load(mActivity, mGiftListResp.getBanner().get(0).getImages(), mIvGiftBanner);
            // Captured by the click and close listeners below, which act on this first banner
            // entry.
            AvchatGitBannerData bean = mGiftListResp.getBanner().get(0);
            mIvGiftBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 banners are display-only, so clicks on them do nothing.
                    if (bean.getType() == 2) {
                        return;
                    } else {
                        String url = bean.getUrl();  //点击跳转地址
                        int jump_type = bean.getJump_type();  //跳转类型
                        
                        Uri uri = Uri.parse(url).buildUpon().build();
                        // Festival banners always open the in-room web dialog with the banner's
                        // scale, before jump_type is looked at.
                        if (bean.getIs_festival() == 1) {
                            RouteRequest routeBuilder = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room_webview_dialog");
                            routeBuilder.withValue("live_room_web_url", uri.toString());
                            routeBuilder.withValue("live_room_scale", bean.getScale());
                            routeBuilder.navigate(getActivity());
                            return;
                        }
                        // jump_type picks the destination; any value not listed falls through to
                        // opening the raw url in a browser page.
                        switch (jump_type) {
                            // VIP page, opened with origin 3 like the recharge case below.
                            case 2:
                                // 跳转成为VIP界面
                                RouteRequest routeBuilder = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/be_vip");
                                routeBuilder.withValue("origin", 3);
                                routeBuilder.withValue("origin_id", 0);
                                routeBuilder.navigate(getActivity());
                                break;
                            case 3:
                                // 跳转充值界面
                                RouteRequest rb = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/recharge");
                                rb.withValue("origin", 3);
                                rb.withValue("origin_id", 0);
                                rb.navigate(getActivity());
                                break;
                            // Cases 4 and 5 pass the banner's jump_id to the detail page as
                            // movie_id.
                            case 4://活动图片详情
                                RouteRequest router4 = Router.getInstance().build("guotangapp://com.guotang.nblive/private_room/picture_detail");
                                router4.withValue("movie_id", bean.getJump_id());
                                router4.navigate(getActivity());
                                break;
                            case 5://活动视频
                                RouteRequest routerVideo = Router.getInstance().build("guotangapp://com.guotang.nblive/private_room/video_detail");
                                routerVideo.withValue("movie_id", bean.getJump_id());
                                routerVideo.navigate(getActivity());
                                break;
                            // Types 9 to 13 all open the same in-room web dialog that festival
                            // banners use.
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                                RouteRequest routeBuilder13 = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room_webview_dialog");
                                routeBuilder13.withValue("live_room_web_url", uri.toString());
                                routeBuilder13.withValue("live_room_scale", bean.getScale());
                                routeBuilder13.navigate(getActivity());
                                break;
                            // Uses the raw url string, not the Uri rebuilt above.
                            default:
                                WebHelper.openUrl(getActivity(), bean.getUrl());
                                break;
                        }
                    }
                }
            });
            // Asks for confirmation; only the left button caches the title and hides the banner,
            // while the right button just closes the prompt.
            mIvGiftBannerClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog.Builder dialog = new ConfirmDialog.Builder(mActivity);
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("点击关闭，将不再展示活动图片");
                    dialog.setCancelable(true);
                    dialog.setLeftButtonText("关闭");
                    dialog.setRightButtonText("取消");
                    dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void OnLeftClickListener() {
                            CacheHelper.setGiftBannerTitle(mActivity, bean.getTitle());
                            mRlGiftBannerBg.setVisibility(View.INVISIBLE);
                        }
                        
                        @Override
                        public void OnRightClickListener() {
                        }
                    });
                    dialog.build().show();
                }
            });
        }
        // The guide waits for the tab list's first global layout so the targets it highlights have
        // positions. The listener removes itself first, and the inner flag check keeps it from
        // showing twice.
        if (isNeedGuide) {
            mRvTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRvTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (isNeedGuide) {
                        // Tapping outside is blocked until guide step 2 is tapped.
                        isCanBack = false;
                        isNeedGuide = false;
                        showGuide();
                    }
                }
            });
        }
    }
    /**
     * 显示背包礼物列表
     */
    public void showBagGiftList(int itemIndex, int viewPagerIndex, boolean IsClearSelectNumber) {
        List<AvchatGiftData> bagGiftList = mGiftListResp.getUser_bag_gift_lists();
        mViewPagerAdapter = new GiftPagerAdapter(mActivity, bagGiftList, IsSendLiveGift);
        mViewPagerAdapter.setOnItemClickListener(new GiftPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AvchatGiftData giftBean) {
                mTvGiftNumber.setText("1");
                mCurrentSelectGift = giftBean;
            }
        });
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setSaveFromParentEnabled(false);
        // Keeps enough neighbouring pages in memory; for example, 20 gifts give 20 / 8 + 1 = 3.
        if (bagGiftList.size() > 8) {
            mViewPager.setOffscreenPageLimit(bagGiftList.size() / 8 + 1);
        } else {
            mViewPager.setOffscreenPageLimit(1);
        }
        mViewPager.setCurrentItem(viewPagerIndex);
        // 初始化页面监听
        initPageListener();
        // An empty bag shows the empty view; otherwise the loading overlay is hidden.
        if (bagGiftList == null || bagGiftList.size() == 0) {
            showEmptyView();
        } else {
            hideInitLoadingView();
        }
        if (IsClearSelectNumber) {
            mTvGiftNumber.setText("1");
        }
        // With an empty bag nothing is selected, so submit and the quantity popup both ask the
        // user to choose a gift.
        if (bagGiftList == null || bagGiftList.size() < 1) {
            //若背包为空
            mCurrentSelectGift = null;
        } else {
            // 礼物展示
            mCurrentSelectGift = bagGiftList.get(itemIndex);
            mViewPagerAdapter.setSelectedPosition(viewPagerIndex, itemIndex);
        }
    }
    /**
     * 初始化背包以外礼物列表显示
     *
     */
    private void showNotBagGiftList(List<AvchatGiftData> gift_items) {
        mViewPagerAdapter = new GiftPagerAdapter(mActivity, gift_items, IsSendLiveGift);
        mViewPagerAdapter.setOnItemClickListener(new GiftPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AvchatGiftData giftBean) {
                initGiftNumber();
                mCurrentSelectGift = giftBean;
            }
        });
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setSaveFromParentEnabled(false);
        if (gift_items.size() > 8) {
            mViewPager.setOffscreenPageLimit(gift_items.size() / 8 + 1);
        } else {
            mViewPager.setOffscreenPageLimit(1);
        }
        // 初始化页面监听
        initPageListener();
        if (gift_items == null || gift_items.size() == 0) {
            showEmptyView();
        } else {
            hideInitLoadingView();
            // 礼物展示, 默认礼物第一个
            mCurrentSelectGift = gift_items.get(0);
            mViewPagerAdapter.setSelectedPosition(0, 0);
        }
        // Runs even for an empty list, so the quantity label never keeps a count from another tab.
        initGiftNumber();
    }
    /**
     * 初始化礼物数量
     */
    private void initGiftNumber() {
        mTvGiftNumber.setText("1");
    }
    
    /**
     * 监听ViewPager分页
     */
    private void initPageListener() {
        final int pageSize = mViewPagerAdapter.getCount();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int position) {
                setIndicator(mLlIndicator, pageSize, position);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setIndicator(mLlIndicator, pageSize, 0);
    }
    
    /**
     * 设置indicator
     */
    private void setIndicator(ViewGroup indicator, int count, int currPos) {
        if (count <= 1) {
            indicator.removeAllViews();
        } else {
            indicator.removeAllViews();
            for (int index = 0; index < count; ++index) {
                ImageView imageView = new ImageView(indicator.getContext());
                imageView.setId(index);
                if (index == currPos) {
                    imageView.setBackgroundResource(R.drawable.nim_moon_page_selected);
                } else {
                    imageView.setBackgroundResource(R.drawable.nim_moon_page_unselected);
                }
                indicator.addView(imageView);
            }
        }
    }
    
    /**
     * 关闭页面
     */
    @Override
    public void onDestroy() {
        if (mOnCloseClickListener != null) {
            mOnCloseClickListener.onCloseClick();
        }
        super.onDestroy();
    }
    
    
    /**
     * Opens only when a gift is selected and it has quantity options; an empty option list returns
     * silently. The offsets of minus 20dp and minus 205dp raise the popup above the quantity
     * button instead of below it.
     */
    private void showSelectGiftNumberPop() {
        
        if (mCurrentSelectGift == null) {
            toastMessage("请选择礼物");
            return;
        }
        List<AvchatGiftData.Quantities> list = mCurrentSelectGift.getQuantities();
        if (list == null || list.isEmpty()) {
            return;
        }
        SelectGiftNumberPopWindow popWindow = new SelectGiftNumberPopWindow(mActivity, list);
        popWindow.setOnItemSelectListener(new SelectGiftNumberPopWindow.OnItemSelectListener() {
            @Override
            public void onItemSelect(String number) {
                mTvGiftNumber.setText(number);
            }
        });
        int offsetX = -DeviceUtils.dp2px(mActivity, 20);
        int offsetY = -DeviceUtils.dp2px(mActivity, 205);
        popWindow.showAsDropDown(mLlSelectNumber, offsetX, offsetY);
    }
    
    /**
     * 展示第一次引导页
     */
    private void showGuide() {
        isCanBack = false;
        mRlGuide1.post(new Runnable() {
            @Override
            public void run() {
                // 以背包按钮中心为圆心高亮
                int height = mIvBagGuide.getHeight()/2;
                int width = mIvBagGuide.getWidth()/2;
                int[] location = new int[2];
                mIvBagGuide.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int circleX = left + width;
                int circleY = top + height;
                mRlGuide1.setBackground(new SpotlightDrawable(new ColorDrawable(0xB2000000),
                        circleX,
                        circleY, 55));
            }
        });
        // The overlay's click goes to onClick, where no branch matches, so taps on it are
        // absorbed.
        mRlGuide1.setOnClickListener(this);
        mIvBagGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide looks for the tab flagged is_pack and loads its data directly, the
                // same way a bag tab click does.
                for (int i = 0; i < mGiftListResp.getGift_lists().size(); i++) {
                    // If no tab has is_pack set to 1, nothing is loaded, but the guide still moves
                    // on to step 2.
                    if (mGiftListResp.getGift_lists().get(i).getIs_pack() == 1) {
                        sendType=1;
                        // Moves the tab highlight to the bag tab so it matches the pages loaded
                        // below.
                        mTopTabAdapter.setCurrentPosition(i);
                        mGiftListResp.setUser_bag_gift_lists(mGiftListResp.getGift_lists().get(i).getData());
                        showBagGiftList(0, 0, true);
                        break;
                    }
                }
                //进入二导图
                mRlGuide1.setVisibility(View.GONE);
                // Step 1 is hidden before step 2 is shown, so only one overlay is visible at a
                // time.
                showGuide2();
            }
        });
        mRlGuide1.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示引导2
     */
    private void showGuide2() {
        mRlGuide2.setVisibility(View.VISIBLE);
        mRlGuide2.post(new Runnable() {
            @Override
            public void run() {
                // 以发送按钮区域为圆角矩形高亮
                int[] location = new int[2];
                mIvSendGiftGuide.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                mRlGuide2.setBackground(new SpotlightDrawable(new ColorDrawable(0xB2000000),
                        left,
                        top,
                        left + DeviceUtils.dp2px(mActivity, 81),
                        top + DeviceUtils.dp2px(mActivity, 34),
                        DeviceUtils.dp2px(mActivity, 8),
                        DeviceUtils.dp2px(mActivity, 8)
                ));
            }
        });
        mRlGuide2.setOnClickListener(this);
        // Tapping the send target ends steps 1 and 2, allows outside taps to close the dialog
        // again, and shows step 3.
        mIvSendGiftGuide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //进入三导图
                mRlGuide2.setVisibility(View.GONE);
                isCanBack = true;
                showGuide3();
        
            }
        });
    }
    /**
     * 展示第三次指导页
     */
    private void showGuide3() {
        // Step 3 goes away on any tap on the overlay itself.
        mRlGuide3.setVisibility(View.VISIBLE);
        mRlGuide3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlGuide3.setVisibility(View.GONE);
            }
        });
    }
}
