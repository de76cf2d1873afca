/*
 * Each method maps four named statuses onto their counterparts and sends null and every other
 * status to init. The two methods are inverses for those four and for init. Any other status makes
 * the round trip as init.
 */
package com.netease.nimlib.v2.friend;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

/**
 * A friend add application's V2 status and the status of the system message the V1 API keeps for
 * it, one for one: init, agreed (passed), rejected (declined), expired, added directly.
 */
public final class FriendStatusConverter {

    private FriendStatusConverter() {
    }

    public static V2NIMFriendAddApplicationStatus toV2Status(SystemMessageStatus status) {
        // Without this check the switch would throw NullPointerException on null, so null is
        // treated as init instead.
        if (status == null) {
            return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT;
        }
        switch (status) {
            case passed:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED;
            case declined:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED;
            case expired:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED;
            case directAdd:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD;
            // Init and any V1 status with no case of its own land here. Such a status converted
            // back gives init, not itself.
            default:
                return V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT;
        }
    }

    public static SystemMessageStatus toLegacyStatus(V2NIMFriendAddApplicationStatus status) {
        // Same null guard as toV2Status: a null V2 status becomes init rather than failing in the
        // switch.
        if (status == null) {
            return SystemMessageStatus.init;
        }
        switch (status) {
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED:
                return SystemMessageStatus.passed;
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED:
                return SystemMessageStatus.declined;
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED:
                return SystemMessageStatus.expired;
            case V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD:
                return SystemMessageStatus.directAdd;
            // Init and any V2 status with no case of its own become init.
            default:
                return SystemMessageStatus.init;
        }
    }
}
