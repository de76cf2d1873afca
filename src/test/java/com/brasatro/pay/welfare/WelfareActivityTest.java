/*
 * Loads the start configuration from the server, builds WelfareActivity and keeps its ViewPager.
 * tab(i) returns the view of the pager's fragment at position i, and row(...) waits until a list
 * has laid out a given row. The tests cover the tab set the configuration flags give, sign-in and
 * make-up days, task states and rewards, level cards, and the recharge task. Several log in
 * through LoginTestSupport on the same server and then check that the welfare, VIP, recharge and
 * gift panel pages agree on name, balance and level. tearDown resets the AppConfigManager
 * singleton and stops the server.
 */
package com.brasatro.pay.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.albedor.messagecenter.common.gift.GiftTest;
import com.albedor.messagecenter.common.gift.send.SendRequestGiftDialog;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.albenix.usermanager.model.UserInfo;
import com.basebizguotang.base.AppConfigManager;
import com.brasatro.pay.PayTestSupport;
import com.brasatro.pay.R;
import com.brasatro.pay.bemizuvip.MiZuVipActivity;
import com.brasatro.pay.bevip.VipActivity;
import com.brasatro.pay.recharge.RechargeActivity;
import com.brasatro.pay.welfare.sign.ShowGetGiftsActivity;
import com.google.gson.Gson;
import com.networkguotang.network.ApiClient;
import com.solnerex.loginmodule.LoginTestSupport;
import com.solnerex.loginmodule.api.LoginService;
import com.solnerex.loginmodule.business.sexchoose.SexChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Welfare: the tabs the start configuration's flags give, sign-in, tasks, recharge tasks and level
 * cards against the API server; each account's own tasks, balance (spent on gifts) and level.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareActivityTest {
    private PayTestSupport support;
    /**
     * Tests that change the account or configuration build a new WelfareActivity and reassign this
     * field, so tab() reads from the newest page.
     */
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        support = new PayTestSupport();
        // what the launch page keeps from /v1/init/start
        AppConfigManager.getInstance().setAppInitData(ApiClient.getInstance().create(LoginService.class).initStart().blockingFirst().getData());
        WelfareActivity page = Robolectric.buildActivity(WelfareActivity.class).setup().get();
        pager = page.findViewById(R.id.view_pager);
    }

    @After
    public void tearDown() {
        AppConfigManager.getInstance().setAppInitData(new AppImageInfoBean());
        support.stop();
    }

    private View tab(int position) {
        // The pager's item at the position is taken as a Fragment, and its view is what the tests
        // search.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The row's child view once the list shows the row. */
    private static View row(View tab, int list, int position, int child) throws Exception {
        RecyclerView rows = tab.findViewById(list);
        // getChildCount() > position guarantees getChildAt(position) exists once the wait ends.
        // The wait gives up after 10 s.
        PayTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > position);
        return rows.getChildAt(position).findViewById(child);
    }

    @Test
    public void theFlagsGiveFiveTabsInOrder() {
        // The configuration from setUp yields five tabs, and the task tab is the second of them.
        assertEquals(5, pager.getAdapter().getCount());
        String[] titles = new String[5];
        for (int i = 0; i < 5; i++) {
            titles[i] = String.valueOf(pager.getAdapter().getPageTitle(i));
        }
        assertEquals("任务", titles[1]);
    }

    @Test
    public void aRechargedGoddessWithOnlyTheAnchorTaskKeepsThePageOnItsTaskTab() {
        // The configuration is replaced with only open_anchor_task set. The user is saved before
        // the page is built, so it reads both when it is created.
        AppConfigManager.getInstance().setAppInitData(new Gson().fromJson("{\"open_anchor_task\":1}", AppImageInfoBean.class));
        UserInfo goddess = new UserInfo();
        goddess.setLiveGoddess(true);
        goddess.setIsRecharge(true);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(goddess);
        WelfareActivity page = Robolectric.buildActivity(WelfareActivity.class).setup().get();
        // With these flags and this user, the page stays open with a single task tab.
        assertFalse(page.isFinishing());
        pager = page.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("任务", String.valueOf(pager.getAdapter().getPageTitle(0)));
    }

    @Test
    public void signingInTodayShowsTheGifts() throws Exception {
        // Row 2 of the sign-in tab is today. The start is recorded on the application's shadow,
        // not on the welfare activity's.
        row(tab(0), R.id.rv_sign_gift, 2, R.id.iv_sign_in).performClick();
        // peekNextStartedActivity does not consume the intent, so the next line still receives it.
        PayTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent gifts = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowGetGiftsActivity.class.getName(), gifts.getComponent().getClassName());
        assertEquals("3", support.lastCall("/v1/task/sign").param("sign_id"));
    }

    @Test
    public void aSignInAlreadyDoneElsewhereIsRefused() throws Exception {
        View sign = row(tab(0), R.id.rv_sign_gift, 2, R.id.iv_sign_in);
        // This posts the same sign-in form straight to the server, outside the app. After it, the
        // app's own sign-in for day 3 is the second one for that day.
        HttpURLConnection other = (HttpURLConnection) new URL(support.server.getBaseUrl() + "/v1/task/sign").openConnection();
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = other.getOutputStream()) {
            out.write("type=1&scene=1&sign_id=3".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());
        sign.performClick();
        PayTestSupport.waitFor(() -> "今日已签到".equals(PayTestSupport.toast()));
        // The refused sign-in starts no gift page; only the toast is shown.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aMissedDayIsMadeUpByTheClanAndOthersAreSentToJoinIt() throws Exception {
        // Row 1 is a missed day, and its control is tv_sign_in rather than the iv_sign_in used for
        // today.
        View missed = row(tab(0), R.id.rv_sign_gift, 1, R.id.tv_sign_in);
        missed.performClick();
        // The later presses use the buttons of this dialog instance.
        Dialog makeUp = ShadowDialog.getLatestDialog();
        makeUp.findViewById(R.id.iv_close).performClick();
        assertFalse(makeUp.isShowing());

        missed.performClick();
        // Before the user is a clan VIP, the make-up button opens MiZuVipActivity and sends no
        // sign call.
        makeUp.findViewById(R.id.btn_retroactive).performClick();
        Intent clan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiZuVipActivity.class.getName(), clan.getComponent().getClassName());
        assertEquals(0, support.calls("/v1/task/sign"));

        UserInfo member = new UserInfo();
        member.setMiZuVip(true);
        // Once a clan VIP user is saved, the same button signs day 2 with scene 2.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(member);
        missed.performClick();
        makeUp.findViewById(R.id.btn_retroactive).performClick();
        PayTestSupport.waitFor(() -> support.calls("/v1/task/sign") == 1);
        assertEquals("2", support.lastCall("/v1/task/sign").param("scene"));
        assertEquals("2", support.lastCall("/v1/task/sign").param("sign_id"));
    }

    @Test
    public void aLevelRewardShowsItsDetails() throws Exception {
        // Tab 4 is the level page, and its first reward opens a details dialog.
        RecyclerView rewards = tab(4).findViewById(R.id.rl_level_card_info);
        PayTestSupport.waitFor(() -> rewards.getChildCount() > 0);
        rewards.getChildAt(0).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("专属座驾", ((TextView) details.findViewById(R.id.tv_gift_remark)).getText().toString());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void eachTaskSaysItsStateAndADoneOneIsRewarded() throws Exception {
        View tasks = tab(1);
        // Row 0 is a finished task that can be claimed. Row 1 shows 0/1 and a go-do-it button.
        assertEquals("已完成", text(row(tasks, R.id.rv_daily, 0, R.id.tv_item_task_number)));
        assertEquals("0/1", text(row(tasks, R.id.rv_daily, 1, R.id.tv_item_task_number)));
        assertEquals("去完成", text(row(tasks, R.id.rv_daily, 1, R.id.tv_item_task_receive)));
        View claim = row(tasks, R.id.rv_daily, 0, R.id.tv_item_task_receive);
        assertEquals("领取", text(claim));
        claim.performClick();
        // The row is looked up again on every poll, so the text comes from the currently laid-out
        // row.
        PayTestSupport.waitFor(() -> "已领取".equals(text(((RecyclerView) tasks.findViewById(R.id.rv_daily))
                .getChildAt(0).findViewById(R.id.tv_item_task_receive))));
        assertEquals("101", support.lastCall("/v1/task/reward").param("task_id"));
    }

    @Test
    public void theLevelAndVipPagesNameTheUserLoggedIn() throws Exception {
        // The login support shares this test's server, so the account it creates is the one the
        // pay pages then ask about.
        LoginTestSupport login = new LoginTestSupport(support.server);
        SexChooseActivity naming = login.page(SexChooseActivity.class, login.guestLogin());
        ((EditText) naming.findViewById(com.solnerex.loginmodule.R.id.et_nickname)).setText("青青");
        naming.findViewById(com.solnerex.loginmodule.R.id.rb_sex_girl).performClick();
        naming.findViewById(com.solnerex.loginmodule.R.id.submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        login.nextPage();

        // A new welfare page is built after login so that it loads the logged-in user's name and
        // grade.
        pager = Robolectric.buildActivity(WelfareActivity.class).setup().get().findViewById(R.id.view_pager);
        View level = tab(4);
        PayTestSupport.waitFor(() -> "青青".equals(text(level.findViewById(R.id.tv_name))));
        assertEquals("1", text(level.findViewById(R.id.tv_user_grade)));
        VipActivity vip = PayTestSupport.open("guotangapp://com.guotang.nblive/pay/be_vip", VipActivity.class);
        PayTestSupport.waitFor(() -> "青青".equals(text(vip.findViewById(R.id.tv_nickname))));
    }

    @Test
    public void aLevelCardIsClaimedAndTheRechargeTaskLeadsToRecharge() throws Exception {
        // Claiming the first level card sends its a_id, c1.
        row(tab(4), R.id.rv_list, 0, R.id.tv_get_button).performClick();
        PayTestSupport.waitFor(() -> support.calls("/v1/user-level/reward") == 1);
        assertEquals("c1", support.lastCall("/v1/user-level/reward").param("a_id"));

        // a recharge task not reached yet claims nothing; the button leads to the recharge page
        row(tab(3), R.id.rv_task_list, 0, R.id.tv_record_status).performClick();
        tab(3).findViewById(R.id.iv_goto_recharge_page).performClick();
        PayTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(0, support.calls("/v1/task/recharge-reward"));
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
    }

    /** The daily tasks' first row (每日登录) on the tasks tab of a welfare page opened now. */
    private TextView dailyLogin() throws Exception {
        // Each call builds a fresh welfare page, so it reflects whichever account is logged in at
        // that moment.
        pager = Robolectric.buildActivity(WelfareActivity.class).setup().get().findViewById(R.id.view_pager);
        return (TextView) row(tab(1), R.id.rv_daily, 0, R.id.tv_item_task_receive);
    }

    @Test
    public void eachAccountOnTheDeviceClaimsItsOwnDailyLogin() throws Exception {
        LoginTestSupport login = new LoginTestSupport(support.server);
        // The goddess account claims first. The guest, logged in afterwards on the same device,
        // still sees the claim button for its own daily login and can claim it.
        login.goddessLogin();
        TextView goddess = dailyLogin();
        goddess.performClick();
        PayTestSupport.waitFor(() -> "已领取".equals(text(goddess)));

        login.guestLogin();
        TextView guest = dailyLogin();
        assertEquals("领取", text(guest));
        guest.performClick();
        PayTestSupport.waitFor(() -> "已领取".equals(text(guest)));
    }

    /** The gift panel of a chat with the peer, as the chat opens it. */
    private static SendRequestGiftDialog giftPanel(String peer) {
        // Each panel opens from its own new FragmentActivity.
        return GiftTest.openPanel(Robolectric.buildActivity(FragmentActivity.class).setup().get(), peer);
    }

    @Test
    public void aTaskRewardIsSpentOnAGiftFromTheOneBalanceTheRechargePageShows() throws Exception {
        new LoginTestSupport(support.server).guestLogin();
        TextView claim = dailyLogin();
        claim.performClick();
        PayTestSupport.waitFor(() -> "已领取".equals(text(claim)));
        SendRequestGiftDialog panel = giftPanel("yx2001");
        // After the guest claims the daily reward, the panel shows 110. Once the gift at position
        // 2 is sent, the recharge page shows 90, which puts that gift at 20.
        assertEquals("110米币", GiftTest.text(panel, com.albedor.messagecenter.R.id.tv_balance));
        GiftTest.pickGift(panel, 2);
        panel.getView().findViewById(com.albedor.messagecenter.R.id.iv_submit).performClick();
        PayTestSupport.waitFor(() -> "赠送成功".equals(PayTestSupport.toast()));
        RechargeActivity recharge = PayTestSupport.open("guotangapp://com.guotang.nblive/pay/recharge", RechargeActivity.class);
        PayTestSupport.waitFor(() -> "90".equals(text(recharge.findViewById(R.id.tv_balance))));
    }

    @Test
    public void theLevelPageShowsTheGradeAndExperienceTheGiftPanelDoes() throws Exception {
        LoginTestSupport login = new LoginTestSupport(support.server);
        login.goddessLogin();
        // The goddess account's level as the gift panel shows it, with peer yx2004.
        assertEquals("15", GiftTest.text(giftPanel("yx2004"), com.albedor.messagecenter.R.id.tv_level));

        login.guestLogin();
        SendRequestGiftDialog panel = giftPanel("yx2001");
        // Sending without picking a gift uses whichever gift the panel has selected by default.
        panel.getView().findViewById(com.albedor.messagecenter.R.id.iv_submit).performClick();
        PayTestSupport.waitFor(() -> "赠送成功".equals(PayTestSupport.toast()));
        // The 90 left until the next level in the panel is the same number the level page's
        // next-level text shows. The grade on both must also match.
        assertEquals("90", GiftTest.text(panel, com.albedor.messagecenter.R.id.tv_update_level_info));
        pager = Robolectric.buildActivity(WelfareActivity.class).setup().get().findViewById(R.id.view_pager);
        View level = tab(4);
        PayTestSupport.waitFor(() -> "Lv.2(升级还需90财富值)".equals(text(level.findViewById(R.id.tv_next_level))));
        assertEquals(GiftTest.text(panel, com.albedor.messagecenter.R.id.tv_level), text(level.findViewById(R.id.tv_user_grade)));
    }
}
