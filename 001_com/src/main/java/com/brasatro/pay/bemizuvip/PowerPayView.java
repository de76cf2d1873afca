/*
 * Callbacks through which PowerPayPresenter delivers payment details and rice info to the screen.
 */
package com.brasatro.pay.bemizuvip;

import com.brasatro.pay.bean.PayInfoResp;
import com.brasatro.pay.bean.RiceInfoBean;

public interface PowerPayView extends com.basebizguotang.base.mvp.BaseView {
    void showPayInfo(PayInfoResp payInfoResp);

    void showRiceInfo(RiceInfoBean riceInfoBean);
}
