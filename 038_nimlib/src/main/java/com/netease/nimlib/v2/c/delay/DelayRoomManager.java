/*
 * Schedules repeating keep-alive requests for signalling channels, with one DelayRoomTask per
 * channel ID, all posted on a single Handler obtained at construction. startDelay creates or
 * reschedules a channel's task, each run of the task calls delayAgain to queue itself again, and
 * removeDelay or reset cancel pending runs and forget the channel. Every public method is
 * synchronized on the singleton, so both maps change under one lock.
 */
package com.netease.nimlib.v2.c.delay;

import android.os.Handler;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.threading.HandlerProvider;

import java.util.HashMap;
import java.util.Map;

public class DelayRoomManager {
  private Map<String, V2NIMSignallingRoomInfo> roomInfos;
  /**
   * Holds at most one task per channel ID, so removeCallbacks with that object cancels every
   * pending post for the channel.
   */
  private Map<String, DelayRoomTask> delayTasks;
  private Handler handler;

  private DelayRoomManager() {
    roomInfos = new HashMap<>();
    delayTasks = new HashMap<>();
    handler = HandlerProvider.newMainHandler(NimConfig.getContext());
  }

  public static DelayRoomManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static class InstanceHolder {
    public static final DelayRoomManager INSTANCE = new DelayRoomManager();
  }

  /**
   * 开始房间延迟
   *
   * @param info          房间信息
   * @param immediateDiff 是否马上触发一次延迟操作
   */
  public synchronized void startDelay(V2NIMSignallingRoomInfo info, boolean immediateDiff) {
    NimLog.info("V2RoomManager", "startDelay, delayNow = " + immediateDiff);

    V2NIMSignallingChannelInfo channelInfo = info.getChannelInfo();
    if (channelInfo == null) {
      NimLog.error("V2RoomManager", "startDelay, channelInfo is null");
      return;
    }

    String channelId = channelInfo.getChannelId();

    roomInfos.put(channelId, info);

    DelayRoomTask task = delayTasks.get(channelId);
    if (task != null) {
      // 取消上一次延迟
      handler.removeCallbacks(task);
    } else {
      task = new DelayRoomTask(channelId);
      delayTasks.put(channelId, task);
    }

    // Delays are in milliseconds. 0 runs the request as soon as the handler reaches it; otherwise
    // the delay is 120 * 1000 = 120000 ms, two minutes.
    handler.postDelayed(task, immediateDiff ? 0 : 120 * 1000);
  }

  /**
   * 取消延迟
   *
   * @param channelId 房间 ID
   */
  public synchronized void removeDelay(String channelId) {
    NimLog.info("V2RoomManager", "removeDelay, channelId = " + channelId);

    roomInfos.remove(channelId);
    DelayRoomTask task = delayTasks.remove(channelId);

    if (task != null) {
      // 取消上一次延迟
      handler.removeCallbacks(task);
    }
  }

  /**
   * 保活任务执行结束后调用，需要重新保活
   *
   * @param channelId 房间 ID
   */
  public synchronized void delayAgain(String channelId) {
    NimLog.info("V2RoomManager", "delayAgain, channelId = " + channelId);

    DelayRoomTask task = delayTasks.get(channelId);
    // A channel dropped by removeDelay or reset has no task here, and returning early is what
    // stops the repeat cycle.
    if (task == null) {
      return;
    }

    handler.postDelayed(task, 120 * 1000);
  }

  /**
   * 清空房间信息
   */
  public synchronized void reset() {
    NimLog.info("V2RoomManager", "reset");

    roomInfos.clear();
    for (DelayRoomTask task : delayTasks.values()) {
      handler.removeCallbacks(task);
    }

    delayTasks.clear();
  }
}
