/*
 * Builds the UiConfig for the quicklogin library's one-tap phone-number login screen, fixing
 * colors, sizes and vertical offsets for the status bar, navigation bar, logo, masked number,
 * login button, privacy text and slogan. It also adds a centered "other login methods" text view
 * whose taps are passed to the caller's listener. The privacy state handed to the builder is the
 * inverse of the agreement flag in LoginSpHelper, read once per call, so a config built before the
 * user agrees keeps the old state until buildUiConfig is called again.
 */
package com.solnerex.loginmodule.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.utils.LoginUiHelper;
import com.prirelia.tool.DeviceUtils;

public class OtherLoginUiConfig {
    public static UnifyUiConfig buildUiConfig(Context context, OnOtherLoginClickListener listener) {
        int margin = 5;
        // 5dp becomes the base spacing in pixels; on a density-2 screen it is 10px, giving the
        // text view 20px left and right padding, 10px top and 20px bottom.
        margin = DeviceUtils.dp2px(context, margin);

        TextView otherLoginView = new TextView(context);
        // The label reads "Other login methods".
        otherLoginView.setText("其他方式登录");
        otherLoginView.setTextColor(0xff999999);
        otherLoginView.setPadding(margin * 2, margin, margin * 2, margin * 2);
        otherLoginView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This 276dp top margin is the extra view's only vertical placement, centered
        // horizontally; the builder's own elements sit at their own offsets below (logo 50, number
        // 167, login button 215 with height 48).
        layoutParams.setMargins(0, DeviceUtils.dp2px(context, 276), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginView.setLayoutParams(layoutParams);

        // Read here rather than stored in a field, so each build reflects the flag as it stands at
        // that moment.
        boolean isAgreed = LoginSpHelper.isProtocolAgreed(context);

        // Colors are ARGB ints, where the leading 0xff means fully opaque.
        UnifyUiConfig uiConfig = new UnifyUiConfig.Builder()
                //****************************** 状态栏 *****************************
                .setStatusBarColor(0xffffffff)
                .setStatusBarDarkColor(true)
                //****************************** 导航栏 *****************************
                .setNavigationTitle(" ")
                .setNavigationTitleColor(0xff000000)
                .setNavigationBackgroundColor(0xffFFFFFF)
                .setHideNavigation(false)
                .setNavTitleBold(true)
                //****************************** Logo图标 *****************************
                .setLogoIconName("loginmodule_login_logo_w")
                .setLogoWidth(114)
                .setLogoHeight(114)
                .setLogoTopYOffset(50)
                .setHideLogo(false)
            //****************************** 本机号码 *****************************
                .setMaskNumberColor(0xff333333)
                .setMaskNumberTopYOffset(167)
                .setMaskNumberSize(16)
                //****************************** 登录按钮 *****************************
                .setLoginBtnTextColor(0xffffffff)
                .setLoginBtnBackgroundRes("loginmodule_bg_txt_btn")
                .setLoginBtnTopYOffset(215)
                .setLoginBtnHeight(48)
                .setLoginBtnWidth(280)
                .setLoginBtnTextSize(18)
                .setLoginBtnText("本机号码一键登录")
                //****************************** 隐私协议设置 *****************************
                .setPrivacyTextColor(0xff999999)
                .setPrivacyProtocolColor(0xff596EBF)
                .setPrivacyTextStart(" 勾选即表示同意")
                .setPrivacyTextEnd("")
                .setHidePrivacyCheckBox(false)
                .setPrivacyBottomYOffset(30)
                .setPrivacySize(12)
                .setPrivacyState(!isAgreed)
                //******************************协议页设置******************************
                .setProtocolPageNavTitle("用户协议")
                .setProtocolPageNavColor(0xffFFFFFF)
                //******************************标语设置******************************
                .setSloganColor(0xff999999)
                .setSloganBottomYOffset(15)
                .setSloganSize(12)
                .addCustomView(otherLoginView, "", 0, new LoginUiHelper.CustomViewListener() {
                    @Override
                    public void onClick(Context context, View view) {
                        // The context and view handed back by the library are not used; with a
                        // null listener a tap does nothing.
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                })
                .build(context);

        return uiConfig;
    }

    /**
     * Fired on each tap of the extra text view; it takes no arguments because only that one custom
     * view is registered.
     */
    public interface OnOtherLoginClickListener {
        void onClick();
    }
}
