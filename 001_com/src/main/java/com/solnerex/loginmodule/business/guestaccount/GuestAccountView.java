/*
 * View contract for the guest account screen; it adds nothing beyond BaseView.
 */
package com.solnerex.loginmodule.business.guestaccount;

import com.basebizguotang.base.mvp.BaseView;

public interface GuestAccountView extends BaseView {
}
