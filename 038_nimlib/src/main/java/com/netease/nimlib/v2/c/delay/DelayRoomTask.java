/*
 * Keeps one signalling channel alive: each run sends a DelayRoomRequest for its channel ID and
 * then asks DelayRoomManager to post the same task again, so the request repeats until the manager
 * drops the channel. A reply saying the member is not in the channel ends the cycle through
 * removeDelay.
 */
package com.netease.nimlib.v2.c.delay;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.signalling.request.DelayRoomRequest;

public class DelayRoomTask implements Runnable {

  private String channelId;

  public DelayRoomTask(String channelId) {
    this.channelId = channelId;
  }

  @Override
  public void run() {
    // 延迟走协议
    delayRoom(channelId);

    // This runs right after the request is sent, not after its reply. If removeDelay has already
    // dropped the channel, the manager finds no task and does not repost it.
    DelayRoomManager.getInstance().delayAgain(channelId);
  }

  public void delayRoom(String channelId) {
    NimLog.info("V2DelayRoomTask", "delayRoom, channel id = " + channelId);
    DelayRoomRequest request = new DelayRoomRequest(channelId);
    RequestDispatcher.getInstance().send(new RequestTask(request) {
      @Override
      public void onResponse(com.netease.nimlib.biz.response.Response response) {
        if (response.getResCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_SIGNALLING_MEMBER_NOT_EXIST.getCode()) {
          DelayRoomManager.getInstance().removeDelay(channelId);
          NimLog.info("V2DelayRoomTask", "delayRoom failed (not in channel ), channel id = " + channelId);
        }
      }
    });
  }
}
