package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.TimeTagStore;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.push.packet.fields.TeamFieldsPacket;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.response.TeamResponse111;
import com.netease.nimlib.superteam.service.SuperTeamService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Saves member records from a sync response. The time tag is stored even when the list is empty.
 */
public class SyncMySuperTeamMemberHandler extends BaseHandler {
    public void handle(Response response) {
        if (response.isSuccess()) {
            TeamResponse111 memberResponse = (TeamResponse111) response;
            long timeTag = memberResponse.getTimeTag();
            ArrayList members = new ArrayList();
            Iterator iterator = ((List) memberResponse.getMemberFields()).iterator();

            while (iterator.hasNext()) {
                TeamFieldsPacket packet = (TeamFieldsPacket) iterator.next();
                members.add(SuperTeamMemberInfo.fromPacket(packet));
            }

            LogUtil.info("ui", "sync my super team member size=" + members.size() + ", response timetag=" + timeTag);
            if (members.size() > 0) {
                SuperTeamSyncer.saveMembers(members, SuperTeamService.SERVICE_TAG);
            }

            // The tag is stored only after the members are saved. If saving throws, the previous
            // tag is kept.
            TimeTagStore.saveMySuperTeamMemberTimeTag(timeTag);
        }
    }
}
