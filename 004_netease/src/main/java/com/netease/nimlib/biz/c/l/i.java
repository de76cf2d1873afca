package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.biz.c.i_2;
import com.netease.nimlib.biz.e.a_2;

public class i extends i_2
{
    @Override
    public void a(a_2 aVar)
    {
        if (aVar.o())
        {
            com.netease.nimlib.biz.e.m.n dismissTeamResponse = (com.netease.nimlib.biz.e.m.n) aVar;
            com.netease.nimlib.team.d team = com.netease.nimlib.team.d.b(dismissTeamResponse.a());
            // Member status is set to 1 for every successful response.
            team.f(1);
            com.netease.nimlib.team.c.a(team);

            com.netease.nimlib.biz.d.a_2 request = b(aVar);
            if (request.m())
            {
                a(aVar, com.netease.nimlib.v2.u.a.b.a(team));
            }
            else
            {
                // A success whose request lacks m() still reports null.
                a(aVar, null);
            }
        }
        else
        {
            a(aVar, null);
        }
    }
}
