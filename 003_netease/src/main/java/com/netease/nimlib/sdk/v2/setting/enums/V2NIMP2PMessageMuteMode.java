/*
 * Maps the two peer-to-peer mute modes to the integer codes 0 and 1. typeOfValue finds a mode from
 * its code by scanning values().
 */
package com.netease.nimlib.sdk.v2.setting.enums;

/**
 * 1v1单聊消息免打扰模式
 */
public enum V2NIMP2PMessageMuteMode {

  // 关闭消息免打扰，所有消息通知提醒将被接收到
  V2NIM_P2P_MESSAGE_MUTE_MODE_OFF(0),

  //打开消息免打扰，所有消息通知会被过滤掉，不提醒。
  V2NIM_P2P_MESSAGE_MUTE_MODE_ON(1);

  V2NIMP2PMessageMuteMode(int value) {
    this.value = value;
  }

  private int value;

  /**
   * 根据value获取免打扰模式
   *
   * @param value 免打扰模式value
   * @return 免打扰模式
   */
  public static V2NIMP2PMessageMuteMode typeOfValue(int value) {
    for (V2NIMP2PMessageMuteMode mode : V2NIMP2PMessageMuteMode.values()) {
      if (mode.value == value) {
        return mode;
      }
    }
    // Any code other than 0 or 1 returns null, so callers must check the result before using it.
    return null;
  }

  /**
   * 获取value值
   *
   * @return value值
   */
  public int getValue() {
    return value;
  }
}
