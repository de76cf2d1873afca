/*
 * Opens VipActivity and MiZuVipActivity through their routes while the server from PayTestSupport
 * answers. Each test waits for the page's server-loaded content, presses submit, and checks the
 * parameters of the /v1/pay/order call that the server recorded. The first test follows the order
 * into the cashier activity started for a result and hands back a cancel. The second waits until
 * the button's animation has been set as its drawable before pressing it. tearDown stops the
 * server and clears the base URL property.
 */
package com.brasatro.pay.bevip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasatro.pay.PayTestSupport;
import com.brasatro.pay.R;
import com.brasatro.pay.bemizuvip.MiZuVipActivity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * VIP (route pay/be_vip) through the SandPay cashier, and the clan VIP (route pay/be_mizu_vip)
 * with its SVGA button, through the WeChat mini program.
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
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
    public void aVipOrderGoesToTheCashierAndLeavingItUnpaidShowsNothing() throws Exception {
        VipActivity page = PayTestSupport.open("guotangapp://com.guotang.nblive/pay/be_vip", VipActivity.class);
        RecyclerView packages = page.findViewById(R.id.recycler);
        // Three packages are expected from the server. Once they have arrived, the text fields
        // below have been filled from the same answers.
        PayTestSupport.waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 3);
        // a user who is no member yet is offered to become one
        assertEquals("开通会员，畅享超多权益", ((TextView) page.findViewById(R.id.tv_vip_info)).getText().toString());
        assertEquals("立即开通", ((TextView) page.findViewById(R.id.tv_submit)).getText().toString());
        page.findViewById(R.id.tv_submit).performClick();

        // cashierStartedBy polls the main looper for up to 10 s. It skips started-for-result
        // intents that do not name SandWebActivity.
        ShadowActivity.IntentForResult cashier = PayTestSupport.cashierStartedBy(page);
        String url = cashier.intent.getStringExtra("url");
        // The URL is the failure message, so a wrong order number or amount shows the whole URL in
        // the report.
        assertTrue(url, url.contains("mer_order_no=P1") && url.contains("order_amt=78"));
        // The scene differs per page: 2 here, 3 on the clan page, 4 for the packs and 1 on the
        // recharge page.
        assertEquals("2", support.lastCall("/v1/pay/order").param("scene"));
        assertEquals("22", support.lastCall("/v1/pay/order").param("product_id"));

        // the cashier closes without a payment: no result, nothing said
        String before = PayTestSupport.toast();
        // receiveResult calls the page's onActivityResult with the request code it used for this
        // intent. The data is null, as when the cashier is closed.
        shadowOf(page).receiveResult(cashier.intent, Activity.RESULT_CANCELED, null);
        // Comparing against the toast from before the result keeps older toasts from deciding the
        // outcome. It holds even when both are null.
        assertEquals(before, PayTestSupport.toast());
    }

    @Test
    public void theClanPageLoadsItsAnimationAndOrdersThroughTheMiniProgram() throws Exception {
        MiZuVipActivity page = PayTestSupport.open("guotangapp://com.guotang.nblive/pay/be_mizu_vip", MiZuVipActivity.class);
        SVGAImageView submit = page.findViewById(R.id.submit);
        // Press the button only after its drawable has become an SVGADrawable, that is, once the
        // animation has been loaded and set on the view.
        PayTestSupport.waitFor(() -> submit.getDrawable() instanceof SVGADrawable);
        submit.performClick();
        // The wait ends once exactly one order call has reached the server, so the parameters
        // checked below belong to that call.
        PayTestSupport.waitFor(() -> support.calls("/v1/pay/order") == 1);
        assertEquals("3", support.lastCall("/v1/pay/order").param("scene"));
        assertEquals("4", support.lastCall("/v1/pay/order").param("payment_type"));
        // the mini program opens in WeChat, which is not here: the page stays as it was
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
