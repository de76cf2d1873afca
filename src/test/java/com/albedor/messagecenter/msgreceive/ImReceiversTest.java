/*
 * Checks how incoming IM traffic reaches the user under Robolectric: a chat message raises a
 * banner added to the page's window that opens the sender's chat, and custom notifications change
 * the stored user grade, raise a warning dialog or start the call route. A further test shows the
 * main page starting live-room invites from the app's init configuration. Each test builds its own
 * MsgTestSupport, sends through its im stub, reads started pages back in order with nextStarted
 * and polls asynchronous effects with waitFor. tearDown stops the support after every test.
 */
package com.albedor.messagecenter.msgreceive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.albedor.messagecenter.MsgTestSupport;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.business.liveinvited.LiveInviteTaskManager;
import com.albedor.messagecenter.business.liveinvited.LiveInvitedActivity;
import com.albedor.messagecenter.business.session.P2PSessionPreviewActivity;
import com.albedor.messagecenter.msgreceive.view.notification.NotificationManager;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.alvetix.router.PageNotFoundActivity;
import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.MainActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImReceiversTest {
    /**
     * Assigned inside each test with that test's constructor flag, so tearDown stops whichever
     * instance the test created.
     */
    private MsgTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    /** The views the app added to the page's window beside its own, as banners are. */
    private static List<View> windowViews(MainActivity page) {
        // Robolectric's shadow of the activity's window manager keeps the views added to it, so
        // the banner tests compare this list before and after a banner shows.
        return ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews();
    }

    @Test
    public void aMessageShowsABannerThatOpensItsChat() throws Exception {
        support = new MsgTestSupport(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Delivery is asynchronous, so the next line polls until some window view holds a
        // tv_content child, which marks the banner.
        support.im.sendMessage(MsgTestSupport.GODDESS, MsgTestSupport.ME, 0, "在吗", null);
        MsgTestSupport.waitFor(() -> windowViews(main).stream().anyMatch(v -> v.findViewById(R.id.tv_content) != null));
        // The banner is picked by its content view rather than by index because the window may
        // already hold other views.
        View banner = windowViews(main).stream().filter(v -> v.findViewById(R.id.tv_content) != null).findFirst().get();
        assertEquals("小美", ((TextView) banner.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("在吗", ((TextView) banner.findViewById(R.id.tv_content)).getText().toString());
        // Clicking the banner starts the preview page, with the sender's IM account passed as
        // user_im_id.
        banner.performClick();
        Intent chat = MsgTestSupport.nextStarted();
        assertEquals(P2PSessionPreviewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(MsgTestSupport.GODDESS, chat.getStringExtra("user_im_id"));
    }

    @Test
    public void aNewBannerTakesTheEarlierOnesPlaceAndLeavesAfterItsTime() throws Exception {
        support = new MsgTestSupport(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Counted first so the assertions hold whatever views the page had already added.
        int before = windowViews(main).size();
        new NotificationManager.Builder(main).setNickName("小美").setContent("在吗").create().showNotification();
        new NotificationManager.Builder(main).setNickName("阿强").setContent("你好").create().showNotification();
        // Two shows leave only one added view: the second banner replaces the first instead of
        // stacking, and it holds the later text 你好.
        assertEquals(before + 1, windowViews(main).size());
        assertEquals("你好", ((TextView) windowViews(main).get(before).findViewById(R.id.tv_content)).getText().toString());
        // After six seconds of main-looper time the banner is gone and the window is back to its
        // starting views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(before, windowViews(main).size());
    }

    @Test
    public void customNotificationsLevelUpTheUserWarnAndInviteToACall() throws Exception {
        support = new MsgTestSupport(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notification's data carries user_grade 8, and handling it updates the user info that
        // UserManager holds, which the wait reads back.
        support.im.sendCustomNotification(MsgTestSupport.GODDESS, MsgTestSupport.ME, "{\"type\":310,\"data\":{\"user_grade\":\"8\"}}");
        MsgTestSupport.waitFor(() -> "8".equals(UserManager.getInstance(main).getUserInfo().getUser_grade()));

        support.im.sendCustomNotification(MsgTestSupport.GODDESS, MsgTestSupport.ME, "{\"type\":3,\"data\":{\"content\":\"请文明聊天\"}}");
        // The warning is an AlertDialog whose custom view is a TextView holding the notification's
        // content.
        MsgTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("违规提醒", shadowOf(warning).getTitle().toString());
        assertEquals("请文明聊天", ((TextView) shadowOf(warning).getView()).getText().toString());

        // the call page is not in the program: the router's page for an unknown route
        support.im.sendCustomNotification(MsgTestSupport.GODDESS, MsgTestSupport.ME,
                "{\"type\":100,\"data\":{\"type\":1,\"data\":\"{\\\"yunxin_accid\\\":\\\"yx2001\\\"}\"}}");
        // This notification nests its payload as an escaped JSON string inside data, carrying
        // yunxin_accid yx2001.
        assertEquals(PageNotFoundActivity.class.getName(), MsgTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theMainPageInvitesToARecommendedAnchorsLiveRoom() throws Exception {
        support = new MsgTestSupport(false);
        // Two recommended anchors with delay_start_live_invited_time 1. The one-second idle below
        // lets that delay run out.
        AppConfigManager.getInstance().setAppInitData(new Gson().fromJson(
                "{\"recommend_anchor\":[{\"uid\":\"2002\",\"nickname\":\"晓晓\"},{\"uid\":\"2001\",\"nickname\":\"小美\"}],"
                        + "\"delay_start_live_invited_time\":1}", AppImageInfoBean.class));
        // the invites are set up once per process, from the configuration of its start
        Field instance = LiveInviteTaskManager.class.getDeclaredField("INSTANCE");
        // Clearing the private static INSTANCE by reflection makes the next MainActivity setup
        // create a fresh manager that reads the init data set above, instead of keeping one from
        // an earlier test in the same process.
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 晓晓 is not live; 小美 is
        Intent invite = MsgTestSupport.nextStarted();
        // Other pages may start before the invite, so started intents are skipped until the
        // LiveInvitedActivity one.
        while (!invite.getComponent().getClassName().equals(LiveInvitedActivity.class.getName())) {
            invite = MsgTestSupport.nextStarted();
        }
        // Only 小美, uid 2001, is invited, and the record id live-2001 pairs with that uid.
        assertEquals("小美", invite.getStringExtra(LiveInvitedActivity.EXTRA_KEY_NAME));
        assertEquals("live-2001", invite.getStringExtra(LiveInvitedActivity.EXTRA_KEY_RECORD_ID));
        // The invite page is built from the intent itself so that it reads the same extras.
        LiveInvitedActivity page = Robolectric.buildActivity(LiveInvitedActivity.class, invite).setup().get();
        assertEquals("小美", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // Accepting finishes the invite page and starts the room's route, which the router
        // resolves to its not-found page.
        page.findViewById(R.id.btn_receive).performClick();
        assertTrue(page.isFinishing());
        assertEquals(PageNotFoundActivity.class.getName(), MsgTestSupport.nextStarted().getComponent().getClassName());
    }
}
