package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.biz.c.i_2;
import com.netease.nimlib.biz.e.a_2;

public class k extends i_2
{
    @Override
    public void a(a_2 aVar)
    {
        // 处理成功消息
        if (aVar.o() || aVar.s() == 808)
        {
            // Code 808 takes the success path as well.
            com.netease.nimlib.biz.e.m.p acceptInviteResponse = (com.netease.nimlib.biz.e.m.p) aVar;
            com.netease.nimlib.team.d team = com.netease.nimlib.team.d.b(acceptInviteResponse.a());
            team.f(acceptInviteResponse.b() ? 1 : 0);
            com.netease.nimlib.team.c.a(team);
            com.netease.nimlib.biz.d.a_2 request = b(aVar);
            if (request.m())
            {
                // The v2 callback always gets 200, even for 808; the other path passes on the real
                // code.
                a(aVar, com.netease.nimlib.v2.u.a.b.a(team), 200);
            }
            else
            {
                a(aVar, team, aVar.s());
            }
        }
        else
        {
            a(aVar, null);
        }
    }
}
