/*
 * Declares the login presenter's actions: fetching accounts, login by account or token, forwarding
 * activity results, hiding progress, success handling and checking protocol agreement.
 */
package com.solnerex.loginmodule.login.contract;

import android.content.Intent;

public interface LoginPresenter extends com.basebizguotang.base.mvp.BasePresenter {
    void fetchAccountList();

    void hideProgress();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void loginByAccount(String userName, String pwd);

    void loginByToken(String token, String accessCode);

    void onLoginSuccess();

    void isProtocolAgreed();
}
