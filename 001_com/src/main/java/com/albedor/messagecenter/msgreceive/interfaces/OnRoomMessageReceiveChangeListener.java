/*
 * Callback that RoomMessageReceiveObserver calls once for each unread incoming chat room message.
 */
package com.albedor.messagecenter.msgreceive.interfaces;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public interface OnRoomMessageReceiveChangeListener {
  void onMessageReceiveChange(ChatRoomMessage message);
}
