/*
 * Drives message migration end to end against a local IM server. A helper logs in and sends one
 * text, after which each test exports the local history to a file under the app cache. One test
 * deletes every row of the message history table, imports the file, and checks that the message is
 * found again by its client id. The other test blocks the migration handler thread, queues an
 * export, cancels it and queues a second export, then releases the thread to see that only the
 * second export writes its file.
 */
package com.netease.nimlib.v2.service;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.utility.V2NIMUtilityService;
import com.netease.nimlib.sdk.v2.utility.option.V2NIMExportMessageOption;
import com.netease.nimlib.sdk.v2.utility.option.V2NIMImportMessageOption;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.threading.HandlerProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubs.imserver.ImServer;

/**
 * The V2 utility service's message migration: a sent message exported to a file comes back into
 * the local history when the file is imported after the history was emptied.
 */
@RunWith(RobolectricTestRunner.class)
public class V2UtilityServiceTest {

    private final ImServer server = new ImServer();

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    @Test
    public void exportedMessagesComeBackWhenImported() throws Exception {
        // The client id is what the message is looked up by once the table has been wiped and
        // refilled.
        String clientId = aliceSendsHelloToBob().getMessage().getMessageClientId();

        V2NIMUtilityService utility = NIMClient.getService(V2NIMUtilityService.class);
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export/history").getPath();
        List<Object> results = new ArrayList<>();
        // Success and failure both add to results, so the first element is either the path or a
        // V2NIMError; comparing it with path shows which one arrived when the assertion fails.
        utility.exportMessagesToPath(new V2NIMExportMessageOption(path), results::add, results::add, p -> { });
        waitFor(() -> !results.isEmpty());
        assertEquals(path, results.get(0));

        // Raw SQL empties the table without going through the service. The next line proves the
        // message is really gone, so finding it later can only come from the import.
        DatabaseManager.getInstance().getMessageDatabase().execSql("DELETE FROM msghistory", new Object[0]);
        assertNull(MsgDBHelper.queryMessageByUuid(clientId));
        // Cleared so the wait below ends on the import's answer and not on the export's.
        results.clear();
        // The import's success value is not used, so the success callback adds a marker string
        // instead.
        utility.importMessagesFromPath(new V2NIMImportMessageOption(path), v -> results.add("imported"), results::add, p -> { });
        waitFor(() -> !results.isEmpty());
        assertEquals("imported", results.get(0));
        assertEquals("hello bob", MsgDBHelper.queryMessageByUuid(clientId).getContent());
    }

    @Test
    public void aCancelledExportLeavesNoFileAndTheNextExportRunsToTheEnd() throws Exception {
        aliceSendsHelloToBob();

        // the migration thread is held, so the cancel and the next start both come before the
        // first export's loop looks at its flag
        CountDownLatch gate = new CountDownLatch(1);
        HandlerProvider.getInstance().getHandler("MsgMigration").post(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        V2NIMUtilityService utility = NIMClient.getService(V2NIMUtilityService.class);
        File cancelled = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export/cancelled");
        String next = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export/next").getPath();
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        utility.exportMessagesToPath(new V2NIMExportMessageOption(cancelled.getPath()), first::add, first::add, p -> { });
        utility.cancelMigrateMessages();
        utility.exportMessagesToPath(new V2NIMExportMessageOption(next), second::add, second::add, p -> { });
        gate.countDown();
        waitFor(() -> !first.isEmpty() && !second.isEmpty());

        // A V2NIMError is reduced to its code and compared with the cancelled code; anything else,
        // such as a path from an export that ran anyway, is compared as it is, so the failure
        // message shows it.
        Object outcome = first.get(0);
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), outcome instanceof V2NIMError ? ((V2NIMError) outcome).getCode() : outcome);
        // The cancelled export must leave nothing at its path, not even a partial file.
        assertFalse(cancelled.exists());
        // The export queued after the cancel still runs to the end and reports its own path.
        assertEquals(next, second.get(0));
    }

    /** Alice, logged in, sends bob a text; its send result. */
    private V2NIMSendMessageResult aliceSendsHelloToBob() throws Exception {
        // Both accounts must exist on the server before login; the text goes to the second
        // account.
        server.start(0).addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
        List<V2NIMSendMessageResult> sent = new ArrayList<>();
        NIMClient.getService(V2NIMMessageService.class).sendMessage(V2NIMMessageCreator.createTextMessage("hello bob"),
                V2NIMConversationIdUtil.p2pConversationId("bob"), V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().build(),
                sent::add, e -> { }, p -> { });
        // The error callback drops its argument, so only a successful send fills sent and ends
        // this wait through the callback.
        waitFor(() -> !sent.isEmpty());
        return sent.get(0);
    }
}
