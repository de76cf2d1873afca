package com.netease.nimlib.sdk.robot;

import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.robot.model.RobotChangedNotify;

/**
 * Changes of the robots this account knows. register false takes the observer off.
 */
@ObserveEvent
public interface RobotServiceObserve {

    void observeRobotChangedNotify(Observer<RobotChangedNotify> observer, boolean register);
}
