package com.brasatro.pay.bevip;

/**
 * Declares nothing beyond BasePresenter; submitPay and loadVipData are not part of it.
 */
public interface VipContract extends com.basebizguotang.base.mvp.BasePresenter {
}
