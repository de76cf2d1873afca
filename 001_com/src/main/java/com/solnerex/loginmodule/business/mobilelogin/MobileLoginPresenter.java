package com.solnerex.loginmodule.business.mobilelogin;

import android.content.Intent;

import com.basebizguotang.base.mvp.BasePresenter;

/**
 * Actions of the mobile login page. The activity checks phone format and agreement before calling
 * the login methods, and loginByPhone only gets a non-empty code.
 */
public interface MobileLoginPresenter extends BasePresenter {
    /**
     * 获取验证码
     *
     * @param phone 电话
     */
    void sendVerifyCode(String phone);

    /**
     * 根据手机号登陆
     *
     * @param phone      phone
     * @param verifyCode verifyCode
     * @param openID openId
     * @param unionID unionID
     * @param loginType loginType
     *
     */
    void loginByPhone(String phone, String verifyCode,String openID,String unionID,String loginType);

    /**
     * 登陆微信
     */
    void loginByWechat();

    /**
     * 登陆QQ
     */
    void loginByQq();

    /**
     * 初始化
     */
    void initPageData();

    /**
     * 游客登录
     */
    void loginAsGuest();


    /**
     * Called by the activity only for request code 11101.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
