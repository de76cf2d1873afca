package com.basebizguotang.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.albenix.usermanager.model.AppTabItemBean;
import com.albedor.messagecenter.business.liveinvited.LiveInviteTaskManager;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.solnerex.loginmodule.R;

import java.util.List;

/**
 * The main page (route main/index): the app's two top-level pages, the make-friend home and the
 * message center, one at a time, switched by the tabs below them. A page whose class is not in
 * the build has no tab. Each page gets its tab from the start configuration's tab list, by type,
 * as its top_tab_info argument.
 */
public class MainActivity extends YRBaseActivity<BasePresenter> {
    private static final String[] PAGES = {
            "com.mellenex.makefriend.business.home.MakeFriendIndexFragment",
            "com.albedor.messagecenter.business.SessionListFragment",
    };
    private static final String[] TYPES = {"make_friend", "message"};
    private static final int[] TABS = {R.id.main_tab_make_friend, R.id.main_tab_message};

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        int first = -1;
        for (int i = PAGES.length - 1; i >= 0; i--) {
            final int page = i;
            View tab = findViewById(TABS[i]);
            tab.setOnClickListener(v -> showPage(page));
            if (isInBuild(PAGES[i])) {
                first = i;
            } else {
                tab.setVisibility(View.GONE);
            }
        }
        if (first >= 0 && savedInstanceState == null) {
            showPage(first);
        }
        // the live invites of the recommended anchors, from the start configuration
        LiveInviteTaskManager.getInstance(this).startTask();
    }

    private void showPage(int page) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), PAGES[page]);
        Bundle arguments = new Bundle();
        arguments.putSerializable("top_tab_info", tab(TYPES[page]));
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setSelected(i == page);
        }
    }

    private static AppTabItemBean tab(String type) {
        List<AppTabItemBean> tabs = AppConfigManager.getInstance().getAppInitData().getTab_list();
        for (int i = 0; tabs != null && i < tabs.size(); i++) {
            if (type.equals(tabs.get(i).getType())) {
                return tabs.get(i);
            }
        }
        return null;
    }

    private boolean isInBuild(String className) {
        try {
            Class.forName(className, false, getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
