/*
 * Callbacks the recharge presenter uses to give the view the recharge options and the payment info
 * for a purchase, in addition to the loading calls inherited from BaseView.
 */
package com.brasatro.pay.recharge;

import com.basebizguotang.base.mvp.BaseView;
import com.brasatro.pay.bean.GetRechargeInfoRespBean;
import com.brasatro.pay.bean.PayInfoResp;

public interface RechargeView extends BaseView {

    void showRechargeInfo(GetRechargeInfoRespBean data);

    void showPayInfo(PayInfoResp data);

}
