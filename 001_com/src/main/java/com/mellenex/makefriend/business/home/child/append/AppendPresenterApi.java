/*
 * Commands the fragment sends to its presenter, each carrying the list's pid.
 */
package com.mellenex.makefriend.business.home.child.append;

import com.basebizguotang.base.mvp.BasePresenter;

public interface AppendPresenterApi extends BasePresenter {
    void loadData(String pid);

    void loadMore(String pid);

    void refresh(String pid);
}
