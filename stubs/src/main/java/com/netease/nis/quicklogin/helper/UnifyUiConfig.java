/*
 * Each setter and addCustomView ignore their arguments and return the same builder for chaining,
 * and build ignores its context, so a caller's whole chain runs but none of its settings reach any
 * page.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.view.View;

import com.netease.nis.quicklogin.utils.LoginUiHelper;

/**
 * Stand-in for the quick-login service's page settings (a sign-in service). The stand-in shows no
 * login page of its own, so the builder takes the page's looks and keeps none of them.
 */
public class UnifyUiConfig {
    public static class Builder {
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setStatusBarDarkColor(boolean dark) { return this; }
        public Builder setNavigationTitle(String title) { return this; }
        public Builder setNavigationTitleColor(int color) { return this; }
        public Builder setNavigationBackgroundColor(int color) { return this; }
        public Builder setHideNavigation(boolean hide) { return this; }
        public Builder setNavTitleBold(boolean bold) { return this; }
        public Builder setLogoIconName(String name) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoTopYOffset(int offset) { return this; }
        public Builder setHideLogo(boolean hide) { return this; }
        public Builder setMaskNumberColor(int color) { return this; }
        public Builder setMaskNumberTopYOffset(int offset) { return this; }
        public Builder setMaskNumberSize(int size) { return this; }
        public Builder setLoginBtnTextColor(int color) { return this; }
        public Builder setLoginBtnBackgroundRes(String name) { return this; }
        public Builder setLoginBtnTopYOffset(int offset) { return this; }
        public Builder setLoginBtnHeight(int height) { return this; }
        public Builder setLoginBtnWidth(int width) { return this; }
        public Builder setLoginBtnTextSize(int size) { return this; }
        public Builder setLoginBtnText(String text) { return this; }
        public Builder setPrivacyTextColor(int color) { return this; }
        public Builder setPrivacyProtocolColor(int color) { return this; }
        public Builder setPrivacyTextStart(String text) { return this; }
        public Builder setPrivacyTextEnd(String text) { return this; }
        public Builder setHidePrivacyCheckBox(boolean hide) { return this; }
        public Builder setPrivacyBottomYOffset(int offset) { return this; }
        public Builder setPrivacySize(int size) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setProtocolPageNavTitle(String title) { return this; }
        public Builder setProtocolPageNavColor(int color) { return this; }
        public Builder setSloganColor(int color) { return this; }
        public Builder setSloganBottomYOffset(int offset) { return this; }
        public Builder setSloganSize(int size) { return this; }

        /**
         * The view and its click listener are dropped, so the listener is never called, whereas
         * the service's page shows the added view and calls the listener on a click.
         */
        public Builder addCustomView(View view, String id, int position, LoginUiHelper.CustomViewListener listener) {
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig();
        }
    }
}
