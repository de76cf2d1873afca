/*
 * Callbacks the sign-in presenter drives: an init loading indicator, delivery of loaded sign-in
 * info, and the result of a sign-in for a day and position.
 */
package com.brasatro.pay.welfare.sign;

import com.basebizguotang.base.mvp.BaseView;
import com.brasatro.pay.bean.SignInfoBean;

public interface SignView extends BaseView {
    /**
     * 显示初始化的loading视图
     */
    void showInitLoadingView();

    /**
     * 隐藏初始化的loading视图
     */
    void hideInitLoadingView();

    /**
     * 显示签到信息
     *
     * @param data 签到信息
     */
    void showSignInfo(SignInfoBean data);


    /**
     * 显示签到结果
     */
    void showSignResult(int day,int pos);
}
