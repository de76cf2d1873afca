/*
 * Lists audio usage scenarios with integer codes 0 through 3.
 */
package com.netease.nimlib.sdk.qcmedia.enums;

public enum QChatMediaAudioScenario {

  DEFAULT(0),

  SPEECH(1),

  MUSIC(2),

  CHATROOM(3);

  private int value;

  QChatMediaAudioScenario(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * typeOfValue(3) gives CHATROOM; an unknown code such as 4 returns null.
   */
  public static QChatMediaAudioScenario typeOfValue(int value) {
    for (QChatMediaAudioScenario device : QChatMediaAudioScenario.values()) {
      if (device.getValue() == value) {
        return device;
      }
    }
    return null;
  }
}
