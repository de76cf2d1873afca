/*
 * Opens RechargeActivity through ROUTE while the server from PayTestSupport answers. The tests
 * check the balance and amounts loaded from /v1/pay/index, an order through the second payment
 * method that answers unpaid, and the official account QR dialog. Two edge cases are covered: with
 * the server stopped the page has no amounts and sends no order, and with an empty payment list,
 * pressing a method only shows a toast. Each order is checked through the calls the server
 * recorded.
 */
package com.brasatro.pay.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasatro.pay.PayTestSupport;
import com.brasatro.pay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubs.apiserver.ApiServer;

/**
 * Recharge (route pay/recharge): amounts from /v1/pay/index, one picked, an order through the
 * channel the server names, which answers unpaid; the official account's QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    /**
     * All tests open the page through this one route.
     */
    private static final String ROUTE = "guotangapp://com.guotang.nblive/pay/recharge";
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
    public void anAlipayRechargeAnswersUnpaidAndTheBalanceStays() throws Exception {
        RechargeActivity page = PayTestSupport.open(ROUTE, RechargeActivity.class);
        RecyclerView amounts = page.findViewById(R.id.recharge_recycle);
        PayTestSupport.waitFor(() -> amounts.getAdapter() != null);
        // The balance of 100 comes from /v1/pay/index. It is checked again after the failed
        // payment to show the balance did not change.
        assertEquals("100", ((TextView) page.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals(3, amounts.getAdapter().getItemCount());

        // Choosing the second method selects its recommended amount, so submit orders product 2
        // with no amount pressed.
        page.findViewById(R.id.fl_second_layout).performClick();
        page.findViewById(R.id.iv_submit).performClick();
        PayTestSupport.waitFor(() -> "支付失败".equals(PayTestSupport.toast()));
        // the recommended amount of the second method (Alipay), from the recharge page
        assertEquals("2", support.lastCall("/v1/pay/order").param("product_id"));
        assertEquals("2", support.lastCall("/v1/pay/order").param("payment_type"));
        assertEquals("1", support.lastCall("/v1/pay/order").param("scene"));
        assertEquals("100", ((TextView) page.findViewById(R.id.tv_balance)).getText().toString());
    }

    @Test
    public void withNoAmountsLoadedNothingIsPickedAndNoOrderGoesOut() throws Exception {
        // The base URL is saved before stop(), because stop() clears the property. Setting it
        // again points the page at the closed port, so every request fails. It is cleared once
        // more at the end.
        String baseUrl = support.server.getBaseUrl();
        support.stop();
        System.setProperty("app.base_url", baseUrl);
        RechargeActivity page = PayTestSupport.open(ROUTE, RechargeActivity.class);
        // The only sign that loading failed is a toast. Any non-null toast ends the wait.
        PayTestSupport.waitFor(() -> PayTestSupport.toast() != null);
        page.findViewById(R.id.iv_submit).performClick();
        // With no amounts loaded, submit shows the pick-an-amount toast and the order count stays
        // at 0.
        assertEquals("请选择充值金额", PayTestSupport.toast());
        assertEquals(0, support.calls("/v1/pay/order"));
        System.clearProperty("app.base_url");
    }

    @Test
    public void theOfficialAccountShowsItsQrCode() throws Exception {
        RechargeActivity page = PayTestSupport.open(ROUTE, RechargeActivity.class);
        page.findViewById(R.id.ll_gzh_recharge).performClick();
        PayTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QrCodeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, support.calls("/v1/pay/official-account"));
    }

    @Test
    public void withNoPaymentMethodOfferedThePageStaysAndSaysSo() throws Exception {
        // This replaces the /v1/pay/index answer with an empty payment_lists before the page
        // opens. The balance is still 100, so the page can be seen to have applied the answer.
        support.server.get("/v1/pay/index", call -> ApiServer.ok(Map.of("balance", "100", "payment_lists", List.of())));
        RechargeActivity page = PayTestSupport.open(ROUTE, RechargeActivity.class);
        PayTestSupport.waitFor(() -> "100".equals(((TextView) page.findViewById(R.id.tv_balance)).getText().toString()));
        // Pressing the first method with none offered leaves the page open and shows only the
        // configuration error toast.
        page.findViewById(R.id.fl_first_layout).performClick();
        assertEquals("支付配置错误，请联系客服", PayTestSupport.toast());
    }
}
