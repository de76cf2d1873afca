/*
 * Lists the media types accepted by connect; RTC, code 0, is the only one, so typeOfValue returns
 * null for any other code.
 */
package com.netease.nimlib.sdk.qcmedia.enums;

public enum QChatMediaType {

  RTC(0);

  private int value;

  QChatMediaType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static QChatMediaType typeOfValue(int value) {
    for (QChatMediaType device : QChatMediaType.values()) {
      if (device.getValue() == value) {
        return device;
      }
    }
    return null;
  }
}
