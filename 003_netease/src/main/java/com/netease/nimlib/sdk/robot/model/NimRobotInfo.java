package com.netease.nimlib.sdk.robot.model;

import java.io.Serializable;

/**
 * A robot account's profile: its account, its bot's id, its name, avatar and introduction.
 */
public interface NimRobotInfo extends Serializable {

    String getAccount();

    String getBotId();

    String getName();

    String getAvatar();

    String getIntroduce();
}
