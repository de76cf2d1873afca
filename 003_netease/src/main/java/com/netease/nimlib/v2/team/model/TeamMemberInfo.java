/*
 * Holds one team member's state behind the V2NIMTeamMember interface and builds it from either the
 * normal-team member model or the super-team member model. Both static factories copy every field
 * through the setters and return null for a null source. The team type is fixed by which factory
 * was called, not read from the source. The result holds the values the source had at that moment.
 * Getters return the stored values, and toString prints the nickname and server extension only
 * when detailed logging is on.
 */
package com.netease.nimlib.v2.team.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.team.TeamMemberImpl;

import java.util.List;

public class TeamMemberInfo implements V2NIMTeamMember {

  /**
   * 群id
   */
  private String teamId;

  /**
   * 群类型
   */
  private V2NIMTeamType teamType;

  /**
   * 成员accId
   */
  private String accountId;

  /**
   * 成员身份
   */
  private V2NIMTeamMemberRole memberRole;

  /**
   * 群内的昵称
   */
  private String teamNick;

  /**
   * 服务器扩展字段
   */
  private String serverExtension;

  /**
   * 加入此群的时间
   */
  private long joinTime;

  /**
   * 更新此实例的时间
   */
  private long updateTime;

  /**
   * 邀请方的 accId
   */
  private String invitorAccountId;

  /**
   * 是否在群中
   */
  private boolean inTeam;

  /**
   * 是否被禁言
   */
  private boolean chatBanned;

  /**
   * 位标记
   */
  private long bits;

  /**
   * 我关注的成员列表
   */
  private List<String> followAccountIds;

  @Override
  public String getTeamId() {
    return teamId;
  }

  @Override
  public V2NIMTeamType getTeamType() {
    return teamType;
  }

  @Override
  public String getAccountId() {
    return accountId;
  }

  @Override
  public V2NIMTeamMemberRole getMemberRole() {
    return memberRole;
  }

  @Override
  public String getTeamNick() {
    return teamNick;
  }

  @Override
  public String getServerExtension() {
    return serverExtension;
  }

  @Override
  public long getJoinTime() {
    return joinTime;
  }

  @Override
  public long getUpdateTime() {
    return updateTime;
  }

  @Override
  public String getInvitorAccountId() {
    return invitorAccountId;
  }

  @Override
  public boolean isInTeam() {
    return inTeam;
  }

  @Override
  public boolean isChatBanned() {
    return chatBanned;
  }

  @Override
  public List<String> getFollowAccountIds() {
    // Returns the stored list itself, not a copy, so a caller that modifies it changes this
    // member's state.
    return followAccountIds;
  }

  public void setFollowAccountIds(List<String> followAccountIds) {
    this.followAccountIds = followAccountIds;
  }

  public void setTeamId(String tid) {
    this.teamId = tid;
  }

  public void setTeamType(V2NIMTeamType teamType) {
    this.teamType = teamType;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public void setMemberRole(V2NIMTeamMemberRole memberRole) {
    this.memberRole = memberRole;
  }

  public void setTeamNick(String teamNick) {
    // A null nickname is stored as an empty string. Both factories always call this setter, so the
    // members they build never report a null nickname; a bare new instance still holds null until
    // the setter runs.
    if (teamNick == null) {
      teamNick = "";
    }
    this.teamNick = teamNick;
  }

  public void setServerExtension(String serverExtension) {
    this.serverExtension = serverExtension;
  }

  public void setJoinTime(long joinTime) {
    this.joinTime = joinTime;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public void setInvitorAccountId(String invitorAccountId) {
    this.invitorAccountId = invitorAccountId;
  }

  public void setInTeam(boolean inTeam) {
    this.inTeam = inTeam;
  }

  public void setChatBanned(boolean chatBanned) {
    this.chatBanned = chatBanned;
  }

  public void setBits(long bits) {
    this.bits = bits;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("V2NIMTeamMember").append("{");
    stringBuilder.append("teamId='").append(teamId).append('\'');
    stringBuilder.append(", teamType=").append(teamType);
    stringBuilder.append(", accountId='").append(accountId).append('\'');
    stringBuilder.append(", memberRole=").append(memberRole);
    stringBuilder.append(", joinTime=").append(joinTime);
    stringBuilder.append(", updateTime=").append(updateTime);
    stringBuilder.append(", invitorAccountId='").append(invitorAccountId).append('\'');
    stringBuilder.append(", inTeam=").append(inTeam);
    stringBuilder.append(", chatBanned=").append(chatBanned);
    stringBuilder.append(", bits=").append(bits);
    stringBuilder.append(", followAccountIds=").append(followAccountIds);
    // These two fields are appended only when NimLog.isDetailEnabled() is true. Ordinary log lines
    // show the member's ids, role, times and flags but not its nickname or extension.
    if (NimLog.isDetailEnabled()) {
      stringBuilder.append(", teamNick='").append(teamNick).append('\'');
      stringBuilder.append(", serverExtension='").append(serverExtension).append('\'');
    }
    stringBuilder.append('}');

    return stringBuilder.toString();
  }

  /**
   * Maps a normal-team member. The team type is always NORMAL whatever the source holds, and the
   * source's mute flag becomes chatBanned.
   */
  public static TeamMemberInfo fromTeamMember(TeamMemberImpl teamMember) {
    if (teamMember == null) {
      return null;
    }
    TeamMemberInfo teamMemberInfo = new TeamMemberInfo();
    teamMemberInfo.setTeamId(teamMember.getTid());
    teamMemberInfo.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
    teamMemberInfo.setAccountId(teamMember.getAccount());
    // A null member type is turned into the value 0 before the lookup, so the role becomes
    // whatever typeOfValue returns for 0 instead of throwing a NullPointerException.
    teamMemberInfo.setMemberRole(
        V2NIMTeamMemberRole.typeOfValue((teamMember.getType() != null ? teamMember.getType().getValue() : 0)));
    teamMemberInfo.setTeamNick(teamMember.getTeamNick());
    teamMemberInfo.setServerExtension(teamMember.getServerExtension());
    teamMemberInfo.setJoinTime(teamMember.getJoinTime());
    teamMemberInfo.setUpdateTime(teamMember.getUpdateTime());
    teamMemberInfo.setInvitorAccountId(teamMember.getInvitorAccid());
    teamMemberInfo.setInTeam(teamMember.isInTeam());
    teamMemberInfo.setChatBanned(teamMember.isMute());
    teamMemberInfo.setBits(teamMember.getBits());
    teamMemberInfo.setFollowAccountIds(teamMember.getFollowAccountIds());

    return teamMemberInfo;
  }

  /**
   * Same mapping as fromTeamMember but for super teams. The type is always SUPER, and the server
   * extension is read from getExtension rather than getServerExtension.
   */
  public static TeamMemberInfo fromSuperTeamMember(SuperTeamMemberImpl superTeamMember) {
    if (superTeamMember == null) {
      return null;
    }

    TeamMemberInfo teamMemberInfo = new TeamMemberInfo();
    teamMemberInfo.setTeamId(superTeamMember.getTid());
    teamMemberInfo.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER);
    teamMemberInfo.setAccountId(superTeamMember.getAccount());
    // Same null-to-0 fallback for the member type as in the normal-team factory.
    teamMemberInfo.setMemberRole(
        V2NIMTeamMemberRole.typeOfValue((superTeamMember.getType() != null ? superTeamMember.getType().getValue() : 0)));
    teamMemberInfo.setTeamNick(superTeamMember.getTeamNick());
    teamMemberInfo.setServerExtension(superTeamMember.getExtension());
    teamMemberInfo.setJoinTime(superTeamMember.getJoinTime());
    teamMemberInfo.setUpdateTime(superTeamMember.getUpdateTime());
    teamMemberInfo.setInvitorAccountId(superTeamMember.getInvitorAccid());
    teamMemberInfo.setInTeam(superTeamMember.isInTeam());
    teamMemberInfo.setChatBanned(superTeamMember.isMute());
    teamMemberInfo.setBits(superTeamMember.getBits());
    teamMemberInfo.setFollowAccountIds(superTeamMember.getFollowAccountIds());

    return teamMemberInfo;
  }
}
