/*
 * Static helpers that start login-flow screens from any Context and pass their inputs as Intent
 * extras. The main page is reached through the Router by URI rather than by class, and its task is
 * cleared. The other screens are started by explicit class. Callers pick the target; for example,
 * ChangeAccountPresenterImpl chooses between the main page and the sex choice screen after a
 * login.
 */
package com.solnerex.loginmodule;

import android.content.Context;
import android.content.Intent;

import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.solnerex.loginmodule.business.environmentswitch.view.EnvironmentSwitchActivity;
import com.solnerex.loginmodule.business.guestaccount.SelectGuestAccountActivity;
import com.solnerex.loginmodule.business.mobilelogin.MobileLoginActivity;
import com.solnerex.loginmodule.business.selectlogintype.view.SelectLoginTypeActivity;
import com.solnerex.loginmodule.business.sexchoose.SexChooseActivity;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;

import java.io.Serializable;
import java.util.List;

public class LoginNavigator {
    public static void openMainPage(Context context) {
        RouteRequest request = Router.getInstance().build("demoapp://app.example/main/index");
        // NEW_TASK together with CLEAR_TASK empties the existing task first, so Back from the main
        // page cannot return to the login screens.
        request.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        request.navigate(context);
    }

    public static void openSexChooseWithInfo(Context context, String nickname, String avatar) {
        Intent intent=new Intent(context, SexChooseActivity.class);
        // openSexChoose starts the same activity without these two extras.
        intent.putExtra("AVATAR",avatar);
        intent.putExtra("NICKNAME",nickname);
        context.startActivity(intent);
    }


    public static void openSelectGuestAccount(Context context, List<LoginAccountListRespBean.UserListEntity> userListEntities) {
        Intent intent=new Intent(context, SelectGuestAccountActivity.class);
        // The list object must be Serializable at runtime, or this cast throws ClassCastException.
        // Each entry is a UserListEntity, which implements Serializable.
        intent.putExtra("extra_account_list",(Serializable)userListEntities);
        context.startActivity(intent);
    }

    public static void openEnvironmentSwitch(Context context) {
        Intent intent = new Intent(context, EnvironmentSwitchActivity.class);
        context.startActivity(intent);
    }

    public static void openSelectLoginType(Context context) {
        Intent intent = new Intent(context, SelectLoginTypeActivity.class);
        context.startActivity(intent);
    }

    public static void openSexChoose(Context context) {
        context.startActivity(new Intent(context, SexChooseActivity.class));
    }

    public static void openMobileLogin(Context context) {
        context.startActivity(new Intent(context, MobileLoginActivity.class));
    }
}
