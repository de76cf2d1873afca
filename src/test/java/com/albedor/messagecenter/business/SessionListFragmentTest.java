/*
 * Checks the tab titles on the message tab, in order, for a plain user and for a goddess whose
 * game, video and gentry flags are set. Each test builds its own MsgTestSupport with the goddess
 * flag it needs, and tearDown stops it. Because the titles are compared as an exact list, these
 * tests also fix the tab indices that AppServerListsTest selects by number.
 */
package com.albedor.messagecenter.business;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.albedor.messagecenter.MsgTestSupport;
import com.albedor.messagecenter.R;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.UserInfo;
import com.basebizguotang.base.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionListFragmentTest {
    private MsgTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    /** The main page's message tab, opened as the user opens it; its tabs' titles. */
    private static List<String> tabsOnTheMessageTab() {
        // The tab strip's first child holds one TextView per tab in display order.
        MainActivity main = MsgTestSupport.openMessageTab();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_view)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aUserHasTheMessageAndNearbyTabs() throws Exception {
        support = new MsgTestSupport(false);
        assertEquals(List.of("消息", "附近的人"), tabsOnTheMessageTab());
    }

    @Test
    public void aGoddessWithTheGameAndGentryFlagsHasEveryTab() throws Exception {
        support = new MsgTestSupport(true);
        // The flags are saved before the tab opens, since the titles are read from the page built
        // on opening.
        UserInfo user = UserManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
        user.setPlayer_status(1);
        user.setVideo_status(1);
        user.setGentry_status(1);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        assertEquals(List.of("消息", "密聊", "附近的人", "玩家区", "绅士区"), tabsOnTheMessageTab());
    }
}
