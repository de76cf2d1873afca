/*
 * View contract through which the presenter delivers the child fragments and the index of the one
 * to select first.
 */
package com.mellenex.makefriend.business.home;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.mvp.BaseView;

import java.util.List;

public interface MakeFriendIndexView extends BaseView{
    void showTabs(List<BaseMvpFragment> tabFragmentList, int selectIndex);
}
