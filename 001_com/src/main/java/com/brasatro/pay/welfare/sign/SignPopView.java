/*
 * A view contract for the sign popup covering setup, the make-up prompt, and a sign result.
 */
package com.brasatro.pay.welfare.sign;

import com.basebizguotang.base.mvp.BaseView;

public interface SignPopView extends BaseView {
    void init();
    void showRetroactive();
    void showSignResult(int errCode,int status,int diamond_num);
}
