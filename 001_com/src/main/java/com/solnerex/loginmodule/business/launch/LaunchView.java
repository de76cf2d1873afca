/*
 * Marker view contract for the launch page; adds nothing to BaseView.
 */
package com.solnerex.loginmodule.business.launch;

import com.basebizguotang.base.mvp.BaseView;

public interface LaunchView extends BaseView {

}
