/*
 * Callbacks the mobile login presenter uses to update guest, countdown and agreement.
 */
package com.solnerex.loginmodule.business.mobilelogin;

import com.basebizguotang.base.mvp.BaseView;

public interface MobileLoginView extends BaseView {

    void hideGuestLogin();
    void startCountDown();
    void resetAgreement();
}
