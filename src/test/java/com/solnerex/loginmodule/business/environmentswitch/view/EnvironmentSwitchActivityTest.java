/*
 * Starts a second ApiServer and puts its address in app.test_base_url, while LoginTestSupport's
 * own server stays on app.base_url. It then picks the second row of the switch list and logs in as
 * a guest, to see which server the login reached. tearDown resets NetworkManager's server URL and
 * clears the property before stopping both servers, undoing what the switch and setUp set.
 */
package com.solnerex.loginmodule.business.environmentswitch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.server.ServerUrlHelper;
import com.networkguotang.network.NetworkManager;
import com.solnerex.loginmodule.LoginTestSupport;
import com.solnerex.loginmodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.apiserver.ApiServer;

/**
 * The debug server switch: picking the test server sends the next requests there.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentSwitchActivityTest {
    private LoginTestSupport support;
    private ApiServer testServer;

    @Before
    public void setUp() throws Exception {
        support = new LoginTestSupport();
        testServer = new ApiServer().start(0);
        System.setProperty("app.test_base_url", testServer.getBaseUrl());
    }

    @After
    public void tearDown() {
        NetworkManager.getInstance().setServerUrl(null, null);
        System.clearProperty("app.test_base_url");
        testServer.stop();
        support.stop();
    }

    @Test
    public void pickingTheTestServerSendsTheNextRequestThere() throws Exception {
        EnvironmentSwitchActivity page = support.page(EnvironmentSwitchActivity.class, null);
        RecyclerView list = page.findViewById(R.id.rv_list);
        // The list has two rows, and row 1 is the test server. Its mark is hidden before the
        // click, so the test server is not the current choice yet.
        assertEquals(2, list.getAdapter().getItemCount());
        View test = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(test.findViewById(R.id.iv_mark).getVisibility() != View.VISIBLE);
        test.performClick();
        assertEquals(page.getString(R.string.login_change_url_need_reboot_app), ShadowToast.getTextOfLatestToast());
        // The choice is stored at once as "test", while the toast says the app must be restarted.
        assertEquals("test", ServerUrlHelper.getServerUrl(page));

        support.guestLogin();
        // The guest login's token request reached the test server, and the main server received
        // nothing at all.
        assertNotNull(testServer.received().stream().filter(c -> c.path.equals("/v1/login/token")).findFirst().orElse(null));
        assertTrue(support.server.received().isEmpty());
    }
}
