/*
 * Drives the one-to-one chat page end to end. openChat follows the router link to the preview
 * page, which finishes itself and starts P2PMessageActivity, and the row helpers lay out the
 * message list by hand so rows can be read by adapter position. The tests cover text and gift
 * rows, sending and revoking, a title that waits for a late profile, an avatar with no user id, a
 * call to a peer with no profile, revoke tips, sensitive-word blocking, and the action panel with
 * a priced picture. MsgTestSupport supplies the stub IM server, logins and the queue of started
 * intents, and tearDown stops it.
 */
package com.albedor.messagecenter.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albedor.messagecenter.MsgTestSupport;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.business.session.P2PSessionPreviewActivity;
import com.alvetix.router.PageNotFoundActivity;
import com.alvetix.router.Router;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Assigned inside each test with its own constructor flag and stopped in tearDown.
     */
    private MsgTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    /** The chat with this account, opened by its route as the app's pages open it. */
    private static P2PMessageActivity openChat(String account) {
        // The route with user_im_id first starts the preview page. Setting that page up must
        // finish it and start the chat, which is the second intent taken from the queue.
        Router.getInstance().build("guotangapp://com.guotang.nblive/message_center/p2p_session_chat")
                .withString("user_im_id", account).navigate(RuntimeEnvironment.getApplication());
        Intent preview = MsgTestSupport.nextStarted();
        assertEquals(P2PSessionPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(P2PSessionPreviewActivity.class, preview).setup().get().isFinishing());
        Intent chat = MsgTestSupport.nextStarted();
        // The chat is built from the started intent so its extras reach the activity.
        return Robolectric.buildActivity(P2PMessageActivity.class, chat).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // The list has no real window size here, so it is measured and laid out by hand at 1080 by
        // 20000 pixels. The tall height keeps the few rows of these tests bound, so a view holder
        // exists for each position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View content(RecyclerView list, int position) {
        // Each row wraps the type-specific message view as the first child of
        // message_item_content.
        return ((ViewGroup) row(list, position).findViewById(R.id.message_item_content)).getChildAt(0);
    }

    private static List<IMMessage> messages(RecyclerView list) {
        // The adapter's backing list, so tests can check message status, type and extensions as
        // well as what is drawn.
        return ((com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter) list.getAdapter()).getData();
    }

    @Test
    public void theChatShowsItsMessagesByTheirViewHoldersSendsAndTakesBack() throws Exception {
        support = new MsgTestSupport(false);
        // Two incoming messages: a text, and a custom message whose type-12 data describes 10 of
        // the gift 玫瑰.
        support.im.sendMessage(MsgTestSupport.GODDESS, MsgTestSupport.ME, 0, "你好", null);
        support.im.sendMessage(MsgTestSupport.GODDESS, MsgTestSupport.ME, 100, "",
                "{\"type\":12,\"data\":{\"gift_id\":1,\"gift_num\":10,\"gift_name\":\"玫瑰\"}}");
        // Waiting for the profile first lets the title be asserted at once, without polling.
        MsgTestSupport.waitForProfile(MsgTestSupport.GODDESS);
        P2PMessageActivity chat = openChat(MsgTestSupport.GODDESS);
        assertEquals("小美", ((TextView) chat.findViewById(R.id.message_title)).getText().toString());
        RecyclerView list = chat.findViewById(R.id.messageListView);
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("你好", ((TextView) content(list, 0).findViewById(R.id.nim_message_item_text_body)).getText().toString());
        // The gift renders through a tip view, its text built from gift_name and gift_num: 玫瑰 and
        // 10 give the line "[玫瑰] x10".
        assertEquals("女神向您求赏 \n [玫瑰] x10", ((TextView) content(list, 1).findViewById(R.id.tip_text)).getText().toString());

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("在的");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // Sending appends a third row. The wait also requires success status, so the revoke below
        // acts on a delivered message.
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3 && messages(list).get(2).getStatus() == MsgStatusEnum.success);

        // A long click on the message body opens the item menu. The revoke entry is item index 2,
        // and choosing it takes the message out of the list, leaving two.
        content(list, 2).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("撤回", shadowOf(menu).getItems()[2].toString());
        shadowOf(menu).clickOnItem(2);
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aChatWithSomeoneWhoseProfileIsNotHereYetIsTitledByTheirNicknameOnceItComes() throws Exception {
        support = new MsgTestSupport(false);
        // The stub server holds the account with nickname 晓晴, but there is no local profile yet,
        // as the null lookup confirms. The title must switch to the nickname once the profile
        // arrives.
        support.im.addAccount("yx2009", "token-2009", "晓晴", null, "{\"user_id\":2009}");
        assertEquals(null, NIMClient.getService(UserService.class).getUserInfo("yx2009"));
        TextView title = openChat("yx2009").findViewById(R.id.message_title);
        MsgTestSupport.waitFor(() -> "晓晴".equals(title.getText().toString()));
    }

    @Test
    public void theAvatarOfSomeoneWithNoUserIdOpensNoProfile() throws Exception {
        support = new MsgTestSupport(false);
        // No extension JSON this time, so the account has no user_id, unlike the previous test.
        support.im.addAccount("yx2009", "token-2009", "晓晴", null, null);
        support.im.sendMessage("yx2009", MsgTestSupport.ME, 0, "你好", null);
        MsgTestSupport.waitForProfile("yx2009");
        RecyclerView list = openChat("yx2009").findViewById(R.id.messageListView);
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.message_item_portrait_left).performClick();
        // getNextStartedActivity reads the application's queue directly, so null means the
        // portrait click started nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aGoddessCallingSomeoneWhoseProfileIsNotHereSendsNoInvite() throws Exception {
        // Built with the flag true, unlike the other tests. yx9999 was never added or messaged, so
        // no profile exists for it.
        support = new MsgTestSupport(true);
        ViewGroup actions = openChat("yx9999").findViewById(R.id.actionsLayout);
        // The voice-call action is found by its title rather than by index.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if ("语音通话".equals(((TextView) actions.getChildAt(i)).getText().toString())) {
                actions.getChildAt(i).performClick();
            }
        }
        // The routes record of the support must hold no invite after the click.
        assertTrue(support.routes().invites().isEmpty());
    }

    @Test
    public void aMessageTakenBackLeavesATipAndAWordTheServerRefusesIsKeptBack() throws Exception {
        support = new MsgTestSupport(false);
        // Registers 违禁词 on the stub server, with the second argument passed as it stands.
        support.im.addSensitiveWord("违禁词", 2);
        // The message is sent and revoked from GODDESS's side, then the test logs back in as ME to
        // see the result.
        MsgTestSupport.login(MsgTestSupport.GODDESS, "token-2001", true);
        IMMessage message = MessageBuilder.createTextMessage(MsgTestSupport.ME, SessionTypeEnum.P2P, "发错了");
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        MsgTestSupport.waitFor(() -> message.getStatus() == MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).revokeMessage(message);
        // Before switching accounts, the wait requires GODDESS to be online and the revoked
        // message to be gone from her local store.
        MsgTestSupport.waitFor(() -> support.im.isOnline(MsgTestSupport.GODDESS) && NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(java.util.Collections.singletonList(message.getUuid())).isEmpty());
        MsgTestSupport.login(MsgTestSupport.ME, "token-me", false);
        MsgTestSupport.waitForProfile(MsgTestSupport.GODDESS);

        P2PMessageActivity chat = openChat(MsgTestSupport.GODDESS);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        // ME's chat shows a notification row for the revoke in place of the text.
        assertEquals("对方撤回了一条消息", ((TextView) content(list, 0).findViewById(R.id.message_item_notification_label)).getText().toString());

        // The count is taken before sending. The text containing the registered word must add no
        // row right after the click.
        int shown = list.getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("这是违禁词");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    @Test
    public void thePanelOffersTheCustomizationsActionsAndAPrivatePictureGoesWithItsPrice() throws Exception {
        support = new MsgTestSupport(false);
        support.im.sendMessage(MsgTestSupport.GODDESS, MsgTestSupport.ME, 0, "hi", null);
        MsgTestSupport.waitForProfile(MsgTestSupport.GODDESS);
        P2PMessageActivity chat = openChat(MsgTestSupport.GODDESS);
        ViewGroup actions = chat.findViewById(R.id.actionsLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < actions.getChildCount(); i++) {
            titles.add(((TextView) actions.getChildAt(i)).getText().toString());
        }
        // Seven actions in this order, with 视频通话 listed twice. Index 4 is the first 视频通话 and index
        // 0 is 图片.
        assertEquals(List.of("图片", "视频", "礼物", "语音通话", "视频通话", "提示", "视频通话"), titles);

        // a user's video call goes to the call page, which is not in the program
        actions.getChildAt(4).performClick();
        assertEquals(PageNotFoundActivity.class.getName(), MsgTestSupport.nextStarted().getComponent().getClassName());

        // The picture action first asks for a price in a dialog with a NumberPicker. As asserted
        // below, value 2 yields pic_price 50.
        actions.getChildAt(0).performClick();
        MsgTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.prize_picker) != null);
        android.app.Dialog prices = ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) prices.findViewById(R.id.prize_picker)).setValue(2);
        prices.findViewById(R.id.submit).performClick();
        // Submitting the price starts a GET_CONTENT picker for a result, which the test answers
        // with a three-byte file in the cache directory.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(chat.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // The image becomes the second message after the incoming hi, and its remote extension
        // carries the chosen price and the unit 米币.
        MsgTestSupport.waitFor(() -> messages(list).size() == 2);
        IMMessage sent = messages(list).get(1);
        assertEquals(MsgTypeEnum.image, sent.getMsgType());
        assertEquals(50, sent.getRemoteExtension().get("pic_price"));
        assertEquals("米币", sent.getRemoteExtension().get("price_unit"));
    }
}
