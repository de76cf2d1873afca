package com.netease.nimlib.team;

import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;

import java.util.List;

/**
 * What the full-text team-member index is told of changed members, and the member search it
 * answers.
 */
public interface TeamMemberIndexListener {

    void onReady();

    void onEnd();

    void onUpdateTeamMember(V2NIMTeamMember teamMember);

    void onUpdateTeamMembers(List<V2NIMTeamMember> teamMembers);

    void searchTeamMembersEx(TransactionImpl t, V2NIMSearchTeamMemberParams params);
}
