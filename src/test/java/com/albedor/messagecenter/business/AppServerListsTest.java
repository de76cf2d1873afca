/*
 * Robolectric tests that drive the message center's server-fed lists through the real UI. Each
 * test builds its own MsgTestSupport against loopback API and IM servers, choosing whether the
 * logged-in user is a goddess. The test then opens the message tab or an activity and waits for
 * the list to fill. MsgTestSupport.waitFor idles the main looper on each poll. Each test lays the
 * RecyclerView out by hand so rows have view holders. It then clicks views and checks toasts,
 * dialogs, the next started intent or the calls the API server recorded.
 */
package com.albedor.messagecenter.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.albedor.messagecenter.MsgTestSupport;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.business.interaction.view.InteractionMessagesActivity;
import com.albedor.messagecenter.business.secret.EditRemarkActivity;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.UserInfo;
import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.MainActivity;
import com.alvetix.router.PageNotFoundActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppServerListsTest {
    private MsgTestSupport support;

    /**
     * Logs out of IM, stops both servers and clears the app.base_url and app.im_link properties,
     * so the next test starts on fresh ports.
     */
    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void nearbyUsersListAndTheLocationPermissionIsAskedFor() throws Exception {
        // A plain user, whose message tab has only the message and nearby tabs, so nearby people
        // sit at pager index 1.
        support = new MsgTestSupport(false);
        MainActivity main = MsgTestSupport.openMessageTab();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The nearby page's view exists only once the pager has created that page, so its list is
        // looked up after this wait.
        MsgTestSupport.waitFor(() -> main.findViewById(R.id.rv_user_list) != null);
        RecyclerView list = main.findViewById(R.id.rv_user_list);
        // At least five users must come back from the API server before any row is read.
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 5);
        // The list is measured and laid out into a tall 1080 by 10000 area so its first rows are
        // bound to view holders before findViewHolderForAdapterPosition is used.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        // The first nearby user is the goddess contact, identified by the nickname the IM server
        // holds for GODDESS.
        assertEquals("小美", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nickname)).getText().toString());

        // Showing the nearby page without the location permission raises an explanation dialog,
        // which is the latest alert dialog at this point.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您暂未开启位置权限，为了能找到您身边的那个“TA”，请先开启", ((TextView) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The permission request reaches the activity only after the looper runs, hence the wait
        // before reading it.
        MsgTestSupport.waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Robolectric does not answer permission requests, so a denial is fed back by calling
        // onRequestPermissionsResult with the same request code.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A condition that is already true makes waitFor run exactly one idle pass of the main
        // looper, letting the toast posted for the denial appear.
        MsgTestSupport.waitFor(() -> true);
        assertEquals("请去系统设置中开启位置权限", ShadowToast.getTextOfLatestToast());
    }

    /** A goddess's message tab with the secret, game and gentry tabs, auto-calling offered (off). */
    private static MainActivity goddessMessageTab() {
        // The three flags are set to 1 and saved before the tab opens; with them a goddess gets
        // the five tabs checked in SessionListFragmentTest: message, secret, nearby, game and
        // gentry at indices 0 to 4.
        UserInfo user = UserManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
        user.setPlayer_status(1);
        user.setVideo_status(1);
        user.setGentry_status(1);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        // The gentry test expects a click to turn this 1 into 2 and the button to show 停止自动拨打.
        AppConfigManager.getInstance().getAppInitData().setAutoCall(1);
        return MsgTestSupport.openMessageTab();
    }

    /**
     * Switches the pager to the tab and polls that page's fragment for its rv_video_list until it
     * has at least minItems rows. The fragment's view is null while the page is still being
     * created, hence the null check. The one-element array carries the found list out of the
     * lambda. The list is then laid out like the nearby list so its rows can be read.
     */
    private static RecyclerView shownList(MainActivity main, int tab, int minItems) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(tab);
        RecyclerView[] list = new RecyclerView[1];
        MsgTestSupport.waitFor(() -> {
            View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            list[0] = page == null ? null : page.findViewById(R.id.rv_video_list);
            return list[0] != null && list[0].getAdapter().getItemCount() >= minItems;
        });
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1080, 10000);
        return list[0];
    }

    @Test
    public void theSecretListEditsARemarkAndAnEmptyOneIsRefused() throws Exception {
        support = new MsgTestSupport(true);
        MainActivity main = goddessMessageTab();
        // Tab 1 is the secret-chat list; two rows must load.
        RecyclerView list = shownList(main, 1, 2);
        // The first row is USER's contact, whose app user id 2004 is the uid the edit page
        // receives.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("阿强", ((TextView) row.findViewById(R.id.tv_dynamic_name)).getText().toString());
        row.findViewById(R.id.iv_edit).performClick();
        // Robolectric records but does not start the edit page, so the started intent is taken and
        // the activity built from it.
        Intent intent = MsgTestSupport.nextStarted();
        assertEquals("2004", intent.getStringExtra("uid"));
        EditRemarkActivity edit = Robolectric.buildActivity(EditRemarkActivity.class, intent).setup().get();

        // Confirming with no text must only toast and leave the page open.
        edit.findViewById(R.id.tv_btn_confirm).performClick();
        MsgTestSupport.waitFor(() -> "备注不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.et_content)).setText("老朋友");
        // The counter shows entered length over the 30-character limit; the three characters of
        // 老朋友 give 3/30.
        assertEquals("3/30", ((TextView) edit.findViewById(R.id.tv_index)).getText().toString());
        edit.findViewById(R.id.tv_btn_confirm).performClick();
        // The page finishes only after the remark is accepted, so finishing marks a successful
        // save.
        MsgTestSupport.waitFor(edit::isFinishing);
        // The remark is read back from what the API server recorded for uid 2004.
        assertEquals("老朋友", support.routes().remark("", "2004"));
    }

    @Test
    public void theGentryListSwitchesAutoCallingAndTheGameListInvitesToACall() throws Exception {
        support = new MsgTestSupport(true);
        MainActivity main = goddessMessageTab();
        // Index 4 is the gentry tab; its auto-call button lives in the page layout two parents
        // above the list.
        RecyclerView gentry = shownList(main, 4, 2);
        Button autoCall = ((View) gentry.getParent().getParent()).findViewById(R.id.btn_auto_call);
        assertEquals(View.VISIBLE, autoCall.getVisibility());
        autoCall.performClick();
        // The button's text changes once the switch is made, and the app config's auto-call value
        // moves from 1 to 2.
        MsgTestSupport.waitFor(() -> "停止自动拨打".equals(autoCall.getText().toString()));
        assertEquals(2, AppConfigManager.getInstance().getAppInitData().getAutoCall());

        // Index 3 is the game tab; the first row's video button sends a call invitation.
        RecyclerView game = shownList(main, 3, 2);
        game.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_video_bt).performClick();
        MsgTestSupport.waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The API server records the invitation with uid 2004, USER's app user id.
        assertEquals("2004", support.routes().invites().get(0).get("uid"));
    }

    @Test
    public void interactionMessagesListAreReadAndCleaned() throws Exception {
        support = new MsgTestSupport(false);
        // One interaction is stored on the API server before the page opens, so its first load has
        // a row.
        support.routes().addInteraction("", 1, 2001, 31, "拍得真好", 3001, 1);
        // The interaction page is built directly rather than reached through the main page.
        InteractionMessagesActivity page = Robolectric.buildActivity(InteractionMessagesActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_video_list);
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("评论了您的动态", ((TextView) row.findViewById(R.id.inter_messagetype)).getText().toString());
        // A fresh interaction shows its unread marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.inter_read_status).getVisibility());

        row.findViewById(R.id.inter_message_details).performClick();
        // Reading the row changes the adapter and may rebind the row, so every poll lays the list
        // out again and looks the holder up anew.
        MsgTestSupport.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 10000);
            return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inter_read_status).getVisibility() != View.VISIBLE;
        });
        // the post's picture page is not in the program: the router's page for an unknown route
        assertEquals(PageNotFoundActivity.class.getName(), MsgTestSupport.nextStarted().getComponent().getClassName());

        ((ViewGroup) page.findViewById(R.id.title_layout)).getChildAt(2).performClick();
        // The title bar's third child opened a menu dialog. Its clear entry posts to
        // /v1/interaction/clean, and the wait finds that call among the API server's received
        // calls.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_clear).performClick();
        MsgTestSupport.waitFor(() -> support.api.received().stream().anyMatch(c -> c.path.equals("/v1/interaction/clean")));
        // the server cleared them: the empty view stands over the list, which has no row left
        ViewGroup empty = page.findViewById(R.id.loading_init);
        // The empty view's second child holds the 暂无数据 text.
        MsgTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) empty.getChildAt(1)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());

        // a new one comes: pulling the list down shows it in place of the empty view
        support.routes().addInteraction("", 2, 2001, 31, "真好看", 3002, 1);
        // A pull-to-refresh is made from raw touch events on the decor view. The drag starts 10 px
        // inside the list's top-left corner, moves 50 then 400 px down and lifts at 400 px. Every
        // event shares one time stamp.
        View window = page.getWindow().getDecorView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], at[0] + 10, at[1] + 10 + move[1], 0));
        }
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        // The refreshed row replaces the empty view, so it goes back to GONE.
        assertEquals(View.GONE, empty.getVisibility());
    }
}
