/*
 * Lists audio encoding profiles with fixed integer codes 0 through 6.
 */
package com.netease.nimlib.sdk.qcmedia.enums;

public enum QChatMediaAudioProfile {

  DEFAULT(0),

  STANDARD(1),

  STANDARD_EXTEND(2),

  MIDDLE_QUALITY(3),

  MIDDLE_QUALITY_STEREO(4),

  HIGH_QUALITY(5),

  HIGH_QUALITY_STEREO(6);

  private int value;

  QChatMediaAudioProfile(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Scans the constants linearly; a code with no match, such as 7 or -1, returns null, so callers
   * must check.
   */
  public static QChatMediaAudioProfile typeOfValue(int value) {
    for (QChatMediaAudioProfile device : QChatMediaAudioProfile.values()) {
      if (device.getValue() == value) {
        return device;
      }
    }
    return null;
  }
}
