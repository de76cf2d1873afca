/*
 * Routes to main/index through the login module's test support and builds MainActivity from the
 * intent that the route started. It then presses each visible bottom tab, from last to first, and
 * checks which fragment class sits in main_content. The start configuration is loaded from the
 * server before navigating, so the tabs and the home page's tabs follow it. tearDown puts an empty
 * AppImageInfoBean back into the AppConfigManager singleton before stopping the support, so later
 * tests do not inherit this configuration.
 */
package com.basebizguotang.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albenix.usermanager.model.AppImageInfoBean;
import com.alvetix.router.Router;
import com.networkguotang.network.ApiClient;
import com.solnerex.loginmodule.LoginTestSupport;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.api.LoginService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main page the login ends on (route main/index): a tab for each top-level page in the build,
 * each showing its page with its tab from the start configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LoginTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new LoginTestSupport();
    }

    @After
    public void tearDown() {
        // AppConfigManager is a process-wide singleton. Without this reset, the next test in the
        // same run would start with this test's configuration.
        AppConfigManager.getInstance().setAppInitData(new AppImageInfoBean());
        support.stop();
    }

    @Test
    public void theMainRouteOpensThePageAndItsTabsSwitchPages() {
        // what the launch page keeps from /v1/init/start
        AppConfigManager.getInstance().setAppInitData(ApiClient.getInstance().create(LoginService.class).initStart().blockingFirst().getData());
        // The route is started from the application context, so the started intent is recorded on
        // the application's shadow, not on an activity's.
        Router.getInstance().build("demoapp://app.example/main/index").navigate(support.app);
        Intent intent = shadowOf(support.app).getNextStartedActivity();
        MainActivity page = support.page(MainActivity.class, intent);
        String[] pages = {"com.mellenex.makefriend.business.home.MakeFriendIndexFragment",
                "com.albedor.messagecenter.business.SessionListFragment"};
        int[] tabs = {R.id.main_tab_make_friend, R.id.main_tab_message};
        // pages[i] and tabs[i] pair up by index. A tab that this build hides is skipped, and only
        // the make-friend tab is required to be visible afterwards.
        for (int i = pages.length - 1; i >= 0; i--) {
            View tab = page.findViewById(tabs[i]);
            if (tab.getVisibility() == View.VISIBLE) {
                tab.performClick();
                // The click only posts the fragment change. Idling the main looper runs it before
                // findFragmentById reads main_content.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                assertTrue(tab.isSelected());
                assertEquals(pages[i], page.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass().getName());
            }
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_tab_make_friend).getVisibility());
        // the make-friend home shows the server's tabs: its own two, then the two lists it appends
        PagerAdapter homeTabs = ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter();
        assertEquals(4, homeTabs.getCount());
        // Index 3 is the last of the four pages, which is the second of the two appended lists.
        assertEquals("在线", homeTabs.getPageTitle(3));
    }
}
