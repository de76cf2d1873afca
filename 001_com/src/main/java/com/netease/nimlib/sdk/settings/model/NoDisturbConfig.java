package com.netease.nimlib.sdk.settings.model;

/**
 * The user's push no-disturb setting: whether it is on, and from when to when ("HH:mm").
 */
public interface NoDisturbConfig {

    boolean isOpen();

    String getStartTime();

    String getStopTime();
}
