package com.basebizguotang.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alvetix.router.Router;
import com.solnerex.loginmodule.LoginTestSupport;
import com.solnerex.loginmodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main page the login ends on (route main/index): a tab for each top-level page in the build,
 * each showing its page.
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
        support.stop();
    }

    @Test
    public void theMainRouteOpensThePageAndItsTabsSwitchPages() {
        Router.getInstance().build("demoapp://app.example/main/index").navigate(support.app);
        Intent intent = shadowOf(support.app).getNextStartedActivity();
        MainActivity page = support.page(MainActivity.class, intent);
        String[] pages = {"com.mellenex.makefriend.business.home.MakeFriendIndexFragment",
                "com.albedor.messagecenter.business.SessionListFragment"};
        int[] tabs = {R.id.main_tab_make_friend, R.id.main_tab_message};
        for (int i = pages.length - 1; i >= 0; i--) {
            View tab = page.findViewById(tabs[i]);
            if (tab.getVisibility() == View.VISIBLE) {
                tab.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                assertTrue(tab.isSelected());
                assertEquals(pages[i], page.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass().getName());
            }
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_tab_make_friend).getVisibility());
    }
}
