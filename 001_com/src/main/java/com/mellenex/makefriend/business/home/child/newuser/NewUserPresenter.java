/*
 * Operations the new-users screen calls on its presenter: first load, refresh and next page.
 */
package com.mellenex.makefriend.business.home.child.newuser;

import com.basebizguotang.base.mvp.BasePresenter;

public interface NewUserPresenter extends BasePresenter {

    void init();

    void refreshData();

    void getMoreData();
}
