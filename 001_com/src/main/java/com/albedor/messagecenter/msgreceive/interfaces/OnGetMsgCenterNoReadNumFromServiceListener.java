/*
 * Callback that hands over the message center's unread count once it is fetched.
 */
package com.albedor.messagecenter.msgreceive.interfaces;

public interface OnGetMsgCenterNoReadNumFromServiceListener {
  void onGetMsgCenterNoReadNumSuccess(int unreadCount);
}
