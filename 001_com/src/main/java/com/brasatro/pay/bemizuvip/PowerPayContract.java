package com.brasatro.pay.bemizuvip;

import com.basebizguotang.base.mvp.BasePresenter;

/**
 * The clan page's requests: its packages and, for the one picked, the order to pay.
 */
public interface PowerPayContract extends BasePresenter {
    void getPayInfo(String url, int scene, String origin, String originId, String productId, String uid,
                    String paymentType, String anchorId);

    void onSubmitClick();
}
