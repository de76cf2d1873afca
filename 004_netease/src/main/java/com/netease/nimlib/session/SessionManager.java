package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.team.TeamMemberImpl;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.netease.nimlib.user.UserInfoDBHelper;

/**
 * The names an account goes by in a session: in a team or super team its nick there, else the
 * name of its profile.
 */
public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private SessionManager() {
    }

    /**
     * The account's nick in the session's team, else its profile's name; null when neither is
     * known.
     */
    public String getSessionNick(String sessionId, SessionTypeEnum sessionType, String account) {
        String nick = null;
        if (sessionType == SessionTypeEnum.Team) {
            TeamMemberImpl member = TeamDBHelperV2.queryTeamMember(sessionId, account);
            nick = member == null ? null : member.getTeamNick();
        } else if (sessionType == SessionTypeEnum.SUPER_TEAM) {
            nick = SuperTeamDBHelper.queryTeamMemberNick(sessionId, account);
        }
        if (TextUtils.isEmpty(nick)) {
            NimUserInfoImpl user = UserInfoDBHelper.queryUserInfo(account);
            nick = user == null ? null : user.getName();
        }
        return nick;
    }
}
