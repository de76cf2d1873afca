/*
 * The test logs alice in with an app key, subscribes to message receipts and checks that no
 * receipt time is known for bob. It then has the server push one receipt from bob with time 500 on
 * service 7, command 136. Waiting for the observer to collect the receipt is how the test knows
 * the push was handled before it reads the helper. tearDown logs out, stops the server and clears
 * the app.im_link system property.
 */
package com.netease.nimlib.coexist.session;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServer;

/** The time of the last read receipt a session's peer sent, as the receipt the server pushes leaves it. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiptHelperTest {

    private ImServer server;

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        server.stop();
        // Clears app.im_link so later tests in the same JVM do not see it.
        System.clearProperty("app.im_link");
    }

    @Test
    public void aPeersReceiptGivesItsTime() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        initIm(server.getAddress());
        await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a", "app-key")));
        List<MessageReceipt> receipts = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receipts::addAll, true);
        // Before any receipt arrives, the helper reports 0 for bob.
        assertEquals(0, MessageReceiptHelper.getReceivedReceiptTime("bob"));

        SparseValueMap receipt = new SparseValueMap();
        // Tags 1 and 2 both hold bob, and the 500 at tag 3 is the value getReceivedReceiptTime
        // must later return.
        receipt.putString(1, "bob");
        receipt.putString(2, "bob");
        receipt.putLong(3, 500);
        server.push("alice", 7, 136, new PackWriter().writeMarshallable(receipt), false);
        waitFor(() -> receipts.size() == 1);

        assertEquals(500, MessageReceiptHelper.getReceivedReceiptTime("bob"));
    }
}
