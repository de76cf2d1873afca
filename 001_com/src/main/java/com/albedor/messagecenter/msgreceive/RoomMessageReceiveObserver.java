/*
 * Watches incoming chat room message batches, passes each unread incoming message to the
 * registered listeners, and may show a floating banner for custom ones. For each such message the
 * listeners are told first. Then, only when the current user's isIsshowspeaker flag is set and the
 * message is custom, its attachment is decoded by AttachmentCodec and parsed into a RoomMsgBean.
 * The bean's no_live_anchor, no_private_anchor and no_user flags can drop it for the matching kind
 * of user. The rest go to WindScreenViewManager when ActivityStatusHelper allows the current
 * screen to show them.
 */
package com.albedor.messagecenter.msgreceive;

import android.content.Context;
import android.util.Log;

import com.basebizguotang.base.util.AttachmentCodec;
import com.google.gson.Gson;
import com.albedor.messagecenter.bean.RoomMsgBean;
import com.albedor.messagecenter.msgreceive.interfaces.OnRoomMessageReceiveChangeListener;
import com.albedor.messagecenter.msgreceive.view.windview.WindScreenViewManager;
import com.albedor.messagecenter.util.ActivityStatusHelper;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.UserInfo;
import com.prirelia.tool.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomMessageReceiveObserver implements Observer<List<ChatRoomMessage>> {
  /**
   * Kept so the user singleton can be read for each message.
   */
  private Context mContext;
  /**
   * Created on the first add, so it stays null until a listener registers; ArrayList accepts the
   * same listener twice, and that listener then gets each message twice.
   */
  private List<OnRoomMessageReceiveChangeListener> onRoomMessageReceiveChangeListeners;

  public RoomMessageReceiveObserver(Context context) {
    mContext = context;
  }

  public void addOnMessageReceiveChangeListener(
      OnRoomMessageReceiveChangeListener OnRoomMessageReceiveChangeListener) {
    if (onRoomMessageReceiveChangeListeners == null) {
      onRoomMessageReceiveChangeListeners = new ArrayList<>();
    }
    onRoomMessageReceiveChangeListeners.add(OnRoomMessageReceiveChangeListener);
  }

  @Override
  public void onEvent(List<ChatRoomMessage> rawMessages) {
    // A null or empty batch returns before any work.
    if (rawMessages == null || rawMessages.isEmpty()) {
      return;
    }

    for (ChatRoomMessage imMessage : rawMessages) {
      // Outgoing messages and those already marked read are skipped entirely, so listeners see
      // neither.
      if (imMessage != null
          && imMessage.getDirect() == MsgDirectionEnum.In
          && imMessage.getStatus() != MsgStatusEnum.read) {
        AppLogger.log("RoomMessageReceiveObserver_imMessage======" + imMessage.getAttachStr());
        if (onRoomMessageReceiveChangeListeners != null) {
          for (OnRoomMessageReceiveChangeListener onRoomMessageReceiveChangeListener : onRoomMessageReceiveChangeListeners) {
            onRoomMessageReceiveChangeListener.onMessageReceiveChange(imMessage);
          }
        }
        // Listeners have already been told by this point; this flag gates only the banner.
        if (UserManager.getInstance(mContext).getUserInfo().isIsshowspeaker()) {
          MsgTypeEnum msgType = imMessage.getMsgType();
          if (MsgTypeEnum.custom == msgType) {
            String attachStr = AttachmentCodec.getInstance().decode(imMessage.getAttachStr());
            try {
              // Any exception from parsing through showing, including a null decoded string, is
              // caught below, and the loop moves on to the next message.
              RoomMsgBean roomMsgBean = new Gson().fromJson(attachStr, RoomMsgBean.class);
              Log.d("RoomMessageReceive", attachStr.toString());
              UserInfo currentUser = UserManager.getInstance(mContext).getUserInfo();
              // The three checks apply one rule per kind of user: a live goddess checks
              // no_live_anchor, a goddess who is not live checks no_private_anchor, and anyone who
              // is not a goddess checks no_user; a value of 1 skips the banner for this message
              // only.
              if (currentUser.isLiveGoddess() && roomMsgBean.getNo_live_anchor() == 1) {
                continue;
              }
              if (!currentUser.isLiveGoddess()
                  && currentUser.isGoddess()
                  && roomMsgBean.getNo_private_anchor() == 1) {
                continue;
              }
              if (!currentUser.isGoddess() && roomMsgBean.getNo_user() == 1) {
                continue;
              }
              // msg_type goes in as it is, while no_chatroom is passed in its String form.
              Map<String, Object> params = new HashMap<>();
              params.put("msg_type", roomMsgBean.getMsg_type());
              params.put("no_chatroom", String.valueOf(roomMsgBean.getNo_chatroom()));
              boolean allowShow = ActivityStatusHelper.currentActivityIfAllowShowBayWindow(params);
              if (allowShow) {
                WindScreenViewManager.getInstance().show(roomMsgBean);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

  /**
   * Removes one occurrence per call, as ArrayList.remove(Object) does; with no list yet it does
   * nothing.
   */
  public void removeOnMessageReceiveChangeListener(
      OnRoomMessageReceiveChangeListener OnRoomMessageReceiveChangeListener) {
    if (onRoomMessageReceiveChangeListeners != null) {
      onRoomMessageReceiveChangeListeners.remove(OnRoomMessageReceiveChangeListener);
    }
  }
}
