/*
 * Hosts the welfare tabs in a ViewPager that is driven by a tab strip. The tab list is built once
 * in initEventAndData from the app init flags in AppConfigManager and from the current user's
 * info. Tabs are added in a fixed order: sign-in, task, first recharge, recharge task, then level
 * welfare. Each is added only when its condition holds, so a tab's position shifts with the
 * config. The starting tab comes from the page_index intent extra, which indexes that filtered
 * list.
 */
package com.brasatro.pay.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.widget.TabPagerAdapter;
import com.brasatro.pay.R;
import com.brasatro.pay.firstrecharge.FirstRechargeFragment;
import com.brasatro.pay.welfare.levelwelfare.LevelWelfareFragment;
import com.brasatro.pay.welfare.rechargereward.RechargeTaskFragment;
import com.brasatro.pay.welfare.sign.SignInFragment;
import com.alvetix.router.Router;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.uikitguotang.uikit.PagerSlidingTabStripUser;

import java.util.ArrayList;

public class WelfareActivity extends YRBaseActivity {

    private ArrayList<BaseMvpFragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStripUser tabBar;
    private int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_welfare;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // This is read before any tab exists and defaults to the first tab. It is applied later
        // through setCurrentItem, which clamps an index past the end to the last tab, so a large
        // value lands on the last tab.
        pageIndex = getIntent().getIntExtra("page_index", 0);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabBar = findViewById(R.id.tab_bar);
        viewPager = findViewById(R.id.view_pager);


        AppImageInfoBean appInitData = AppConfigManager.getInstance().getAppInitData();
        // Closes only when all four flags are off, the anchor task tab does not apply and the user
        // has already recharged. A user who has not recharged still gets the first-recharge tab.
        if (appInitData.getOpenSign() != 1
                && appInitData.getOpenTask() != 1
                && appInitData.getOpen_recharge() != 1
                && appInitData.getOpen_level() != 1
                && !(UserManager.getInstance(mContext).getUserInfo().isLiveGoddess() && appInitData.getOpen_anchor_task() == 1)
                && UserManager.getInstance(mContext).getUserInfo().getIsRecharge()
        ) {
            toastMessage("暂无福利活动");
            closeCurrPage();
        }

        if (appInitData.getOpenSign() == 1) {
            fragments.add(new SignInFragment());
        }
        int openTask = AppConfigManager.getInstance().getAppInitData().getOpenTask();
        int openTag = AppConfigManager.getInstance().getAppInitData().getOpen_anchor_task();
        // The task tab appears when global tasks are open, or when isLiveGoddess() is true and the
        // anchor task flag is on. For example, with openTask 0 and open_anchor_task 1, only users
        // for whom isLiveGoddess() is true see it.
        if ((UserManager.getInstance(mContext).getUserInfo().isLiveGoddess() && openTag == 1) || openTask == 1) {
            // The task tab is obtained through Router by URI and cast to BaseMvpFragment so it can
            // join the fragments list. Its tab title is set here to 任务.
            Object navigation = Router.getInstance()
                    .build("guotangapp://com.guotang.nblive/av_chat/task_pop_fragment")
                    .navigation();
            BaseMvpFragment taskFragment = (BaseMvpFragment) navigation;
            taskFragment.setTitle("任务");
            fragments.add(taskFragment);
        }


        // This tab depends on the user, not on a config flag: it is shown only while getIsRecharge
        // returns false.
        if (!UserManager.getInstance(mContext).getUserInfo().getIsRecharge()) {
            fragments.add(new FirstRechargeFragment());
        }


        if (AppConfigManager.getInstance().getAppInitData().getOpen_recharge() == 1) {
            fragments.add(new RechargeTaskFragment());
        }
        if (AppConfigManager.getInstance().getAppInitData().getOpen_level() == 1) {
            fragments.add(new LevelWelfareFragment());
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabBar.setViewPager(viewPager);
        tabBar.setIndicatorRound(com.prirelia.tool.DeviceUtils.dp2px(mContext, 2.0f));
        // Uses the tab count as the off-screen limit, so every tab's fragment stays alive and
        // switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(pageIndex);
        // The listener only logs; selecting a page starts no extra loading.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.d("HomeFragment", "onPageScrolled i=" + i + "i1" + i1);
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d("HomeFragment", "onPageScrollStateChanged");
            }
        });
    }

    @Override
    protected com.basebizguotang.base.mvp.BasePresenter initPresenter() {
        return null;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a new intent reaches this activity, it always returns to the first tab; page_index
        // in the new intent is not read.
        viewPager.setCurrentItem(0);
    }
}
