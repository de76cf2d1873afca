package com.brasatro.pay.welfare.sign;

import com.basebizguotang.base.mvp.BasePresenter;

/**
 * The sign-in tab's requests: its first load, a sign-in of one kind, and a reload once the shown
 * state may be stale.
 */
public interface ISignPresenter extends BasePresenter {
    void init();

    void requestSign(int type, int signId, int position);

    void showRetroactive();
}
