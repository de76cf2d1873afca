/*
 * Contract for the recharge screen presenter: fetch the recharge options and request payment info
 * for a chosen item.
 */
package com.brasatro.pay.recharge;

import com.basebizguotang.base.mvp.BasePresenter;

public interface IRechargePresenter extends BasePresenter {

    void getPayInfo(String goodsId, int payWay, String title, String desc, String items, String staffId,String source);

    void getRechargeInfo();
}
