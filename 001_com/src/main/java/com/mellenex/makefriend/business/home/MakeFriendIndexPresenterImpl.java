/*
 * Turns an AppTabItemBean into a list of child fragments and a selected index, then passes both to
 * the view through showTabs. It keeps no state of its own between calls.
 */
package com.mellenex.makefriend.business.home;

import android.annotation.SuppressLint;
import android.content.Context;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.mellenex.makefriend.business.home.child.append.AppendFragment;
import com.mellenex.makefriend.business.home.child.newuser.NewUserFragment;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendFragment;
import com.mellenex.makefriend.constant.MakeFriendTabType;
import com.albenix.usermanager.model.AppTabAppendBean;
import com.albenix.usermanager.model.AppTabItemBean;

import java.util.ArrayList;
import java.util.List;

public class MakeFriendIndexPresenterImpl extends BasePresenterImpl<MakeFriendIndexView> implements MakeFriendIndexPresenter {


    @SuppressLint("HandlerLeak")
    MakeFriendIndexPresenterImpl(Context context, MakeFriendIndexView view) {
        super(context, view);
    }

    @Override
    public void loadTabs(AppTabItemBean tabInfoBean) {
        List<BaseMvpFragment> fragmentList = new ArrayList<>();
        int selectIndex = 0;
        // This default is used only when the bean is null. Otherwise the bean's select value
        // replaces it, and that value may match no tab.
        String selectType = MakeFriendTabType.RECOMMEND.getType();


        if (tabInfoBean != null) {
            selectType = tabInfoBean.getSelect();
            List<AppTabItemBean> tabs = tabInfoBean.getTab_list();

            if (tabs != null && !tabs.isEmpty()) {
                for (AppTabItemBean itemBean : tabs) {
                    MakeFriendTabType tabType = MakeFriendTabType.getInstanceByType(itemBean.getType());
                    // Types that MakeFriendTabType does not recognise are skipped, so they take up
                    // no index.
                    if (tabType == null) {
                        continue;
                    }
                    switch (tabType) {
                        case RECOMMEND:
                            fragmentList.add(new RecommendFragment());
                            break;
                        case NEW:
                            fragmentList.add(new NewUserFragment());
                            break;
                    }
                }
            }
            ArrayList<AppTabAppendBean> append = tabInfoBean.getTab_list_append();
            if (append != null) {
                for (AppTabAppendBean appendBean : append) {
                    int show_style = appendBean.getShow_style();
                    String id = appendBean.getId();
                    String title = appendBean.getTitle();

                    BaseMvpFragment appendFragment = AppendFragment.newInstance(show_style, id);
                    appendFragment.setTitle(title);
                    fragmentList.add(appendFragment);
                }
            }
        }

        // Maps each fragment's title to a tab type by name and selects that fragment when the type
        // equals selectType. The last match wins, and with no match index 0 stays. Example: for
        // fragments [Recommend, New, Append] and a selectType equal to NEW's type, the result is
        // index 1 if the second title maps to NEW.
        for (int i = 0; i < fragmentList.size(); i++) {
            BaseMvpFragment fragment = fragmentList.get(i);
            MakeFriendTabType tabType = MakeFriendTabType.getInstanceByName(fragment.getTitle().toString());
            if (tabType != null && tabType.getType().equals(selectType)) {
                selectIndex = i;
            }
        }
        mView.showTabs(fragmentList, selectIndex);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }
}
