/*
 * Extends the base view with guest-login hiding, refresh and agreement reset.
 */
package com.solnerex.loginmodule.login.contract;

import com.basebizguotang.base.mvp.BaseView;

public interface LoginView extends BaseView {
    void hideGuestLogin();
    void onRefresh();
    void resetAgreement();
}
