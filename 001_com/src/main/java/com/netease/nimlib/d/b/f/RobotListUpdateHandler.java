package com.netease.nimlib.d.b.f;

import android.text.TextUtils;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.e.RobotListResponse;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.o.RobotCache;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.robot.RobotInfoImpl;
import com.netease.nimlib.sdk.robot.RobotServiceObserve;
import com.netease.nimlib.sdk.robot.model.RobotChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人列表更新通知报文处理器
 */
public class RobotListUpdateHandler extends ResponseHandler {
    @Override
    public void handle(Response attachment) {
        RobotListResponse packet = (RobotListResponse) attachment;
        List<SparseValueMap> childrens = packet.getRobots();
        List<RobotInfoImpl> robots = new ArrayList<>(childrens.size());
        List<RobotInfoImpl> robotsList = new ArrayList<>(childrens.size());
        List<String> accounts = new ArrayList<>(childrens.size());
        // Starts at 0, so an empty list still stores 0.
        long timetag = 0; // 最大的时间戳
        for (SparseValueMap child : childrens) {
            RobotInfoImpl robot = RobotInfoImpl.fromPacket(child);
            // Keeps the largest update time in the batch. For example, 10, 40 and 25 give 40.
            if (robot.getUpdateTime() > timetag) {
                timetag = robot.getUpdateTime();
            }
            robots.add(robot);
            // Robots with a bot id are reported as objects. The rest are reported by account only.
            // Every robot is still stored.
            if (!TextUtils.isEmpty(robot.getBotId())) {
                robotsList.add(robot);
            } else {
                accounts.add(robot.getAccount());
            }
        }

        // Storage is skipped for an empty list, but the change notification is still sent with
        // empty lists.
        if (robots.size() > 0) {
            RobotCache.saveRobots(robots);
        }

        SyncTimestampStore.saveRobotTimeTag(timetag);
        RobotChangedNotify robotChangedNotify = new RobotChangedNotify(robotsList, accounts);
        TransactionManager.notifyObservers(RobotServiceObserve.class.getSimpleName() + "/observeRobotChangedNotify", robotChangedNotify);
    }
}
