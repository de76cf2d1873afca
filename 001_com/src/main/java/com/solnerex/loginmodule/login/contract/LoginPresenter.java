package com.solnerex.loginmodule.login.contract;

import android.content.Intent;

/**
 * Presenter side of the login contract, paired with LoginView.
 */
public interface LoginPresenter extends com.basebizguotang.base.mvp.BasePresenter {
    void showProgress();

    void hideProgress();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void startLogin(String userName, String pwd);

    void onLoginSuccess();

    void isProtocolAgreed();
}
