/*
 * Phone-number login screen that checks input locally and hands each login action to the
 * presenter. Phone login, guest, WeChat and QQ all require the agreement to be ticked, but sending
 * a code does not. The presenter calls back through hideGuestLogin, startCountDown and
 * resetAgreement. Results for request code 11101 are forwarded to it, and the resend timer is
 * cancelled in onDestroy.
 */
package com.solnerex.loginmodule.business.mobilelogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solnerex.loginmodule.BaseLoginActivity;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.util.ResendCodeTimer;
import com.solnerex.loginmodule.view.AgreementView;

public class MobileLoginActivity extends BaseLoginActivity<MobileLoginPresenter> implements MobileLoginView, View.OnClickListener {
    private ImageView backImg;
    private EditText phoneEdit, codeEdit;
    private LinearLayout guestLoginLayout;
    private ResendCodeTimer codeTimer;

    /**
     * 判断手机号是否合法
     *
     */
    public static boolean isValidPhone(String phone) {
        // Empty or null input is rejected before the regex runs.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // matches needs the whole string to be exactly 11 digits: 1, then 1-9, then nine more
        // digits. "13812345678" passes, while "10812345678" fails on the second digit and a
        // 10-digit number fails on length.
        String regex = "[1][123456789]\\d{9}";
        return phone.matches(regex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loginmodule_activity_mobile_login;
    }

    private AgreementView agreementView;
    /**
     * 隐藏游客登陆按钮
     */
    @Override
    public void hideGuestLogin(){
        guestLoginLayout.setVisibility(View.GONE);
    }

    @Override
    public void startCountDown() {
        // codeTimer only exists after initEventAndData, so an earlier call does nothing.
        if (codeTimer != null) {
            codeTimer.start();
        }
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // CAN_BACK defaults to true; when it is false the back arrow is hidden and gets no click
        // listener.
        boolean showBack = intent.getBooleanExtra("CAN_BACK", true);
        backImg = (ImageView) findViewById(R.id.back_img);
        if(showBack) {
            backImg = (ImageView) findViewById(R.id.back_img);
            backImg.setVisibility(View.VISIBLE);
            backImg.setOnClickListener(this);
        }else{
            backImg.setVisibility(View.GONE);
        }

        phoneEdit = (EditText) findViewById(R.id.phoneNumber);
        ((ImageView) findViewById(R.id.login_bt)).setOnClickListener(this);
        findViewById(R.id.ll_login_qq).setOnClickListener(this);
        findViewById(R.id.ll_login_guest).setOnClickListener(this);
        findViewById(R.id.ll_login_wechat).setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.input_resist_code);
        guestLoginLayout = (LinearLayout) findViewById(R.id.ll_login_guest);
        agreementView = (AgreementView) findViewById(R.id.agreement_view);

        Button sendCodeBt = (Button) findViewById(R.id.get_code_bt);


        sendCodeBt.setOnClickListener(this);
        // The timer runs 60000 ms in 1000 ms ticks on sendCodeBt; it starts only when the
        // presenter calls startCountDown, not when the button is clicked.
        codeTimer = new ResendCodeTimer(sendCodeBt, 60000, 1000);

        // Called after all views are bound, because the view callbacks use guestLoginLayout,
        // codeTimer and agreementView.
        mPresenter.initPageData();
    }

    @Override
    protected MobileLoginPresenter initPresenter() {
        return new MobileLoginPresenterImpl(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11101 reaches the presenter; any other result is handled by the
        // superclass alone.
        if (requestCode == 11101) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 重置AGREEMENT
     */
    @Override
    public void resetAgreement() {
        agreementView.setIfAgreeUserAgreement(false);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.back_img) {/*返回*/
            finish();

        } else if (i == R.id.get_code_bt) {/*发送验证码*/
            String phone = phoneEdit.getText().toString();
            if (isValidPhone(phone)) {
                // Requesting a code needs only a valid phone number, not the agreement.
                mPresenter.sendVerifyCode(phone);
            } else {
                Toast.makeText(this, mContext.getString(R.string.login_mobile_format_error), Toast.LENGTH_SHORT).show();
            }

        } else if (i == R.id.login_bt) {/*登录*/
            if (!agreementView.isAgreed()) {
                toastMessage(mContext.getString(R.string.login_please_agree_the_agreement));
                return;
            }
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            if (!isValidPhone(phone)) {
                Toast.makeText(this, mContext.getString(R.string.login_mobile_format_error), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, mContext.getString(R.string.login_code_can_not_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // Phone login passes an empty openid and unionid with loginType "1".
                    String openid = "";
                    String unionid = "";
                    String loginType = "1";
                    mPresenter.loginByPhone(phone, code, openid,unionid,loginType);
                }
            }

        } else if (i == R.id.ll_login_guest) {
            if (!agreementView.isAgreed()) {
                toastMessage(mContext.getString(R.string.login_please_agree_the_agreement));
                return;
            }
                mPresenter.loginAsGuest();

        } else if (i != R.id.ll_login_qq) {
            if (i == R.id.ll_login_wechat) {
                if (!agreementView.isAgreed()) {
                    toastMessage(mContext.getString(R.string.login_please_agree_the_agreement));
                    return;
                }
                /*微信*/
                mPresenter.loginByWechat();
            }
        } else {
            if (!agreementView.isAgreed()) {
                toastMessage(mContext.getString(R.string.login_please_agree_the_agreement));
                return;
            }
            /*QQ*/
            mPresenter.loginByQq();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating the button after the activity is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }
}
