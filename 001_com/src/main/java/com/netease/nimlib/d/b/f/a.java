package com.netease.nimlib.d.b.f;

import android.text.TextUtils;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.e.f;
import com.netease.nimlib.d.h;
import com.netease.nimlib.o.b;
import com.netease.nimlib.push.packet.field.c;
import com.netease.nimlib.sdk.robot.model.RobotChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人列表更新通知报文处理器
 */
public class a extends ResponseHandler {
    @Override
    public void handle(Response attachment) {
        f packet = (f) attachment;
        List<c> childrens = packet.a();
        List<com.netease.nimlib.o.a> robots = new ArrayList<>(childrens.size());
        List<com.netease.nimlib.o.a> robotsList = new ArrayList<>(childrens.size());
        List<String> accounts = new ArrayList<>(childrens.size());
        // Starts at 0, so an empty list still stores 0 through h.a.
        long timetag = 0; // 最大的时间戳
        for (c child : childrens) {
            com.netease.nimlib.o.a robot = com.netease.nimlib.o.a.a(child);
            // Keeps the largest b() in the batch. For example, 10, 40 and 25 give 40.
            if (robot.b() > timetag) {
                timetag = robot.b();
            }
            robots.add(robot);
            // Robots with a bot id are reported as objects. The rest are reported by account only.
            // Every robot still goes to b.a.
            if (!TextUtils.isEmpty(robot.getBotId())) {
                robotsList.add(robot);
            } else {
                accounts.add(robot.getAccount());
            }
        }

        // Storage is skipped for an empty list, but the change notification is still sent with
        // empty lists.
        if (robots.size() > 0) {
            b.a(robots);
        }

        h.a(timetag);
        RobotChangedNotify robotChangedNotify = new RobotChangedNotify(robotsList, accounts);
        com.netease.nimlib.j.b.a(robotChangedNotify);
    }
}
