/*
 * Tests the gift panel and the gift messages that reach a one-to-one chat. The panel is shown on a
 * host activity, its gift grid is laid out by hand and gifts are picked by grid position. Results
 * are checked through the balance text, toasts, dialogs, started intents and the calls the API
 * server recorded. One test plays a second device by posting form calls straight to the API
 * server, then opens the resulting chat. goddessLogin switches the app user to a goddess, whose
 * panel asks for gifts instead of sending them.
 */
package com.albedor.messagecenter.common.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.albedor.messagecenter.MsgTestSupport;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.common.gift.send.SendRequestGiftDialog;
import com.brasatro.pay.recharge.RechargeActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.solnerex.loginmodule.LoginTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private MsgTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    /** The gift panel for the chat with the peer, once its gifts are in. */
    public static SendRequestGiftDialog openPanel(FragmentActivity host, String peer) {
        SendRequestGiftDialog dialog = SendRequestGiftDialog.getInstance(peer);
        dialog.show(host.getSupportFragmentManager(), "gift");
        // The pager gets its adapter only once the gift list has loaded, so this wait marks the
        // panel as ready.
        MsgTestSupport.waitFor(() -> dialog.getView() != null && ((ViewPager) dialog.getView().findViewById(R.id.viewPager)).getAdapter() != null);
        return dialog;
    }

    /**
     * The pager is measured and laid out to exactly 1080 by 600, so the first page's GridView has
     * child views to click. The view, position and id passed to performItemClick all equal index,
     * so only gifts on the first page can be picked.
     */
    public static void pickGift(SendRequestGiftDialog dialog, int index) {
        ViewPager pager = dialog.getView().findViewById(R.id.viewPager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        GridView grid = (GridView) pager.getChildAt(0);
        grid.performItemClick(grid.getChildAt(index), index, index);
    }

    public static String text(SendRequestGiftDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aGiftIsSentFromTheBalanceAndAShortBalanceLeadsToRecharge() throws Exception {
        support = new MsgTestSupport(false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SendRequestGiftDialog dialog = openPanel(host, MsgTestSupport.GODDESS);
        // A fresh account starts with a balance of 100.
        assertEquals("100米币", text(dialog, R.id.tv_balance));
        // The panel shows two gift category tabs.
        assertEquals(2, ((RecyclerView) dialog.getView().findViewById(R.id.rv_tab)).getAdapter().getItemCount());

        dialog.getView().findViewById(R.id.ll_select_number).performClick();
        PopupWindow counts = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView numbers = counts.getContentView().findViewById(R.id.rv_number);
        numbers.measure(0, 0);
        numbers.layout(0, 0, 400, 600);
        // The count popup's second entry sets the count to 10.
        numbers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("10", text(dialog, R.id.tv_gift_number));
        dialog.getView().findViewById(R.id.iv_submit).performClick();
        MsgTestSupport.waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Ten of the selected gift use the whole balance of 100, leaving 0.
        assertEquals("0米币", text(dialog, R.id.tv_balance));

        // With the balance at 0, the gift at position 1 cannot be paid. Submitting it raises a
        // short-balance alert whose positive button opens the recharge page.
        pickGift(dialog, 1);
        dialog.getView().findViewById(R.id.iv_submit).performClick();
        MsgTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog shortBalance = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("余额不足", shadowOf(shortBalance).getTitle().toString());
        shortBalance.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(RechargeActivity.class.getName(), MsgTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aGiftWithoutCountsKeepsItsCountAndAGoddessAsksForIt() throws Exception {
        support = new MsgTestSupport(false);
        new LoginTestSupport(support.api).goddessLogin();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SendRequestGiftDialog dialog = openPanel(host, MsgTestSupport.USER);
        // a long press tells of the gift
        GridView grid = (GridView) ((ViewPager) dialog.getView().findViewById(R.id.viewPager)).getChildAt(0);
        // The long-click listener is called directly for position 2, and it opens a popup
        // describing that gift.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        PopupWindow describe = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("爱心", ((TextView) describe.getContentView().findViewById(R.id.tv_gift_name)).getText().toString());
        describe.dismiss();

        pickGift(dialog, 2);
        dialog.getView().findViewById(R.id.ll_select_number).performClick();
        // For a gift without counts, the count chooser opens no popup of its own, so the latest
        // popup is still the description, and the count stays 1.
        assertEquals(describe, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("1", text(dialog, R.id.tv_gift_number));

        dialog.getView().findViewById(R.id.iv_submit).performClick();
        MsgTestSupport.waitFor(() -> "求赏已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Sending the request closes the panel; either no dialog or a hidden one counts.
        MsgTestSupport.waitFor(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
        // Grid position 2 goes out as gift_id 3, addressed to USER, on the request route.
        assertTrue(support.api.received().stream().anyMatch(c -> c.path.equals("/v1/gift/request") && "3".equals(c.param("gift_id"))
                && MsgTestSupport.USER.equals(c.param("to_accid"))));
    }

    /** The chat with the account as the user opens it, once its messages are in, laid out. */
    private static P2PMessageActivity openChat(String account, int messages) {
        // The chat is started through the UI kit, the started intent is taken and the chat built
        // from it. The wait needs exactly the given number of messages before the list is laid
        // out.
        MsgTestSupport.waitForProfile(account);
        com.netease.nim.uikit.api.NimUIKit.startP2PSession(org.robolectric.RuntimeEnvironment.getApplication(), account, null);
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, MsgTestSupport.nextStarted()).setup().get();
        RecyclerView list = chat.findViewById(R.id.messageListView);
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() == messages);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return chat;
    }

    /** A call another phone's app makes to the API server, with its access token if given: the answer. */
    private JSONObject otherPhone(String path, String accessToken, String form) throws Exception {
        // Sends a form POST as a separate device with its own device-id header. The access-token
        // header carries the given token, or none for the first device login. HttpURLConnection
        // throws on an error status, so a failed call fails the test. The body is read whole and
        // parsed as JSON.
        HttpURLConnection call = (HttpURLConnection) new URL(support.api.getBaseUrl() + path).openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.setRequestProperty("device-id", "other-phone");
        call.setRequestProperty("access-token", accessToken);
        call.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        call.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Reads a TextView's text from a chat row rather than from the panel.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aGiftSentOrAskedForReachesTheReceiversChat() throws Exception {
        support = new MsgTestSupport(false);
        // A device login on the API server gives the second device an access token and an IM
        // account.
        JSONObject guest = otherPhone("/v1/login/device", null, "").getJSONObject("data");
        String token = guest.getString("access_token");
        String to = "&to_accid=" + MsgTestSupport.ME;
        // The second device sends ten of gift 1 to ME, then asks ME for one of gift 3; both
        // answers carry the app's success messages.
        assertEquals("赠送成功", otherPhone("/v1/gift/send", token, "send_type=0&gift_id=1&gift_num=10&is_live=0" + to).getString("message"));
        assertEquals("求赏已发送", otherPhone("/v1/gift/request", token, "gift_id=3&gift_num=1" + to).getString("message"));

        // Both gift messages must reach the chat with the second device's IM account.
        RecyclerView list = openChat(guest.getString("yunxin_accid"), 2).findViewById(R.id.messageListView);
        View sent = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("收到他：", text(sent, R.id.tip_text));
        // Gift 1 shows as [玫瑰] x10 in the sent row; the request row shows gift 3 as [爱心] x1.
        assertEquals("[玫瑰] x10", text(sent, R.id.tip_text2));
        assertEquals("女神向您求赏 \n [爱心] x1", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tip_text));
    }

    @Test
    public void aGiftAskedForShowsOnceInTheAskersChat() throws Exception {
        support = new MsgTestSupport(false);
        new LoginTestSupport(support.api).goddessLogin();
        com.netease.nim.uikit.api.NimUIKit.startP2PSession(org.robolectric.RuntimeEnvironment.getApplication(), MsgTestSupport.USER, null);
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, MsgTestSupport.nextStarted()).setup().get();
        // The panel opens on the chat page itself, so the request's tip appears in the asker's own
        // chat.
        SendRequestGiftDialog dialog = openPanel(chat, MsgTestSupport.USER);
        pickGift(dialog, 1);
        dialog.getView().findViewById(R.id.iv_submit).performClick();
        MsgTestSupport.waitFor(() -> "求赏已发送".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView list = chat.findViewById(R.id.messageListView);
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        View asked = list.findViewHolderForAdapterPosition(0).itemView;
        // Position 1 shows as 跑车, the gift that the last test sends as gift_id 2.
        assertEquals("向对方求赏 \n [跑车] x1", text(asked, R.id.tip_text));
        assertEquals(" 等待对方，满足自己的小心愿", text(asked, R.id.tip_text2));
        // Checked again after the wait, so a second copy of the same request would fail.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aRequestedGiftTheBalanceCannotPayOffersRecharge() throws Exception {
        support = new MsgTestSupport(false);
        // The IM server pushes a custom message whose attachment asks for one of gift 2, 跑车.
        support.im.sendMessage(MsgTestSupport.GODDESS, MsgTestSupport.ME, 100, "",
                "{\"type\":12,\"data\":{\"gift_id\":2,\"gift_num\":1,\"gift_name\":\"跑车\"}}");
        P2PMessageActivity chat = openChat(MsgTestSupport.GODDESS, 1);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_item_content)).getChildAt(0).performClick();
        MsgTestSupport.waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("ReceiveQuestGiftInfoDialog") != null);
        View info = chat.getSupportFragmentManager().findFragmentByTag("ReceiveQuestGiftInfoDialog").getView();
        // The gift costs 1000, more than the fresh balance of 100, so sending it cannot be paid.
        assertEquals("赠送该礼物需要1000米币", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        info.findViewById(R.id.iv_send_gift).performClick();
        // The short-balance prompt here is a custom Dialog with a confirm button, not an
        // AlertDialog, so it is found through ShadowDialog.
        MsgTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm) != null);
        Dialog balanceOut = ShadowDialog.getLatestDialog();
        assertEquals("余额不足", ((TextView) balanceOut.findViewById(R.id.tip_text)).getText().toString());
        balanceOut.findViewById(R.id.button_confirm).performClick();
        assertEquals(RechargeActivity.class.getName(), MsgTestSupport.nextStarted().getComponent().getClassName());
    }
}
