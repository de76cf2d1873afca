/*
 * Declares a view contract: one method taking avatar, level, nickname, time and price strings, and
 * a submit callback.
 */
package com.brasatro.pay.bemizuvip;

import com.basebizguotang.base.mvp.BaseView;

public interface MiZuVipView extends BaseView {

    void showInfo(String avatar, int level, String nickname, String time, String payTime, String price, String fee, String hour);

    void onSubmitClick();
}
