/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.service;

/**
 * Told of each change of the room kit's login.
 */
public interface NEAuthListener {

    void onAuthEvent(NEAuthEvent event);
}
