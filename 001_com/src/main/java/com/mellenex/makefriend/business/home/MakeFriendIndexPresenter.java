/*
 * Presenter contract: loadTabs builds and delivers the child tabs, and onHiddenChanged receives
 * the host's visibility changes.
 */
package com.mellenex.makefriend.business.home;

import com.basebizguotang.base.mvp.BasePresenter;
import com.albenix.usermanager.model.AppTabItemBean;

public interface MakeFriendIndexPresenter extends BasePresenter{
    void loadTabs(AppTabItemBean tabInfoBean);

    void onHiddenChanged(boolean hidden);
}
