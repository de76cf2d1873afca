/*
 * Maps the three team message mute modes to the integer codes 0, 1 and 2. typeOfValue finds a mode
 * from its code by scanning values() in a loop.
 */
package com.netease.nimlib.sdk.v2.setting.enums;

/**
 * 群免打扰模式
 */
public enum V2NIMTeamMessageMuteMode {

  // 关闭群免打扰，高级群所有消息提醒均会提醒
  V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF(0),

  //打开群消息免打扰，高级群中，群主/管理员/被@ 的消息提醒会被提醒
  V2NIM_TEAM_MESSAGE_MUTE_MODE_ON(1),

  //打开群消息免打扰，高级群中，群主/管理员/非免打扰普通成员/被@ 的消息提醒会被提醒
  V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON(2);

  V2NIMTeamMessageMuteMode(int value) {
    this.value = value;
  }

  private int value;

  /**
   * 根据value获取免打扰模式
   *
   * @param value 免打扰模式value
   * @return 免打扰模式
   */
  public static V2NIMTeamMessageMuteMode typeOfValue(int value) {
    for (V2NIMTeamMessageMuteMode mode : V2NIMTeamMessageMuteMode.values()) {
      if (mode.value == value) {
        return mode;
      }
    }
    // An unknown code, such as 3 or -1, returns null instead of a default mode.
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
