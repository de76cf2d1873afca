/*
 * Opens SignPopActivity, waits for the week from the server, and presses the third day. That
 * starts ShowTabSignInGiftActivity for a result, and the test builds it from the started intent.
 * One test signs there and checks the sign call, the result code and the success toast. The other
 * changes the quantity, recreates the page and checks the progress bar that follows.
 */
package com.brasatro.pay.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brasatro.pay.PayTestSupport;
import com.brasatro.pay.R;
import com.brasatro.pay.welfare.sign.ShowTabSignInGiftActivity;
import com.brasatro.pay.welfare.sign.SignPopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The sign-in pop-up: the week from /v1/task/sign-info, a day opened in ShowTabSignInGiftActivity
 * and signed there.
 */
@RunWith(RobolectricTestRunner.class)
public class SignPopActivityTest {
    private PayTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new PayTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void todayOpensItsGiftsAndSignsThere() throws Exception {
        SignPopActivity pop = Robolectric.buildActivity(SignPopActivity.class).setup().get();
        RecyclerView week = pop.findViewById(R.id.rv_sign_gift);
        // More than two children must exist for getChildAt(2) to be the third day. That index
        // lines up with sign_id 3 below.
        PayTestSupport.waitFor(() -> week.getChildCount() > 2);
        week.getChildAt(2).performClick();
        // No wait is needed here, because the click starts the day page synchronously.
        ShadowActivity.IntentForResult day = shadowOf(pop).getNextStartedActivityForResult();
        assertEquals(ShowTabSignInGiftActivity.class.getName(), day.intent.getComponent().getClassName());

        ShowTabSignInGiftActivity page = Robolectric.buildActivity(ShowTabSignInGiftActivity.class, day.intent).setup().get();
        page.findViewById(R.id.btn_sign_status).performClick();
        // The day page finishes itself after the sign answer arrives. Its result code and toast
        // are read only after that.
        PayTestSupport.waitFor(page::isFinishing);
        assertEquals("3", support.lastCall("/v1/task/sign").param("sign_id"));
        // The day page hands result code 1 back to the pop-up that started it.
        assertEquals(1, shadowOf(page).getResultCode());
        assertTrue(PayTestSupport.toast().startsWith("签到成功"));
    }

    @Test
    public void aDayPageRecreatedKeepsTheDayShown() throws Exception {
        SignPopActivity pop = Robolectric.buildActivity(SignPopActivity.class).setup().get();
        RecyclerView week = pop.findViewById(R.id.rv_sign_gift);
        PayTestSupport.waitFor(() -> week.getChildCount() > 2);
        week.getChildAt(2).performClick();
        // The controller is kept, not just the activity, so that recreate can run on it below.
        ActivityController<ShowTabSignInGiftActivity> page = Robolectric.buildActivity(ShowTabSignInGiftActivity.class,
                shadowOf(pop).getNextStartedActivityForResult().intent).setup();
        page.get().findViewById(R.id.iv_subtract).performClick();
        page.recreate();
        // The progress is read from the activity created by recreate, which page.get() now
        // returns.
        assertEquals(190, ((ProgressBar) page.get().findViewById(R.id.progress_bar_week)).getProgress());
    }
}
