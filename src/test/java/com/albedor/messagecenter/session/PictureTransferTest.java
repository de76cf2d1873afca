/*
 * Runs a picture through upload and download against a local FileServer stub. The system property
 * app.nos_lbs points the program at the stub's LBS address, and the sender picks a picture through
 * the chat's price dialog and picker. After the send succeeds, the receiver logs in and waits
 * until the attachment has been fetched into a file of its own. A second test sends an image with
 * no file service set up and expects code 404, with both message and attachment marked failed.
 * tearDown stops both stubs and clears the property.
 */
package com.albedor.messagecenter.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.albedor.messagecenter.MsgTestSupport;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.business.session.P2PSessionPreviewActivity;
import com.alvetix.router.Router;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import stubs.fileserver.FileServer;

@RunWith(RobolectricTestRunner.class)
public class PictureTransferTest {
    private MsgTestSupport support;
    /**
     * Only the upload test starts a server, so this stays null in the other test, hence the check
     * in tearDown.
     */
    private FileServer files;

    @After
    public void tearDown() {
        support.stop();
        if (files != null) {
            files.stop();
        }
        // Cleared so the LBS address does not carry over into later tests in the same JVM.
        System.clearProperty("app.nos_lbs");
    }

    @Test
    public void aPictureSentInTheChatIsUploadedAndTheReceiverFetchesIt() throws Exception {
        // Port 0 lets the server take a free port, and its URLs are read back from it afterwards.
        files = new FileServer().start(0);
        // Set before MsgTestSupport is constructed.
        System.setProperty("app.nos_lbs", files.getLbsUrl());
        support = new MsgTestSupport(false);
        // Registers the file server with the stub IM under the service number 5, passed as it
        // stands.
        support.im.addService(5, files);
        support.im.sendMessage(MsgTestSupport.GODDESS, MsgTestSupport.ME, 0, "hi", null);
        MsgTestSupport.waitForProfile(MsgTestSupport.GODDESS);
        // Same route as the chat tests: the preview page is set up from the first started intent
        // and the chat from the second.
        Router.getInstance().build("guotangapp://com.guotang.nblive/message_center/p2p_session_chat")
                .withString("user_im_id", MsgTestSupport.GODDESS).navigate(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(P2PSessionPreviewActivity.class, MsgTestSupport.nextStarted()).setup();
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, MsgTestSupport.nextStarted()).setup().get();

        ((ViewGroup) chat.findViewById(R.id.actionsLayout)).getChildAt(0).performClick();
        MsgTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.prize_picker) != null);
        // The price dialog is submitted at its default value.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        File picture = new File(chat.getCacheDir(), "me.png");
        // 100,000 bytes of a wrapping pattern, since the byte cast turns 200 into -56 and 256 into
        // 0. A truncated or altered transfer fails the byte-for-byte comparison below.
        byte[] bytes = new byte[100_000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        RecyclerView list = chat.findViewById(R.id.messageListView);
        List<IMMessage> shown = ((BaseMultiItemFetchLoadAdapter) list.getAdapter()).getData();
        // shown is the adapter's live list. It reaches two entries when the picture lands after
        // hi, and success status means the upload finished.
        MsgTestSupport.waitFor(() -> shown.size() == 2 && shown.get(1).getStatus() == MsgStatusEnum.success);
        String url = ((ImageAttachment) shown.get(1).getAttachment()).getUrl();
        String uuid = shown.get(1).getUuid();
        // The URL must point at the stub server, and the URL itself is the failure message.
        assertTrue(url, url.startsWith(files.getBaseUrl()));

        // The receiver logs in on the same device and finds the message by uuid in the local
        // store.
        MsgTestSupport.login(MsgTestSupport.GODDESS, "token-2001", true);
        IMMessage[] received = new IMMessage[1];
        // Polls until the message exists and its attachment status is transferred. The lambda can
        // only capture effectively final variables, so the result is passed out through the
        // one-element array.
        MsgTestSupport.waitFor(() -> {
            List<IMMessage> found = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Collections.singletonList(uuid));
            received[0] = found.isEmpty() ? null : found.get(0);
            return received[0] != null && received[0].getAttachStatus() == AttachStatusEnum.transferred;
        });
        ImageAttachment attachment = (ImageAttachment) received[0].getAttachment();
        assertEquals(url, attachment.getUrl());
        // The fetched bytes must equal the sent ones and sit at a path different from the sender's
        // file, so the check cannot pass by reading the original.
        assertArrayEquals(bytes, Files.readAllBytes(new File(attachment.getPath()).toPath()));
        assertTrue(!attachment.getPath().equals(picture.getPath()));
    }

    @Test
    public void aPictureTheServerGivesNoUploadTokenForFailsAndIsNotSent() throws Exception {
        // No FileServer is started and no file service is registered in this test.
        support = new MsgTestSupport(false);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Built and sent straight through the SDK, without the chat page.
        IMMessage message = MessageBuilder.createImageMessage(MsgTestSupport.GODDESS, SessionTypeEnum.P2P, picture, "me.png");
        // A one-element array lets the callback write the code, and 0 means no result has come
        // yet.
        int[] code = new int[1];
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int resultCode, Void result, Throwable exception) {
                code[0] = resultCode;
            }
        });
        // The send ends with 404. Both the message and its attachment are marked failed, and no
        // URL is set.
        MsgTestSupport.waitFor(() -> code[0] != 0);
        assertEquals(404, code[0]);
        assertEquals(MsgStatusEnum.fail, message.getStatus());
        assertEquals(AttachStatusEnum.fail, message.getAttachStatus());
        assertEquals(null, ((ImageAttachment) message.getAttachment()).getUrl());
    }
}
