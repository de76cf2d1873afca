/*
 * Covers four pages that sell a pack: FirstRechargeActivity, LuckUserChargeActivity,
 * DiscountPackageFragment and FirstRechargeFragment. Each sends its order through the
 * PayTypeDialog the page shows. payByAlipay presses the first pay type, waits for the unpaid
 * toast, and resets the dialog and toast shadows so the next page starts clean. payByCashier
 * presses the second pay type and returns the cashier activity that was started for a result.
 * Every order is checked through the calls that PayTestSupport's server recorded, and the pack
 * request's pack parameter (1, 2 or 3) tells the pages apart.
 */
package com.brasatro.pay.firstrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasatro.pay.PayTestSupport;
import com.brasatro.pay.R;
import com.brasatro.pay.discountpack.DiscountPackageFragment;
import com.brasatro.pay.luckrecharge.LuckUserChargeActivity;
import com.pay.paytypelibrary.activity.SandWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * First recharge (route pay/first_recharge), the luck-user package and the discount package: a
 * pack, its pay type picked in PayTypeDialog, an order that the channel leaves unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRechargeActivityTest {
    private PayTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new PayTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** Picks the second pay type (the cashier) in the dialog the page shows and checks the order. */
    private ShadowActivity.IntentForResult payByCashier(android.app.Activity page, String product) throws Exception {
        // The dialog appears only after the press that orders. Waiting on its class keeps the test
        // from grabbing any other dialog that happens to be the latest.
        PayTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayTypeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("杉德收银台", ((android.widget.TextView) dialog.findViewById(R.id.tv_buy2)).getText().toString());
        dialog.findViewById(R.id.tv_buy2).performClick();
        ShadowActivity.IntentForResult cashier = PayTestSupport.cashierStartedBy(page);
        // All pack pages send scene 4. Only product_id tells them apart: 41, 42 or 43.
        assertEquals("4", support.lastCall("/v1/pay/order").param("scene"));
        assertEquals(product, support.lastCall("/v1/pay/order").param("product_id"));
        // The intent is returned so that a caller can build the cashier page from it.
        return cashier;
    }

    /** Picks Alipay, the first pay type, in the dialog the page shows: its unpaid answer is told. */
    private void payByAlipay(String product) throws Exception {
        PayTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayTypeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy1).performClick();
        // The unpaid answer surfaces only as this toast. The wait is what confirms that the order
        // reached the server and came back.
        PayTestSupport.waitFor(() -> "支付失败".equals(PayTestSupport.toast()));
        assertEquals("2", support.lastCall("/v1/pay/order").param("payment_type"));
        assertEquals(product, support.lastCall("/v1/pay/order").param("product_id"));
        // The latest dialog and toast are static shadow state. Without the resets, the next page's
        // waits would pass at once on this page's dialog and toast.
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    @Test
    public void eachPackPageTellsTheUnpaidAlipayAnswer() throws Exception {
        // Runs the four pack pages one after another in a single test: the first recharge page
        // (41), the luck-user page (42), the discount fragment (43) and the first recharge
        // fragment (41 again).
        FirstRechargeActivity first = PayTestSupport.open("guotangapp://com.guotang.nblive/pay/first_recharge", FirstRechargeActivity.class);
        PayTestSupport.waitFor(() -> ((ViewPager) first.findViewById(R.id.vp_viewpager)).getAdapter() != null);
        first.findViewById(R.id.iv_request).performClick();
        payByAlipay("41");

        // The luck-user page is built directly rather than through a route.
        LuckUserChargeActivity luck = Robolectric.buildActivity(LuckUserChargeActivity.class).setup().get();
        PayTestSupport.waitFor(() -> ((RecyclerView) luck.findViewById(R.id.rv_luck_package)).getAdapter() != null);
        luck.findViewById(R.id.iv_request).performClick();
        payByAlipay("42");

        // A plain FragmentActivity hosts the fragments in android.R.id.content. commitNow makes
        // the fragment's view exist before getView is called on the next lines.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscountPackageFragment discount = new DiscountPackageFragment();
        // This fragment is created here but attached only later, by the replace that removes the
        // discount fragment.
        FirstRechargeFragment welfareTab = new FirstRechargeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discount).commitNow();
        RecyclerView rows = discount.getView().findViewById(R.id.rv_task_list);
        // The wait requires one laid-out child as well as one adapter item, so getChildAt(0) below
        // is not null.
        PayTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.ll_record_status).performClick();
        payByAlipay("43");

        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, welfareTab).commitNow();
        PayTestSupport.waitFor(() -> ((ViewPager) welfareTab.getView().findViewById(R.id.vp_viewpager)).getAdapter() != null);
        welfareTab.getView().findViewById(R.id.iv_request).performClick();
        payByAlipay("41");
    }

    @Test
    public void theFirstRechargePackIsPaidThroughThePayTypePicked() throws Exception {
        FirstRechargeActivity page = PayTestSupport.open("guotangapp://com.guotang.nblive/pay/first_recharge", FirstRechargeActivity.class);
        // The first recharge page asks for pack 1. The luck-user page asks for pack 2 and the
        // discount package for pack 3.
        PayTestSupport.waitFor(() -> support.calls("/v1/pay/recharge-package") == 1);
        assertEquals("1", support.lastCall("/v1/pay/recharge-package").param("pack"));
        PayTestSupport.waitFor(() -> ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.vp_viewpager)).getAdapter() != null);
        page.findViewById(R.id.iv_request).performClick();
        payByCashier(page, "41");
    }

    @Test
    public void theLuckUserPackageOpensItsPackAndPays() throws Exception {
        LuckUserChargeActivity page = Robolectric.buildActivity(LuckUserChargeActivity.class).setup().get();
        RecyclerView gifts = page.findViewById(R.id.rv_luck_package);
        PayTestSupport.waitFor(() -> gifts.getAdapter() != null);
        // The adapter is set only after the pack answer has arrived, so the pack call has already
        // been recorded when this line runs.
        assertEquals("2", support.lastCall("/v1/pay/recharge-package").param("pack"));
        page.findViewById(R.id.iv_request).performClick();
        payByCashier(page, "42");
    }

    @Test
    public void theDiscountPackageBuysTheRowPressed() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscountPackageFragment fragment = new DiscountPackageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rows = fragment.getView().findViewById(R.id.rv_task_list);
        PayTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("3", support.lastCall("/v1/pay/recharge-package").param("pack"));
        rows.getChildAt(0).findViewById(R.id.ll_record_status).performClick();
        // The host is passed because the test looks for the cashier among the for-result starts
        // recorded on the fragment's activity.
        payByCashier(host, "43");
    }

    @Test
    public void theCashierPageFollowsItsOwnWebLinks() throws Exception {
        LuckUserChargeActivity page = Robolectric.buildActivity(LuckUserChargeActivity.class).setup().get();
        PayTestSupport.waitFor(() -> ((RecyclerView) page.findViewById(R.id.rv_luck_package)).getAdapter() != null);
        page.findViewById(R.id.iv_request).performClick();
        // The cashier page is built from the same intent the pack page started, so it receives the
        // order URL that page produced.
        SandWebActivity cashier = Robolectric.buildActivity(SandWebActivity.class, payByCashier(page, "42").intent).setup().get();
        // false means the WebView loads this link itself rather than handing it to another app.
        assertFalse(shadowOf(cashier.webView).getWebViewClient().shouldOverrideUrlLoading(cashier.webView, "https://cashier.example/h5/bank"));
    }
}
