/*
 * Tests friend add applications pushed by a local ImServer stub, and the sync that clears them.
 * Each test starts the stub, enables server-side V2 friend add applications in the link options
 * and logs in as alice. It then pushes applications on 12/110 built by application, and polls
 * stored for the kept applications of all types. The clearing step pushes a 5/19 sync whose
 * entries each carry a clear time and a kind, and waits for the store to shrink. tearDown removes
 * the listener and logs out before stopping the server.
 */
package com.netease.nimlib.biz.sync;

import static com.netease.nimlib.sdk.ImTestSupport.linkOptions;
import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.friend.FriendHelper;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServer;

/**
 * A friend add application pushed as it changes (12/110) is stored and heard by the friend
 * listener; a sync of the cleared applications (5/19) removes those made to the account by the
 * clear time, a later one staying, also when the clear is of all of them and a later one clears
 * only the sent ones.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendApplicationSyncTest {

    /**
     * Created here and started inside each test, so tearDown can stop it whichever test ran.
     */
    private final ImServer server = new ImServer();
    private final List<String> heard = new ArrayList<>();
    /**
     * Only onFriendAddApplication records anything: the applicant's account id, in the order
     * heard.
     */
    private final V2NIMFriendListener listener = new V2NIMFriendListener() {
        @Override
        public void onFriendAdded(V2NIMFriend friendInfo) {
        }

        @Override
        public void onFriendDeleted(String accountId, V2NIMFriendDeletionType deletionType) {
        }

        @Override
        public void onFriendAddApplication(V2NIMFriendAddApplication application) {
            heard.add(application.getApplicantAccountId());
        }

        @Override
        public void onFriendAddRejected(V2NIMFriendAddApplication application) {
        }

        @Override
        public void onFriendInfoChanged(V2NIMFriend friendInfo) {
        }
    };

    @After
    public void tearDown() {
        NIMClient.getService(V2NIMFriendService.class).removeFriendListener(listener);
        logoutV2();
        server.stop();
    }

    /**
     * One application: fields 1 and 3 both hold the applicant, 2 is fixed to "alice", 6 holds the
     * time and 9 the server id, with field 4 set to 2.
     */
    private static PackWriter application(String applicant, long time, String serverId) {
        SparseValueMap application = new SparseValueMap();
        application.putString(1, applicant);
        application.putString(2, "alice");
        application.putString(3, applicant);
        application.put(4, 2);
        application.putLong(6, time);
        application.putString(9, serverId);
        return new PackWriter().writeMarshallable(application);
    }

    private static List<V2NIMFriendAddApplication> stored() {
        // Reads back the stored applications of all types; no test here stores more than two.
        return FriendHelper.queryFriendAddApplications(V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL, null, 0, 10);
    }

    @Test
    public void pushedApplicationsAreStoredAndHeardAndAClearRemovesTheEarlierOnes() throws Exception {
        server.start(0).addAccount("alice", "token-a", "Alice", null, "{}");
        SDKOptions options = linkOptions(server.getAddress());
        options.enableServerV2FriendAddApplication = true;
        loginV2(options, new LoginInfo("alice", "token-a"));
        // Added before the pushes so both applications are heard.
        NIMClient.getService(V2NIMFriendService.class).addFriendListener(listener);

        // The times 1000 and 3000 fall on either side of the clear time 2000 used below.
        server.push("alice", 12, 110, application("bob", 1000L, "s1"), false);
        server.push("alice", 12, 110, application("carol", 3000L, "s2"), false);
        // Waits on both the listener and the store, since each is reached separately.
        waitFor(() -> heard.size() == 2 && stored().size() == 2);
        assertEquals("bob", heard.get(0));

        SparseValueMap clear = new SparseValueMap();
        clear.putLong(1, 2000L);
        clear.put(2, 2);
        // The body holds the long 4000, a varint 0, then the entry count 1 and that many entries;
        // the next test writes 2 and two entries.
        server.push("alice", 5, 19, new PackWriter().writeLong(4000L).writeVarInt(0).writeVarInt(1).writeMarshallable(clear), false);
        // bob's application at 1000 is before the clear time and goes; carol's at 3000 is after it
        // and stays.
        waitFor(() -> stored().size() == 1);
        // getServerId is read through the implementation class.
        assertEquals("s2", ((com.netease.nimlib.v2.friend.application.FriendAddApplicationImpl) stored().get(0)).getServerId());
    }

    @Test
    public void aClearOfAllAndALaterOneOfTheSentStillRemovesTheReceivedByTheFirst() throws Exception {
        server.start(0).addAccount("alice", "token-a", "Alice", null, "{}");
        SDKOptions options = linkOptions(server.getAddress());
        options.enableServerV2FriendAddApplication = true;
        loginV2(options, new LoginInfo("alice", "token-a"));
        server.push("alice", 12, 110, application("bob", 1000L, "s1"), false);
        server.push("alice", 12, 110, application("carol", 3000L, "s2"), false);
        waitFor(() -> stored().size() == 2);

        SparseValueMap all = new SparseValueMap();
        all.putLong(1, 2000L);
        // A clear of kind 3 at 2000, then one of kind 1 at the later time 2500.
        all.put(2, 3);
        SparseValueMap sent = new SparseValueMap();
        sent.putLong(1, 2500L);
        sent.put(2, 1);
        server.push("alice", 5, 19, new PackWriter().writeLong(4000L).writeVarInt(0).writeVarInt(2)
                .writeMarshallable(all).writeMarshallable(sent), false);
        // The later entry must not undo the earlier one for received applications: bob's at 1000
        // still goes, and carol's at 3000 is after both times.
        waitFor(() -> stored().size() == 1);
        assertEquals("s2", ((com.netease.nimlib.v2.friend.application.FriendAddApplicationImpl) stored().get(0)).getServerId());
    }
}
