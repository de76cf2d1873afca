package com.netease.nimlib.biz.event.sync;

import com.netease.nimlib.biz.response.ResponseId;

/**
 * The sync of the friend add applications deleted and cleared (service and command numbers of this
 * project's own): the sync's time stamp, the applications deleted (as FriendAddApplicationImpl.fromPacket
 * reads them), then the clears, each 1 its time and 2 its type
 * (V2NIMFriendAddApplicationType's value).
 */
@ResponseId(service = 5, command = "19")
public class FriendApplicationSyncEvent extends DeleteAndClearSyncEvent {
}
