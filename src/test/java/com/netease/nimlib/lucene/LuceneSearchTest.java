/*
 * Checks the SDK's local full-text message search against a stub IM server. Bob logs in during
 * setup, alice's messages are pushed to him, and each test polls the search service until the
 * local index has caught up. The tests cover Chinese characters, an English word prefix, the same
 * characters in reverse order and a different session, and check that clearing a session's history
 * empties its matches. Setup must finish the login before a test body runs. Teardown logs out,
 * drains the main looper and stops the server, in that order.
 */
package com.netease.nimlib.lucene;

import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class LuceneSearchTest {

    /**
     * A stub server made afresh for each test. It holds both accounts and sends the messages the
     * search must find.
     */
    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        server.addAccount("bob", "token-b", "Bob", null, "{}");
        initIm(server.getAddress());
        // One-slot holder that the anonymous callback can write to. It stays null until a callback
        // runs, then holds 200 on success, the failure code on failure, or 1000 on an exception.
        final Integer[] code = new Integer[1];
        NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b")).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                code[0] = 200;
            }

            @Override
            public void onFailed(int failure) {
                code[0] = failure;
            }

            @Override
            public void onException(Throwable exception) {
                code[0] = 1000;
            }
        });
        // The login answers only through the callback, so this polls until one of the three
        // methods has set the code.
        waitFor(() -> code[0] != null);
        assertEquals(Integer.valueOf(200), code[0]);
    }

    @After
    public void tearDown() {
        logoutIm();
        // Runs whatever is still queued on the main looper, such as work posted by the logout,
        // before the server stops.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Polls the condition in rounds of about 120 ms of real time, and each round advances the
     * Robolectric main looper's clock by 100 ms. The test fails once 10 s of real time has passed.
     * A condition that is already true returns at once, without advancing the clock.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // the index syncs a second after the messages are stored, on the fake clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void aReceivedMessageIsFoundByItsWordsAndCharacters() {
        LuceneService lucene = NIMClient.getService(LuceneService.class);
        server.sendMessage("alice", "bob", 0, "Weekly Meeting 在会议室", null);
        // The search reads a local index that fills in after the message arrives, so this waits
        // until the search returns at least one record.
        waitFor(() -> !lucene.searchAllSessionBlock("会议", 10).isEmpty());

        List<MsgIndexRecord> all = lucene.searchAllSessionBlock("会议", 10);
        assertEquals("Weekly Meeting 在会议室", all.get(0).getRecord().content);
        // The lowercase prefix "meet" finds "Meeting", with the search limited to the P2P session
        // with alice.
        assertEquals(1, lucene.searchSessionBlock("meet", SessionTypeEnum.P2P, "alice").size());
        // The same two characters in reverse order must find nothing.
        assertTrue(lucene.searchSessionBlock("议会", SessionTypeEnum.P2P, "alice").isEmpty());
        // A session with an account that sent nothing has no matches, even for a word that matches
        // in alice's session.
        assertTrue(lucene.searchSessionBlock("meet", SessionTypeEnum.P2P, "carol").isEmpty());
    }

    @Test
    public void clearedHistoryIsNoLongerFound() {
        LuceneService lucene = NIMClient.getService(LuceneService.class);
        server.sendMessage("alice", "bob", 0, "lunch at noon", null);
        // Waits until exactly one match is indexed, so the clear below is shown to remove an entry
        // that was really there.
        waitFor(() -> lucene.searchSessionMatchCount("lunch", SessionTypeEnum.P2P, "alice") == 1);

        NIMClient.getService(MsgService.class).clearChattingHistory("alice", SessionTypeEnum.P2P);
        waitFor(() -> lucene.searchSessionMatchCount("lunch", SessionTypeEnum.P2P, "alice") == 0);
    }
}
