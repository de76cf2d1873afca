/*
 * Holds the process-wide list of signalling listeners and fans each incoming event or room list
 * out to them. Every method does nothing until NimCore reports ready, and in that state add and
 * remove return false. Dispatch logs the input, drops null or empty input, and then hands
 * CallbackDispatcher.post a task that calls each listener in turn with the same event or list
 * object.
 */
package com.netease.nimlib.v2.c.notify;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SignallingNotificationCenter {

  /**
   * Copy-on-write, so the dispatch loop iterates over a snapshot and a listener may add or remove
   * listeners inside a callback without a ConcurrentModificationException. Duplicates are allowed:
   * a listener added twice is called twice, and one remove drops only one copy.
   */
  private static CopyOnWriteArrayList<V2NIMSignallingListener> listeners = new CopyOnWriteArrayList<>();

  public static boolean addListener(V2NIMSignallingListener listener) {
    if (!NimCore.isReady()) {
      return false;
    }
    return listeners.add(listener);
  }

  public static boolean removeListener(V2NIMSignallingListener listener) {
    if (!NimCore.isReady()) {
      return false;
    }
    return listeners.remove(listener);
  }

  public static void dispatchOnlineEvent(V2NIMSignallingEvent event) {
    if (!NimCore.isReady()) {
      return;
    }

    // The log call comes before the null check, so a null event still appears in the log before it
    // is dropped.
    NimLog.info("V2NIMSignallingNotificationCenter", "onOnlineEvent, event: " + event);

    if (event == null) {
      return;
    }

    com.netease.nimlib.dispatch.CallbackDispatcher.post(() -> {
      for (V2NIMSignallingListener listener : listeners) {
        listener.onOnlineEvent(event);
      }
    });
  }

  public static void dispatchOfflineEvents(List<V2NIMSignallingEvent> events) {
    if (!NimCore.isReady()) {
      return;
    }

    NimLog.info("V2NIMSignallingNotificationCenter", "onOfflineEvent, events: " + events);

    if (events == null || events.isEmpty()) {
      return;
    }

    // The list object itself goes to every listener, so a change one listener makes to it is seen
    // by the next.
    com.netease.nimlib.dispatch.CallbackDispatcher.post(() -> {
      for (V2NIMSignallingListener listener : listeners) {
        listener.onOfflineEvent(events);
      }
    });
  }

  public static void dispatchMultiClientEvent(V2NIMSignallingEvent event) {
    if (!NimCore.isReady()) {
      return;
    }

    NimLog.info("V2NIMSignallingNotificationCenter", "onMultiClientEvent, event: " + event);

    if (event == null) {
      return;
    }

    com.netease.nimlib.dispatch.CallbackDispatcher.post(() -> {
      for (V2NIMSignallingListener listener : listeners) {
        listener.onMultiClientEvent(event);
      }
    });
  }

  public static void dispatchSyncRoomInfoList(List<V2NIMSignallingRoomInfo> channelRooms) {
    if (!NimCore.isReady()) {
      return;
    }

    NimLog.info("V2NIMSignallingNotificationCenter", "onSyncRoomInfoList, channelRooms: " + channelRooms);

    if (channelRooms == null || channelRooms.isEmpty()) {
      return;
    }

    com.netease.nimlib.dispatch.CallbackDispatcher.post(() -> {
      for (V2NIMSignallingListener listener : listeners) {
        listener.onSyncRoomInfoList(channelRooms);
      }
    });
  }
}
