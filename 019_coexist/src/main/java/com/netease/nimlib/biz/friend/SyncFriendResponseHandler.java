/*
 * Processes friend sync responses and friend notifications pushed by the server, chosen by command
 * id. These cover full friend-list and friend-user sync, add results, deletion by the other side,
 * info changes, application sync, deletion sync and add-type sync. Sync handlers parse each
 * SparseValueMap entry into a model, save the batch, refresh cached conversations for the affected
 * accounts and record the packet's timetag. Notification handlers update state through
 * FriendHelper or MsgDBHelper and forward changes to listeners through LocalTeamSync. Several
 * paths branch on NimConfig.isV2Enabled(): the V2 branch relies on FriendHelper, and the other
 * branch also rewrites add-friend system-message statuses.
 */
package com.netease.nimlib.biz.friend;

import android.os.SystemClock;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.biz.MsgTimeUpdater;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.friend.FriendAddResultNotify;
import com.netease.nimlib.biz.response.friend.FriendAddTypeNotify;
import com.netease.nimlib.biz.response.friend.FriendDeletedNotify;
import com.netease.nimlib.biz.response.friend.FriendInfoUpdateNotify;
import com.netease.nimlib.biz.response.friend.SyncFriendApplicationResponse;
import com.netease.nimlib.biz.response.friend.SyncFriendDeleteNotify;
import com.netease.nimlib.biz.response.friend.SyncFriendResponse;
import com.netease.nimlib.friend.FriendCache;
import com.netease.nimlib.friend.FriendDBHelper;
import com.netease.nimlib.friend.FriendHelper;
import com.netease.nimlib.friend.FriendInfo;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.coexist.v2.ErrorClassifier;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.friend.application.FriendAddApplicationImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class SyncFriendResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response packet) {
        // Ids not listed here are dropped. None of these handlers calls replyResult.
        switch (packet.getCommandId()) {
            case 5: // 同步好友列表
                handleSyncFriends((SyncFriendResponse) packet);
                break;
            case 101: // 申请加好友处理结果通知
                handleFriendAddResult((FriendAddResultNotify) packet);
                break;
            case 102: // 对方删除好友
                handleFriendRemove((FriendDeletedNotify) packet);
                break;
            case 103: // 好友的信息发生变更
                handleFriendUpdateNotify((FriendInfoUpdateNotify) packet);
                break;
            case 6: // 同步好友用户信息
                handleSyncUsers((SyncFriendResponse) packet);
                break;
            case 107: // 同步好友申请信息
                handleFriendApplications((SyncFriendApplicationResponse) packet);
                break;
            case 108: // 同步删除好友信息通知
                handleFriendDeleteNotify((SyncFriendDeleteNotify) packet);
                break;
            case 109: // 同步加好友验证方式
                handleFriendAddType((FriendAddTypeNotify) packet);
                break;
        }
    }

    private void handleFriendAddType(FriendAddTypeNotify packet) {
        // The raw add type is mapped through typeOfValue before it is stored against the account.
        V2NIMFriendAddApplicationType applicationType = V2NIMFriendAddApplicationType.typeOfValue(packet.getAddType());
        FriendHelper.setFriendAddApplicationType(packet.getAccount(), applicationType);
    }

    private void handleFriendDeleteNotify(SyncFriendDeleteNotify packet) {
        FriendHelper.deleteFriendInfoLocally(packet.getAccount());
    }

    /**
     * The order is merge first, then save the timetag, then notify. An empty application list
     * still merges nothing, records the timetag and sends no notifications.
     */
    private void handleFriendApplications(SyncFriendApplicationResponse packet) {
        List<SparseValueMap> list = packet.getApplications();
        List<FriendAddApplicationImpl> applicationList = new ArrayList<>(list.size());
        for (SparseValueMap reader : list) {
            applicationList.add(FriendAddApplicationImpl.fromPacket(reader));
        }
        FriendHelper.mergeServerFriendAddApplications(applicationList);
        MsgTimeUpdater.saveFriendApplicationTime(packet.getTimetag());
        // 非本人操作的申请：初始状态通知新申请，被拒绝状态通知拒绝
        for (FriendAddApplicationImpl application : applicationList) {
            // Applications whose operator is the current account are skipped, so this user's own
            // actions are not reported back to them. Only INIT and REJECTED states notify; any
            // other status is merged silently.
            if (Objects.equals(application.getOperatorAccountId(), NimConfig.getAccount())) {
                continue;
            }
            V2NIMFriendAddApplicationStatus status = application.getStatus();
            if (status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT) {
                LocalTeamSync.notifyFriendAddApplication(application);
            } else if (status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED) {
                LocalTeamSync.notifyFriendAddRejected(application);
            }
        }
    }

    // 处理与服务器的同步好友列表
    private void handleSyncFriends(SyncFriendResponse packet) {
        // Each record is sorted by relationship value. A value of 0 puts the account in the
        // removed list; any other value puts it in both the update and added lists. For example,
        // values 1, 0 and 2 give two added records, one removed account and three entries in
        // accounts. All three records are saved, including the removed one.
        List<SparseValueMap> list = packet.getProperties();
        List<FriendInfo> records = new ArrayList<>(list.size());
        // Holds whole FriendInfo records, while the removed list holds only account strings; both
        // feed the FriendChangedNotify at the end.
        List friendsAddedAggregate = new ArrayList<>();
        List<String> friendsRemovedAggregate = new ArrayList<>();
        List<String> accounts = new ArrayList<>(list.size());
        List<String> updateFriendAccounts = new ArrayList<>(list.size()); // 要更新的好友的accounts
        for (SparseValueMap reader : list) {
            FriendInfo record = FriendInfo.fromPacket(reader);
            records.add(record);

            accounts.add(record.getAccount());
            if (record.getRelationshipValue() == 0) {
                friendsRemovedAggregate.add(record.getAccount());
            } else {
                updateFriendAccounts.add(record.getAccount());
                friendsAddedAggregate.add(record);
            }
        }
        // With V2 enabled, the still-related accounts are queued as pending in FriendHelper.
        // Otherwise, their add-friend system messages are set to passed in one transaction, and
        // the time this takes is logged using elapsedRealtime.
        if (NimConfig.isV2Enabled()) {
            FriendHelper.addPendingAccounts((Collection<String>) updateFriendAccounts);
        } else {
            long tempTime = SystemClock.elapsedRealtime();
            NimLog.d("SyncFriendResponseHandler", "before setSystemMessageStatusBatchWithTransaction，updateFriendAccounts.size = " + updateFriendAccounts.size());
            // 将这些好友的加好友系统通知状态刷为“已通过”
            MsgDBHelper.setSystemMessageStatusBatchWithTransaction(updateFriendAccounts, SystemMessageType.AddFriend.getValue(), SystemMessageStatus.passed, false);
            NimLog.d("SyncFriendResponseHandler", "after setSystemMessageStatusBatchWithTransaction,cost = " + (SystemClock.elapsedRealtime() - tempTime));
        }
        // Saving to the DB and refreshing conversations are skipped for an empty list. The timetag
        // and the change notification still run, so an empty sync advances the timetag and
        // notifies with two empty lists.
        if (records.size() > 0) {
            if (ErrorClassifier.isRetryablePacket(packet.getHeader())) {
                FriendDBHelper.saveFriends(records);
            } else {
                FriendDBHelper.saveFriends(records);
            }
            V2LocalConversationCacheHelper.getInstance().refreshByAccounts((Collection<String>) accounts);
        }
        MigrationPrefs.saveLastSyncTime(packet.getTimetag());
        LocalTeamSync.notifyFriendChanged(new FriendChangedNotify(friendsAddedAggregate, friendsRemovedAggregate));
    }

    /**
     * Follows the same pattern for the friends' user profiles: parse, save, refresh conversations
     * for those accounts, then save the user-info timetag. The timetag is saved even when the list
     * is empty.
     */
    private void handleSyncUsers(SyncFriendResponse packet) {
        List<SparseValueMap> list = packet.getProperties();
        List<NimUserInfoImpl> userInfos = new ArrayList<>(list.size());
        List<String> accounts = new ArrayList<>(list.size());
        for (SparseValueMap reader : list) {
            NimUserInfoImpl userInfo = NimUserInfoImpl.fromProperty(reader);
            userInfos.add(userInfo);
            accounts.add(userInfo.getAccount());
        }
        if (userInfos.size() > 0) {
            UserInfoDBHelper.saveUserInfo(userInfos);
            V2LocalConversationCacheHelper.getInstance().refreshByAccounts((Collection<String>) accounts);
        }
        MsgTimeUpdater.saveUserInfoTime(packet.getTimetag());
    }

    private void handleFriendAddResult(FriendAddResultNotify packet) {
        // Verify types 1 and 3 add the friend. Type 4, a rejection, is handled only on the non-V2
        // path, and any other value does nothing.
        byte isPass = packet.getVerifyType();
        if (NimConfig.isV2Enabled()) {
            if (isPass == 1 || isPass == 3) {
                SparseValueMap reader = packet.getProperty();

                // 从报文中读取message。
                String message;
                // The integer at key 0 works as a flag: only the value 1 causes the string at key
                // 1 to be read as the message, and any other value gives a null message.
                int lenMessage = reader.getInteger(0);
                if (lenMessage == 1) {
                    //1表示有消息
                    message = reader.getString(1);
                } else {
                    message = null;
                }
                FriendHelper.addFriend(packet.getAccount(), message, ErrorClassifier.isRetryablePacket(packet.getHeader()));
            }
        } else {
            // Outside V2, the add-friend system message is set to directAdd for type 1 or passed
            // for type 3 before the friend is added locally.
            if (isPass == 1 || isPass == 3) {
                if (isPass == 1) {
                    MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), packet.getAccount(), SystemMessageStatus.directAdd, false);
                } else {
                    MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), packet.getAccount(), SystemMessageStatus.passed, false);
                }
                SparseValueMap reader = packet.getProperty();

                // 从报文中读取message。
                String message;
                int lenMessage = reader.getInteger(0);
                if (lenMessage == 1) {
                    //1表示有消息
                    message = reader.getString(1);
                } else {
                    message = null;
                }

                FriendHelper.addFriend(packet.getAccount(), message, ErrorClassifier.isRetryablePacket(packet.getHeader()));
            } else if (isPass == 4) {
                // 将好友请求通知状态置为已拒绝。
                MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), packet.getAccount(), SystemMessageStatus.declined, false);

                // 拒绝好友申请，通知上层
                FriendAddApplicationImpl friendAddApplication = new FriendAddApplicationImpl(packet.getAccount(), NimConfig.getAccount(), NimConfig.getAccount(), packet.getPostscript(), V2NIMFriendAddApplicationStatus
                        .V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED, ServerTimeHelper.toLocalTime(true, packet.getHeader().getTime()), true, null, -1L);
                LocalTeamSync.notifyFriendAddRejected(friendAddApplication);
            }
        }
    }

    /**
     * Uses the same order as a delete response: the nick is read first, then the conversation
     * cache is updated, the friend is deleted, and the conversation DB is updated with the nick
     * from before deletion.
     */
    private void handleFriendRemove(FriendDeletedNotify packet) {
        String account = packet.getAccount();
        String conversationId = FriendCache.getFriendNick(account);
        V2LocalConversationCacheHelper.getInstance().completeDataByFriendNick(account, conversationId, null, true);
        FriendHelper.deleteFriend(account);
        V2ConversationDBHelper.getInstance().completeDataByFriendNick(account, conversationId, null, true);
    }

    private void handleFriendUpdateNotify(FriendInfoUpdateNotify packet) {
        // Friend info is applied only when the packet reports success; the retryable flag from the
        // header is passed along.
        if (packet.isSuccess()) {
            FriendHelper.updateFriendFromPacket(packet.getFriendInfo(), ErrorClassifier.isRetryablePacket(packet.getHeader()));
        }
    }
}
