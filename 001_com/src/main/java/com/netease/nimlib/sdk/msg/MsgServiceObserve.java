package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

/**
 * Message events: messages received, custom notifications, revoked messages, changes of the
 * recent contacts and of a message's state, messages deleted for oneself, broadcasts, the read receipts of the peers. register false takes the observer off.
 */
@ObserveEvent
public interface MsgServiceObserve {

    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register);

    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    void observeMsgStatus(Observer<IMMessage> observer, boolean register);

    /** A message this account deleted for itself on another device, taken out here too. */
    void observeDeleteMsgSelf(Observer<IMMessage> observer, boolean register);

    /** A broadcast the server sent to every account. */
    void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register);

    /** The peers of P2P sessions read this account's messages up to the receipts' times. */
    void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register);
}
