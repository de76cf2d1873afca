/*
 * Before each test, setUp puts two accounts on the device: a guest login, then a WeChat code
 * posted on EventBus. support.nextPage waits for each login's next page, so both logins have
 * finished before a test begins. The tests then go through SelectGuestAccountActivity or
 * ChangeAccountActivity, pick row 1, and check that UserManager's current user becomes that row's
 * account. loggedOut counts LoginOutEvent posts only while the second test keeps this class
 * registered on EventBus.
 */
package com.solnerex.loginmodule.business.guestaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.event.LoginOutEvent;
import com.albenix.usermanager.event.WeChatLoginEvent;
import com.solnerex.loginmodule.LoginTestSupport;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.business.changeaccount.AccountAdapter;
import com.solnerex.loginmodule.business.changeaccount.ChangeAccountActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

/**
 * A device with two accounts (a guest and a WeChat one): the guest login lists them, and the
 * account change logs in another of them.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestAccountTest {
    private LoginTestSupport support;
    private int loggedOut;

    @Before
    public void setUp() throws Exception {
        support = new LoginTestSupport();
        support.guestLogin();
        // WeChat hands a code back to the same login-type page
        EventBus.getDefault().post(new WeChatLoginEvent("wx-" + UUID.randomUUID()));
        // Waits for the page the WeChat login opens, so the second account exists before the test
        // runs.
        support.nextPage();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Subscribe
    public void onLoginOut(LoginOutEvent event) {
        loggedOut++;
    }

    private static void pickRow(RecyclerView list, int position) {
        // Clicks the row's inner background view rather than itemView, because that inner view
        // takes the selection click.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_select_item_bg).performClick();
    }

    @Test
    public void theGuestLoginListsTheDevicesAccountsAndLogsInThePickedOne() throws Exception {
        // With two accounts on the device, a guest login opens the account chooser instead of the
        // sex choice, and extra_account_list holds both accounts.
        Intent select = support.guestLogin();
        assertEquals(SelectGuestAccountActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(2, ((List<?>) select.getSerializableExtra("extra_account_list")).size());
        SelectGuestAccountActivity page = support.page(SelectGuestAccountActivity.class, select);
        pickRow(page.findViewById(R.id.rv_list), 1);
        ViewGroup topBar = page.findViewById(R.id.top_bar_view);
        // The top bar's last child is the control that confirms the picked row.
        topBar.getChildAt(topBar.getChildCount() - 1).performClick();
        support.nextPage();
        // The uid sent with the latest /v1/login/index call must be the one UserManager now stores
        // as the current user.
        String picked = support.lastCall("/v1/login/index").param("uid");
        assertEquals(picked, UserManager.getInstance(support.app).getUserInfo().getUserId());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAccountChangeLogsTheUserOutAndTheOtherAccountIn() throws Exception {
        EventBus.getDefault().register(this);
        try {
            ChangeAccountActivity page = support.page(ChangeAccountActivity.class, null);
            RecyclerView list = page.findViewById(R.id.rv_list);
            // The list loads in the background, so the test waits until it has two items and row 1
            // has a view holder to click.
            LoginTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
            String other = ((AccountAdapter) list.getAdapter()).getItem(1).getUid();
            pickRow(list, 1);
            page.findViewById(R.id.tv_login).performClick();
            support.nextPage();
            // Exactly one LoginOutEvent arrives: the old account is logged out once before the
            // other one logs in.
            assertEquals(1, loggedOut);
            assertEquals(other, UserManager.getInstance(support.app).getUserInfo().getUserId());
            assertTrue(page.isFinishing());
        } finally {
            // Unregisters in finally, so a failing assertion cannot leave this instance subscribed
            // on the shared default EventBus.
            EventBus.getDefault().unregister(this);
        }
    }
}
