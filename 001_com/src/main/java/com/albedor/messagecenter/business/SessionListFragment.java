/*
 * Builds the message-center screen as a ViewPager of child fragments, with tabs chosen from the
 * signed-in user's flags, and reports page events as tabs are shown. initEventAndData fills
 * mFragmentList in a fixed order and hands it to a TabPagerAdapter and the tab strip. Every later
 * lookup uses positions in that same list. onPageActionStatics reads the pager's current item, so
 * it runs only after the adapter is set: once at start, on each page selection and whenever the
 * fragment is shown again. updateSubTab turns a sub-tab type string into a position by finding the
 * matching fragment in the list.
 */
package com.albedor.messagecenter.business;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.widget.TabPagerAdapter;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.business.gentry.GameListFragment;
import com.albedor.messagecenter.business.gentry.GentryListFragment;
import com.albedor.messagecenter.business.message.view.MsgCenterFragment;
import com.albedor.messagecenter.business.nearby.NearByFragment;
import com.albedor.messagecenter.business.secret.SecretListFragment;
import com.albedor.messagecenter.dict.SubTabTypeEnum;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.UserInfo;
import com.prirelia.tool.DeviceUtils;
import com.uikitguotang.uikit.PagerSlidingTabStripUser;

import java.util.ArrayList;
import java.util.List;

import analytics.event.core.EventReporter;
import analytics.event.core.model.EventType;
import analytics.event.core.model.PageEvent;

public class SessionListFragment extends BaseMvpFragment {

    private ViewPager mViewPager;
    /**
     * Holds the child fragments in tab order, so an index here is the pager's page index; it is
     * filled once, in initEventAndData.
     */
    private List<BaseMvpFragment> mFragmentList = new ArrayList<>();
    private NearByFragment mNearByFragment;
    private SecretListFragment mSecretListFragment;

    private GameListFragment mGameListFragment;
    private GentryListFragment mGentryListFragment;
    private MsgCenterFragment mMsgCenterFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_session_list_fragment;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        PagerSlidingTabStripUser slidingTabStrip = (PagerSlidingTabStripUser) mContentView.findViewById(R.id.tab_view);
        mViewPager = (ViewPager) mContentView.findViewById(R.id.view_pager);
        mMsgCenterFragment = new MsgCenterFragment();
        // The message tab is always added first, so it is always page 0.
        mFragmentList.add(mMsgCenterFragment);

        //初始化女神副本
        UserInfo userInfo = UserManager.getInstance(mActivity).getUserInfo();
        boolean isGoddess = userInfo.isGoddess();
        boolean isLiveGoddess = userInfo.isLiveGoddess();
        // Only goddess users who are not live goddesses get the secret tab, placed right after
        // messages.
        if (isGoddess) {
            if (!isLiveGoddess) {
                mSecretListFragment = new SecretListFragment();
                mFragmentList.add(mSecretListFragment);
            }
        }

        //初始化附近的人
        mNearByFragment = new NearByFragment();
        mFragmentList.add(mNearByFragment);

        //初始化游戏区入口
        if (isGoddess) {
            // The game tab needs a goddess user with both player_status and video_status equal to
            // 1.
            if (userInfo.getPlayer_status() == 1) {
                if(userInfo.getVideo_status()==1){
                    mGameListFragment = new GameListFragment();
                    mFragmentList.add(mGameListFragment);
                }

            }
        }

        //初始化贵族区入口
        if (isGoddess) {
            // For example, a non-live goddess with player, gentry and video status all 1 gets five
            // tabs: messages 0, secret 1, nearby 2, game 3, gentry 4.
            if (userInfo.getGentry_status() == 1) {
                if(userInfo.getVideo_status()==1){
                    mGentryListFragment = new GentryListFragment();
                    mFragmentList.add(mGentryListFragment);
                }
            }
        }

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragmentList);


        // An offscreen limit equal to the tab count keeps every child page alive once created, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mViewPager.setAdapter(pagerAdapter);
        slidingTabStrip.setViewPager(mViewPager);
        slidingTabStrip.setIndicatorRound(DeviceUtils.dp2px(mActivity, 2.0f));
        mViewPager.setCurrentItem(0);
        slidingTabStrip.setNeedDotTipPosition(0);
        // The listener is registered after setCurrentItem(0), so the first page is reported here
        // by hand.
        onPageActionStatics();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageActionStatics();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 页面Tab点击上报
    private void onPageActionStatics() {
        // Page 0 is always the message tab; among the other pages only the gentry tab reports.
        // When no gentry fragment was built, indexOf(null) gives -1, which never equals a page
        // index, so nothing is sent.
        int currentIndex = mViewPager.getCurrentItem();
        if (currentIndex == 0) {
            EventReporter.report(EventType.Page, PageEvent.xx_xx);
        } else {
            if (mFragmentList.indexOf(mGentryListFragment) == currentIndex) {
                EventReporter.report(EventType.Page, PageEvent.xx_ssq);
            }
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again, it re-reports the current tab and calls init on
        // the game and gentry children that exist; for the game list this reloads page 1 through
        // its presenter.
        if(!hidden){
            onPageActionStatics();
            if(mGentryListFragment!=null){
                mGentryListFragment.init();
            }
            if(mGameListFragment!=null){
                mGameListFragment.init();
            }
        }
    }


    public void updateSubTab(String subType){
        // A null or empty type leaves the current page unchanged.
        if(TextUtils.isEmpty(subType)){
            return;
        }
        // A type that matches none of the cases below leaves index at 0, which is the message tab.
        int index = 0;
        SubTabTypeEnum tabType = SubTabTypeEnum.getInstanceByType(subType);
        switch (tabType){
            case MESSAGE: index = mFragmentList.indexOf(mMsgCenterFragment); break;
            case NEARBY: index = mFragmentList.indexOf(mNearByFragment);break;
            case GENTRY:index = mFragmentList.indexOf(mGentryListFragment);break;
            case GAME:index = mFragmentList.indexOf(mGameListFragment);break;
        }
        // indexOf gives -1 for a tab that was not built for this user, for example GAME when
        // video_status is not 1; the current page is then kept.
        if(index<0){
            return;
        }
        if(mFragmentList.size()<=index){
            return;
        }
        mViewPager.setCurrentItem(index);
    }
}
