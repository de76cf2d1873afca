/*
 * Hosts the make-friend home screen: a tab strip and ViewPager whose child fragments arrive
 * through the presenter's showTabs callback, a floating recharge entry for users who are neither
 * VIP nor recharged, and a bottom switch button whose SVGA animation alternates on a repeating
 * two-second timer. initEventAndData reads the tab bean, registers with EventBus and builds the
 * views in initView. Only then does it ask the presenter to load tabs, because showTabs needs the
 * pager and strip. The currentFragment field tracks the selected child, and page selection,
 * visibility and lifecycle callbacks forward pause, resume and page reporting to it. A separate
 * event is posted once, when the view exists and the fragment is user-visible.
 */
package com.mellenex.makefriend.business.home;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.player.PlayerControl;
import com.basebizguotang.base.widget.TabPagerAdapter;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.business.home.child.BaseChildFragment;
import com.mellenex.makefriend.business.home.child.newuser.NewUserFragment;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendFragment;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.event.RefreshHintEvent;
import com.albenix.usermanager.event.ShowMainNextDialogEvent;
import com.albenix.usermanager.model.AppTabItemBean;
import com.prirelia.tool.AppLogger;
import com.prirelia.tool.DeviceUtils;
import com.uikitguotang.uikit.PagerSlidingTabStripUser;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import analytics.event.core.EventReporter;
import analytics.event.core.model.EventType;
import analytics.event.core.model.PageEvent;

public class MakeFriendIndexFragment extends BaseMvpFragment<MakeFriendIndexPresenter>
        implements MakeFriendIndexView, PlayerControl {

    private String firstOpenSubTab;
    private ViewPager viewPager;

    /**
     * Drives the repeating animation switch. initView creates or clears it, and onDestroy clears
     * it and sets it to null, which stops the loop.
     */
    private Handler handler;
    private TabPagerAdapter pagerAdapter;
    private SVGAImageView bottomSwitchView;
    private SVGAParser svgaParser;

    /**
     * Decides which animation switchBottomAnimation loads next and which route a tap on the bottom
     * switch opens. It is inverted on every switch.
     */
    boolean isSuperMode;

    private AppTabItemBean tabItemBean;
    private PagerSlidingTabStripUser tabStrip;
    /**
     * Together with viewCreated, this gates tryShowMainNextDialog. Both are cleared once the event
     * is posted.
     */
    private boolean userVisible = false;
    private boolean viewCreated = false;
    /**
     * Never reset, so the event goes out at most once per fragment instance.
     */
    private boolean dialogShown = false;
    /**
     * The selected child page, set by showTabs and by page selection. While it is null, the player
     * calls and page reporting do nothing.
     */
    private Fragment currentFragment;

    /**
     * Stores the tab bean in the arguments under the same key that initEventAndData reads and
     * onSaveInstanceState writes.
     */
    public static MakeFriendIndexFragment newInstance(AppTabItemBean tabInfoBean) {
        MakeFriendIndexFragment fragment = new MakeFriendIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("top_tab_info", tabInfoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Posts a ShowMainNextDialogEvent of type 2 only when the view has been created and the
     * fragment is marked user-visible. Whichever of onViewCreated and setUserVisibleHint comes
     * second triggers it.
     */
    private void tryShowMainNextDialog() {
        if (userVisible && viewCreated) {
            if (!dialogShown) {
                // Clearing both flags and setting dialogShown means no later visibility change can
                // post the event again.
                userVisible = false;
                viewCreated = false;
                dialogShown = true;
                ShowMainNextDialogEvent event = new ShowMainNextDialogEvent();
                event.setType(2);
                EventBus.getDefault().post(event);
            }
        }
    }

    private void initView() {
        // The floating recharge window is shown only to users who are neither VIP nor have
        // recharged. hintWindow hides it again when a RefreshHintEvent arrives.
        if (!UserManager.getInstance(mActivity).isVip() && !UserManager.getInstance(mActivity).getUserInfo().getIsRecharge()) {
            View view = mContentView.findViewById(R.id.iv_floating_window);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteRequest routeRequest = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/first_recharge");
                            routeRequest.withInt("origin", 0);
                            routeRequest.withInt("origin_id", 0);
                            routeRequest.navigate(mActivity);
                        }
                    }
            );
        }

        tabStrip = mContentView.findViewById(R.id.tab_view);
        viewPager = mContentView.findViewById(R.id.view_pager);
        bottomSwitchView = mContentView.findViewById(R.id.iv_bottom_switch);
        // Reusing the handler and dropping its pending callbacks stops a second initView call from
        // running a second two-second loop beside the first.
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        // Alternate the bottom switch animation every two seconds
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        switchBottomAnimation();
                        // The runnable reposts itself, so the loop keeps running until onDestroy
                        // removes all callbacks.
                        handler.postDelayed(this, 2_000);
                    }
                }
                , 2_000);


        bottomSwitchView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The route depends on the flag's value at the moment of the tap, and
                        // switchBottomAnimation toggles that flag every two seconds.
                        if (isSuperMode) {
                            Router.getInstance().build("guotangapp://com.guotang.nblive/make_friend/heart_select").navigate(mActivity);
                        } else {
                            Router.getInstance().build("guotangapp://com.guotang.nblive/make_friend/quick_match").navigate(mActivity);
                        }
                    }
                }
        );
        svgaParser = new SVGAParser(mActivity);
        // Loads the first animation right away instead of waiting for the first timer tick. Parse
        // errors are ignored and leave the view unchanged.
        svgaParser.parse("make_friend_supei.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                if (bottomSwitchView != null) {
                    bottomSwitchView.setVideoItem(svgaVideoEntity);
                    bottomSwitchView.stepToFrame(0, true);
                }
            }

            @Override
            public void onError() {

            }
        });
        // When called from initView before the presenter has delivered tabs, currentFragment is
        // still null and nothing is reported.
        onPageActionStatics();
    }

    /**
     * Reports a page event chosen by the class of the selected child. Any other child type reports
     * nothing.
     */
    private void onPageActionStatics() {
        if (currentFragment instanceof RecommendFragment) {
            EventReporter.report(EventType.Page, PageEvent.jy_tuijian);
        } else if (currentFragment instanceof NewUserFragment) {
            EventReporter.report(EventType.Page, PageEvent.jy_xinren);
        }
    }

    /**
     * Loads the animation that matches the current flag, then inverts the flag. Starting from
     * false, tick 1 loads make_friend_xinxuan.svga and sets the flag to true, and tick 2 loads
     * make_friend_supei.svga and sets it back to false.
     */
    private void switchBottomAnimation() {
        if (isSuperMode) {
            svgaParser.parse("make_friend_supei.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    if (bottomSwitchView != null) {
                        bottomSwitchView.setVideoItem(svgaVideoEntity);
                        bottomSwitchView.stepToFrame(0, true);
                    }
                }

                @Override
                public void onError() {

                }
            });
        } else {
            svgaParser.parse("make_friend_xinxuan.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    if (bottomSwitchView != null) {
                        bottomSwitchView.setVideoItem(svgaVideoEntity);
                        bottomSwitchView.stepToFrame(0, true);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
        // The flag flips as soon as the parse is requested, not when its callback runs.
        isSuperMode = !isSuperMode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.makefriend_fragment_home;
    }

    @Override
    public CharSequence getTitle() {
        return "交友";
    }

    @Override
    public void showTabs(final List<BaseMvpFragment> tabs, int selectIndex) {
        // Setting the offscreen limit to the tab count keeps every child page attached while the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.d("MakeFriendIndexFragment", "onPageScrolled i=" + i + "i1" + i1);
            }

            @Override
            public void onPageSelected(int i) {
                // Each BaseChildFragment is resumed if its index is the selected one and paused
                // otherwise. Children of other types are skipped and never become currentFragment
                // here.
                for (int j = 0; j < tabs.size(); j++) {
                    Fragment fragment = tabs.get(j);
                    if (fragment instanceof BaseChildFragment) {
                        PlayerControl playerControlFragment = ((BaseChildFragment) fragment);
                        boolean select = i == j;
                        if (select) {
                            currentFragment = fragment;
                            playerControlFragment.resumePlayer();
                        } else {
                            playerControlFragment.pausePlayer();
                        }
                    }
                }
                onPageActionStatics();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d("MakeFriendIndexFragment", "onPageScrollStateChanged");
            }
        });
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorRound(DeviceUtils.dp2px(getContext(), 2.0F));
        // Guards against an index past the end of the list. With an empty list nothing is selected
        // and currentFragment keeps its previous value. currentFragment is assigned directly here
        // rather than left to the page listener.
        if (tabs.size() > selectIndex) {
            viewPager.setCurrentItem(selectIndex);
            currentFragment = tabs.get(selectIndex);
        }
    }

    @Override
    public void resumePlayer() {
        // Delegates to the selected child. It does nothing before tabs are shown or when that
        // child does not implement PlayerControl.
        if (currentFragment instanceof PlayerControl) {
            ((PlayerControl) currentFragment).resumePlayer();
        }
    }

    /**
     * Runs on the main thread, where view visibility may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hintWindow(RefreshHintEvent event) {
        mContentView.findViewById(R.id.iv_floating_window).setVisibility(View.GONE);
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {

        // Saved state, when present, overrides the arguments. Both use the key written by
        // newInstance and onSaveInstanceState.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabItemBean = (AppTabItemBean) bundle.getSerializable("top_tab_info");
        }
        if (savedInstanceState != null) {
            tabItemBean = (AppTabItemBean) savedInstanceState.getSerializable("top_tab_info");
        }
        // The check avoids registering the same instance twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before loadTabs, because showTabs uses the viewPager and tabStrip that initView
        // looks up.
        initView();
        AppLogger.log("mFirstOpenDefaultSubTab==" + firstOpenSubTab);
        mPresenter.loadTabs(tabItemBean);
    }

    @Override
    protected MakeFriendIndexPresenter initPresenter() {
        return new MakeFriendIndexPresenterImpl(mActivity, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating animation switch so no further tick touches the views of a destroyed
        // fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppLogger.log("交友  hidden" + hidden);
        // When the fragment is shown again, the selected child resumes playback and its page view
        // is reported again.
        if (hidden) {
            pausePlayer();
        } else {
            resumePlayer();
            onPageActionStatics();
        }
        mPresenter.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity can resume a hidden fragment, so playback restarts here only when the
        // fragment is visible. onHiddenChanged covers showing it later.
        if (!isHidden()) {
            resumePlayer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the tab bean so that a recreated fragment rebuilds the same tabs in
        // initEventAndData.
        outState.putSerializable("top_tab_info", tabItemBean);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One of the two conditions for the one-time event. The other comes from
        // setUserVisibleHint.
        viewCreated = true;
        tryShowMainNextDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.log(MakeFriendIndexFragment.class.getSimpleName() + " setUserVisibleHint:" + isVisibleToUser);
        // The latest hint is stored even after the event has gone out. tryShowMainNextDialog then
        // stops at dialogShown.
        userVisible = isVisibleToUser;
        tryShowMainNextDialog();
    }

    @Override
    public void pausePlayer() {
        if (currentFragment instanceof PlayerControl) {
            ((PlayerControl) currentFragment).pausePlayer();
        }
    }
}
