/*
 * Observer of the account-to-user-id map. Each non-empty map is merged into the manager, and every
 * pending user id that now appears among the map's values gets an onUserJoined posted to the
 * handler. The matched ids are then removed from pendingUserIds, so each is announced once.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.Observer;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class AVChatManager$14 implements Observer<Map<String, Long>> {

    final AVChatManager manager;

    AVChatManager$14(AVChatManager manager) {
        this.manager = manager;
    }

    public final void onEvent(Object userMap) {
        Map param = (Map) userMap;
        if (param != null) {
            if (!param.isEmpty()) {
                AVChatManager.updateUserMap(this.manager, param);
                Set pendingUsers = this.manager.pendingUserIds;
                Iterator iter = pendingUsers.iterator();
                while (iter.hasNext()) {
                    Long userID = (Long) iter.next();
                    if (param.containsValue(userID.longValue())) {
                        this.manager.handler.post(new AVChatManager$14$1(this,userID));
                    }
                }
                // Removal happens after the loop rather than through the iterator, so the set is
                // not changed while it is being iterated; ids absent from the map stay pending.
                pendingUsers.removeAll(param.values());
            }
        }
    }
}
