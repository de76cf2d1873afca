/*
 * Presenter contract for guest login, with one method that takes the selected account's token and
 * uid.
 */
package com.solnerex.loginmodule.business.guestaccount;

import com.basebizguotang.base.mvp.BasePresenter;

public interface GuestAccountPresenterApi extends BasePresenter {

    void login( String token,String uid);
}
