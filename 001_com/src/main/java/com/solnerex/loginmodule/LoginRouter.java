package com.solnerex.loginmodule;

import android.content.Context;
import android.content.Intent;

import com.alvetix.router.Router;

/**
 * Where the launch page sends the user: the login-type screen for a new user, the sex choice for
 * a user who has not chosen yet, else the main page.
 */
public class LoginRouter {
    public static void toLogin(Context context) {
        open(context, "com.solnerex.loginmodule.business.selectlogintype.view.SelectLoginTypeActivity");
    }

    public static void toSelectSex(Context context) {
        open(context, "com.solnerex.loginmodule.business.sexchoose.SexChooseActivity");
    }

    public static void toMain(Context context) {
        Router.getInstance().build("guotangapp://com.guotang.nblive/main/index").navigate(context);
    }

    private static void open(Context context, String page) {
        context.startActivity(new Intent().setClassName(context, page));
    }
}
