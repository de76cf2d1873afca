/*
 * Callbacks through which VipPresenter delivers VIP package data and payment details to the
 * screen.
 */
package com.brasatro.pay.bevip;

import com.brasatro.pay.bean.GetVipDataRespBean;
import com.brasatro.pay.bean.PayInfoResp;

public interface VipView extends com.basebizguotang.base.mvp.BaseView {
    void showVipData(GetVipDataRespBean dataRespBean);
    void showPayInfo(PayInfoResp payInfoResp);
}
