/*
 * Each test gets a new LoginTestSupport, whose server takes every login call, and drives
 * SelectLoginTypeActivity through one way in: guest, one-tap with the line number, QQ, WeChat, or
 * the hidden gesture on the logo. The other apps are met at their edges: QQ's answer is fed back
 * with receiveResult, WeChat's code is posted on EventBus, and the phone number is set on the
 * shadow TelephonyManager. A login is judged by the started page, the last matching server call
 * and UserManager's stored user. The guest test also starts an ImServer joined to the API server.
 */
package com.solnerex.loginmodule.business.selectlogintype.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.event.WeChatLoginEvent;
import com.albenix.usermanager.model.UserInfo;
import com.basebizguotang.base.MainApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.solnerex.loginmodule.LoginTestSupport;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.business.environmentswitch.view.EnvironmentSwitchActivity;
import com.solnerex.loginmodule.business.mobilelogin.MobileLoginActivity;
import com.solnerex.loginmodule.business.sexchoose.SexChooseActivity;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.imserver.ImServer;

/**
 * The login-type page's ways in, through LoginPresenterImpl and the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLoginTypeActivityTest {
    private LoginTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new LoginTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void guestLoginStoresTheUserAndOpensTheSexChoiceAndLogsInTheIm() throws Exception {
        // The IM server is started and joined to the API server, and its address is set, before
        // initIm, so the IM SDK is set up against it.
        ImServer im = new ImServer().start(0);
        support.server.joinIm(im);
        System.setProperty("app.im_link", im.getAddress());
        MainApplication.initIm(support.app);
        Intent next = support.guestLogin();
        assertEquals(SexChooseActivity.class.getName(), next.getComponent().getClassName());
        UserInfo user = UserManager.getInstance(support.app).getUserInfo();
        assertTrue(UserManager.getInstance(support.app).isLogin());
        // The stored user id is the uid from the latest /v1/login/index call, and the IM account
        // is "im" followed by that id.
        assertEquals(support.lastCall("/v1/login/index").param("uid"), user.getUserId());
        assertEquals("im" + user.getUserId(), user.getYunxinAccid());
        // the IM account the server handed out logs in on the IM server
        LoginTestSupport.waitFor(() -> im.isOnline(user.getYunxinAccid()) && NIMClient.getStatus() == StatusCode.LOGINED);
        // Once logged in, NIMClient's current account is the one the server handed out.
        assertEquals(user.getYunxinAccid(), NIMClient.getCurrentAccount());
        im.stop();
        System.clearProperty("app.im_link");
    }

    @Test
    public void nothingLogsInBeforeTheAgreementIsTicked() throws Exception {
        // The page is built directly, without loginTypePage, so the agreement stays unticked.
        SelectLoginTypeActivity page = support.page(SelectLoginTypeActivity.class, null);
        // All four login controls show the same please-agree toast.
        for (int id : new int[]{R.id.login_bt, R.id.ll_login_guest, R.id.ll_login_qq, R.id.ll_login_wechat}) {
            page.findViewById(id).performClick();
            assertEquals(page.getString(R.string.login_please_agree_the_agreement), ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(support.server.received().isEmpty());
        // Nothing is sent to the server, and no activity is started for a result, which is how the
        // QQ route would leave the page.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void oneTapLoginLogsInTheLinesNumber() throws Exception {
        // Grants READ_PHONE_STATE so the page may read the line number set next.
        shadowOf(support.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) support.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800000001");
        support.loginTypePage().findViewById(R.id.login_bt).performClick();
        assertEquals(SexChooseActivity.class.getName(), support.nextPage().getComponent().getClassName());
        // The line number is what goes to /v1/login/to-one as access_token, and it becomes the
        // stored user's phone number.
        assertEquals("13800000001", support.lastCall("/v1/login/to-one").param("access_token"));
        assertEquals("13800000001", UserManager.getInstance(support.app).getUserInfo().getPhoneNumber());
    }

    @Test
    public void oneTapWithoutALineNumberOpensMobileLogin() throws Exception {
        shadowOf(support.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted but no line number set, one-tap falls back to the
        // mobile-login page.
        support.loginTypePage().findViewById(R.id.login_bt).performClick();
        assertEquals(MobileLoginActivity.class.getName(), support.nextPage().getComponent().getClassName());
    }

    @Test
    public void aQuickLoginTokenTheServerRefusesKeepsTheUserOut() throws Exception {
        shadowOf(support.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The server refuses this five-digit number. Its message comes back as a toast, the user
        // stays logged out, and no page is started.
        shadowOf((TelephonyManager) support.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("12345");
        support.loginTypePage().findViewById(R.id.login_bt).performClick();
        LoginTestSupport.waitFor(() -> "quick-login token is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance(support.app).isLogin());
        assertNull(shadowOf(support.app).getNextStartedActivity());
    }

    @Test
    public void qqLoginTakesTheQqAppsAnswer() throws Exception {
        SelectLoginTypeActivity page = support.loginTypePage();
        page.findViewById(R.id.ll_login_qq).performClick();
        // QQ login is started for a result with Tencent's login action.
        ShadowActivity.IntentForResult qq = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_LOGIN, qq.intent.getAction());
        // The result is fed back as QQ's answer, carrying an openid and an access token.
        shadowOf(page).receiveResult(qq.intent, Activity.RESULT_OK,
                new Intent().putExtra("openid", "qq-open-1").putExtra("access_token", "qq-token-1"));
        Intent next = support.nextPage();
        assertEquals(SexChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qq-open-1", support.lastCall("/v1/login/qq").param("openid"));
        // The next page gets a NICKNAME extra with the QQ prefix the test expects.
        assertTrue(next.getStringExtra("NICKNAME").startsWith("QQ用户"));
    }

    @Test
    public void weChatLoginTakesTheCodeWeChatHandsBack() throws Exception {
        support.loginTypePage().findViewById(R.id.ll_login_wechat).performClick();
        // WXEntryActivity posts the code WeChat answered with
        EventBus.getDefault().post(new WeChatLoginEvent("wx-code-1"));
        Intent next = support.nextPage();
        assertEquals(SexChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx-code-1", support.lastCall("/v1/login/wechat").param("code"));
        // The nickname passed on starts with the WeChat prefix the test expects.
        assertTrue(next.getStringExtra("NICKNAME").startsWith("微信用户"));
    }

    @Test
    public void holdingTheLogoTurnsOnDebugModeAndTheServerSwitch() throws Exception {
        SelectLoginTypeActivity page = support.page(SelectLoginTypeActivity.class, null);
        View logo = page.findViewById(R.id.iv_logo);
        // The down time is shared by both events, as MotionEvent needs for a single gesture.
        long down = SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the user holds it 11 s
        Field touchTime = SelectLoginTypeActivity.class.getDeclaredField("lastTouchTime");
        touchTime.setAccessible(true);
        // Moves the private lastTouchTime back by 11000 ms instead of waiting, so the UP event
        // finds an 11 s hold. If the activity's field is renamed, getDeclaredField throws
        // NoSuchFieldException.
        touchTime.setLong(page, touchTime.getLong(page) - 11000);
        logo.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(page.getString(R.string.login_open_debug_mode_success), ShadowToast.getTextOfLatestToast());

        // A new instance of the page shows the switch button, so debug mode stays on beyond the
        // page that turned it on.
        SelectLoginTypeActivity again = support.page(SelectLoginTypeActivity.class, null);
        View switchServer = again.findViewById(R.id.btn_switch_server);
        assertEquals(View.VISIBLE, switchServer.getVisibility());
        switchServer.performClick();
        // The server switch button opens EnvironmentSwitchActivity.
        assertEquals(EnvironmentSwitchActivity.class.getName(), support.nextPage().getComponent().getClassName());
    }
}
