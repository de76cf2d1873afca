/*
 * Checks that a WeChat payment answer that is not a success reaches WXPayEntryActivity and that
 * the page closes itself. The test serialises a PayResp into a bundle and sends it through the
 * WeChat SDK's message call with an explicit target class. It then takes the intent Robolectric
 * recorded and builds the page from it.
 */
package com.norlaria.tencentsdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's answer to a payment reaches the app at <package>.wxapi.WXPayEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @Test
    public void anUnpaidAnswerClosesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        // -2 is the result the test treats as unpaid, and the prepay id simply travels in the
        // bundle.
        resp.errCode = -2;
        resp.prepayId = "wxP1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // An explicit class name makes the intent name the pay page directly, which the component
        // check below confirms.
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        // Robolectric records the started intent, so its component shows where the SDK addressed
        // the answer.
        assertEquals(app.getPackageName() + ".wxapi.WXPayEntryActivity", answer.getComponent().getClassName());

        WXPayEntryActivity page = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // The page must be finishing right after setup, having handled the answer.
        assertTrue(page.isFinishing());
    }
}
