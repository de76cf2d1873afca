package com.netease.nimlib.o;

import com.netease.nimlib.robot.RobotInfoImpl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The robots this account knows, by account, as the robot syncs gave them; kept in memory.
 */
public final class RobotCache {

    private static final Map<String, RobotInfoImpl> robots = new ConcurrentHashMap<>();

    private RobotCache() {
    }

    public static void saveRobots(List<RobotInfoImpl> list) {
        for (RobotInfoImpl robot : list) {
            robots.put(robot.getAccount(), robot);
        }
    }
}
