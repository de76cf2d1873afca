package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.biz.c.i_2;
import com.netease.nimlib.biz.e.a_2;
import com.netease.nimlib.log.NimLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 同步我的群成员信息
 */

public class o extends i_2
{
    @Override
    public void a(a_2 aVar)
    {
        if (!aVar.o())
        {
            // On failure no callback runs and the time tag stays unchanged.
            return;
        }
        com.netease.nimlib.biz.e.m.x myTeamsResponse = (com.netease.nimlib.biz.e.m.x) aVar;
        long timeTag = myTeamsResponse.b();
        ArrayList<com.netease.nimlib.team.i> myTeamMembers = new ArrayList<>();
        for(com.netease.nimlib.push.packet.b.c bodyItem : myTeamsResponse.a())
        {
            myTeamMembers.add(com.netease.nimlib.team.i.a(bodyItem));
        }
        NimLog.info("ui", "sync my team member size=" + myTeamMembers.size()
                + ", response timetag=" + timeTag);
        // An empty list skips the cache update, but the time tag below is still stored.
        if(myTeamMembers.size() > 0)
        {
            List v2TeamMembers = com.netease.nimlib.v2.u.a_2.a(myTeamMembers, false, false);
            com.netease.nimlib.v2.conversation.cache.a.a().b((Collection) v2TeamMembers);
        }
        com.netease.nimlib.biz.n.z(timeTag);
    }
}
