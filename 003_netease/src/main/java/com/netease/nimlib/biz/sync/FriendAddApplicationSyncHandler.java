/*
 * Handles one synced friend-add application: the record is parsed, stored locally and its update
 * time saved as the sync cursor, and a listener callback is raised only when someone other than
 * the current account made the change. Storing and saving the timestamp come before the operator
 * check, so the local copy stays current even for the user's own actions, and a record that fails
 * to parse changes neither.
 */
package com.netease.nimlib.biz.sync;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.event.sync.FriendApplicationEvent;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.friend.FriendHelper;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.v2.friend.application.FriendAddApplicationImpl;

import java.util.Objects;

/**
 * 同步新增加好友申请事件处理器
 */
public class FriendAddApplicationSyncHandler extends ResponseHandler {

    @Override
    public void handle(Response event) {
        if (!event.isSuccess()) {
            return;
        }
        // The cast assumes only a FriendApplicationEvent reaches this handler; the isSuccess check
        // above runs first.
        FriendApplicationEvent applicationEvent = (FriendApplicationEvent) event;
        // 解析好友申请数据
        FriendAddApplicationImpl application = FriendAddApplicationImpl.fromPacket(applicationEvent.getRecord());
        if (application == null) {
            // 数据无效, 直接返回
            return;
        }
        // 保存到数据库
        FriendHelper.mergeServerFriendAddApplication(application);
        // 保存同步时间戳
        SyncTimestampStore.saveFriendApplicationTimestamp(application.getUpdateTimestamp());
        // 操作人是自己时不回调通知
        if (Objects.equals(application.getOperatorAccountId(), NimConfig.getAccount())) {
            return;
        }

        // Only the INIT and REJECTED statuses raise callbacks; any other status is saved with no
        // notification.
        V2NIMFriendAddApplicationStatus status = application.getStatus();
        if (status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT) {
            // 回调通知
            LocalTeamSync.notifyFriendAddApplication(application);
        } else if (status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED) {
            // 回调通知
            LocalTeamSync.notifyFriendAddRejected(application);
        }
    }
}
