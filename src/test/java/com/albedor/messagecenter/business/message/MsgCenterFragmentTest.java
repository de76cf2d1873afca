/*
 * Tests the chat list on the message tab for a plain user, whom setUp logs in afresh and tearDown
 * logs out. One test has the IM server deliver a chat, then checks its row under the header, the
 * first-recharge button and deleting the chat. The other replaces the banner route on the API
 * server and follows the banner's click.
 */
package com.albedor.messagecenter.business.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albedor.messagecenter.MsgTestSupport;
import com.albedor.messagecenter.R;
import com.basebizguotang.base.MainActivity;
import com.brasatro.pay.firstrecharge.FirstRechargeActivity;
import com.brasatro.pay.recharge.RechargeActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.apiserver.ApiServer;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterFragmentTest {
    private MsgTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new MsgTestSupport(false);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void aChatComesIntoTheListUnderTheHeaderAndIsDeletedWithItsHistory() {
        // The IM server pushes one text from GODDESS to ME; waiting for GODDESS's profile lets the
        // row show a nickname.
        support.im.sendMessage(MsgTestSupport.GODDESS, MsgTestSupport.ME, 0, "你好呀", null);
        MsgTestSupport.waitForProfile(MsgTestSupport.GODDESS);
        MainActivity main = MsgTestSupport.openMessageTab();
        RecyclerView list = main.findViewById(R.id.rv_chat_List);
        // Two items means the header at position 0 plus the one chat at position 1.
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // the header: online service, interaction messages and the banner's place
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_header)).getChildCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("小美", ((TextView) row.findViewById(R.id.tv_from_nick)).getText().toString());
        assertEquals("你好呀", ((TextView) row.findViewById(R.id.tv_chat_content)).getText().toString());
        // One unread message gives an unread count of 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.dot_un_read_msg_num)).getText().toString());

        // not yet recharged: the first recharge is offered
        View firstRecharge = ((View) list.getParent().getParent()).findViewById(R.id.iv_floating_window);
        // The first-recharge button sits two parents above the list and shows while the user has
        // not recharged.
        assertEquals(View.VISIBLE, firstRecharge.getVisibility());
        firstRecharge.performClick();
        assertEquals(FirstRechargeActivity.class.getName(), MsgTestSupport.nextStarted().getComponent().getClassName());

        // A long press on the row opens a list dialog whose first item deletes the chat.
        row.findViewById(R.id.rl_content).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除该聊天", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(0);
        // Only the header is left.
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The IM SDK's recent contacts are empty too, so the session is removed on the device, not
        // just hidden.
        assertTrue(NIMClient.getService(MsgService.class).queryRecentContactsBlock().isEmpty());
    }

    @Test
    public void aRechargeBannerWithNoAddressOpensTheRechargePage() {
        // The API server's banner route is replaced for this test only; is_festival 0 and no
        // address come back with the title.
        support.api.get("/v1/message/banner", call -> ApiServer.ok(Map.of("title", "充值有礼", "jump_type", 3, "is_festival", 0)));
        MainActivity main = MsgTestSupport.openMessageTab();
        ViewGroup header = main.findViewById(R.id.ll_header);
        // Header child 2 is the banner's place; its image gets a click listener only once the
        // banner has loaded.
        MsgTestSupport.waitFor(() -> header.getChildAt(2).findViewById(R.id.iv_img).hasOnClickListeners());
        header.getChildAt(2).findViewById(R.id.iv_img).performClick();
        assertEquals(RechargeActivity.class.getName(), MsgTestSupport.nextStarted().getComponent().getClassName());
    }
}
