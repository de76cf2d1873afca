/*
 * Routes plugin calls that carry a room client id to the chat-room core registered for that id in
 * AttachmentCache. Requests and send tasks are queued on that core, and the app key and account
 * are read from its login info. When no core is attached to the id, the call does nothing or
 * returns null, and no error is raised.
 */
package com.netease.nimlib.coexist.v2.chatroom.plugin;

import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.coexist.biz.task.SendTask;
import com.netease.nimlib.coexist.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.coexist.v2.chatroom.AttachmentCache;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.link.ChatroomLoginInfo;

public class V2ChatRoomInteract implements IV2ChatRoomInteract {
   private static final String TAG = "V2ChatRoomInteract";

   @Override
   public void sendRequest(int roomClientId, Request request) {
      V2ChatroomCore v2ChatroomCore = AttachmentCache.getInstance().getAttachment(roomClientId);
      // A null here means no room is attached to this id, so the request is dropped without any
      // callback.
      if (v2ChatroomCore != null) {
         v2ChatroomCore.addRequest(request);
      }

   }

   @Override
   public void addSendTask(int roomClientId, SendTask request) {
      V2ChatroomCore v2ChatroomCore = AttachmentCache.getInstance().getAttachment(roomClientId);
      if (v2ChatroomCore != null) {
         v2ChatroomCore.addSendTask(request);
      }

   }

   @Override
   public String getAppKeyByRoomClientId(int roomClientId) {
      V2ChatroomCore v2ChatroomCore = AttachmentCache.getInstance().getAttachment(roomClientId);
      if (v2ChatroomCore != null) {
         ChatroomLoginInfo loginInfo = v2ChatroomCore.getLoginInfo();
         // Login info can be null even when the core exists, and then the lookup also returns
         // null.
         if (loginInfo != null) {
            return loginInfo.getAppKey();
         }
      }

      return null;
   }

   @Override
   public String getAccountByRoomClientId(int roomClientId) {
      V2ChatroomCore v2ChatroomCore = AttachmentCache.getInstance().getAttachment(roomClientId);
      if (v2ChatroomCore != null) {
         ChatroomLoginInfo loginInfo = v2ChatroomCore.getLoginInfo();
         if (loginInfo != null) {
            return loginInfo.getAccount();
         }
      }
      return null;
   }
}
