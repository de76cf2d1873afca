package com.netease.nimlib.sdk.robot.model;

import java.io.Serializable;
import java.util.List;

/**
 * A change of the robots this account knows: the robots added or updated, and the accounts of
 * those taken away (a record with no bot id).
 */
public class RobotChangedNotify implements Serializable {

    private final List<? extends NimRobotInfo> addedOrUpdatedRobots;

    private final List<String> deletedRobots;

    public RobotChangedNotify(List<? extends NimRobotInfo> addedOrUpdatedRobots, List<String> deletedRobots) {
        this.addedOrUpdatedRobots = addedOrUpdatedRobots;
        this.deletedRobots = deletedRobots;
    }

    public List<? extends NimRobotInfo> getAddedOrUpdatedRobots() {
        return addedOrUpdatedRobots;
    }

    public List<String> getDeletedRobots() {
        return deletedRobots;
    }
}
