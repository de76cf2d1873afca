/*
 * Each test starts MobileLoginActivity with its agreement ticked and drives it by typing into the
 * phone and code fields and clicking the buttons, while LoginTestSupport's server answers. enter
 * sets both fields every time, so a test that wants a blank code passes an empty string. Success
 * is read from the next started page and from UserManager. Failure is read from the latest toast
 * and from what the server received.
 */
package com.solnerex.loginmodule.business.mobilelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albenix.usermanager.UserManager;
import com.solnerex.loginmodule.LoginTestSupport;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.business.sexchoose.SexChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Mobile login: an SMS code, then the phone's accounts through MobileLoginPresenterImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {
    private LoginTestSupport support;
    private MobileLoginActivity page;

    @Before
    public void setUp() throws Exception {
        support = new LoginTestSupport();
        page = support.page(MobileLoginActivity.class, null);
        ((CheckBox) ((LinearLayout) page.findViewById(R.id.agreement_view)).getChildAt(0)).setChecked(true);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private void enter(String phone, String code) {
        ((EditText) page.findViewById(R.id.phoneNumber)).setText(phone);
        ((EditText) page.findViewById(R.id.input_resist_code)).setText(code);
    }

    @Test
    public void theSmsCodeLogsInThePhonesAccount() throws Exception {
        enter("13900000001", "");
        page.findViewById(R.id.get_code_bt).performClick();
        // Waits for the toast the page shows once the code request has been answered.
        LoginTestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After sending, the code button stops taking clicks and shows a countdown made of digits
        // followed by s.
        assertFalse(page.findViewById(R.id.get_code_bt).isClickable());
        assertTrue(((Button) page.findViewById(R.id.get_code_bt)).getText().toString().matches("\\d+s"));

        // Takes the code the server routes issued for this number, so only a matching code is
        // sent.
        enter("13900000001", support.login.smsCode("13900000001"));
        page.findViewById(R.id.login_bt).performClick();
        assertEquals(SexChooseActivity.class.getName(), support.nextPage().getComponent().getClassName());
        // A login by code asks for the phone's account list through /v1/login/mobile-list.
        assertNotNull(support.lastCall("/v1/login/mobile-list"));
        assertEquals("13900000001", UserManager.getInstance(support.app).getUserInfo().getPhoneNumber());
    }

    @Test
    public void aBadPhoneOrNoCodeStaysOnThePage() {
        // A five-digit number fails the page's own format check, so no code is requested.
        enter("12345", "");
        page.findViewById(R.id.get_code_bt).performClick();
        assertEquals(page.getString(R.string.login_mobile_format_error), ShadowToast.getTextOfLatestToast());
        enter("13900000002", "");
        page.findViewById(R.id.login_bt).performClick();
        assertEquals(page.getString(R.string.login_code_can_not_empty), ShadowToast.getTextOfLatestToast());
        // Runs anything still queued before checking that neither refusal sent a request to the
        // server.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(support.server.received().isEmpty());
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        // No code was ever requested for this number, so any code typed here is one the server
        // cannot accept.
        enter("13900000003", "000000");
        page.findViewById(R.id.login_bt).performClick();
        // the account list refuses it quietly, then the phone login says why
        LoginTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(support.lastCall("/v1/login/mobile"));
        // The refusal leaves UserManager logged out.
        assertFalse(UserManager.getInstance(support.app).isLogin());
    }
}
