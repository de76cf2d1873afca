/*
 * Key for one member of one team, made of account id, team id and team type. It overrides equals
 * and hashCode, so it works as a key in hash maps and sets, and two keys match only when all three
 * fields match.
 */
package com.netease.nimlib.v2.team.request;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.Objects;

public class TeamMemberKey {

  private String accountId;

  private String teamId;

  private V2NIMTeamType teamType;

  public TeamMemberKey(String accountId, String teamId, V2NIMTeamType teamType) {
    this.accountId = accountId;
    this.teamId = teamId;
    this.teamType = teamType;
  }

  public String getAccountId() {
    return accountId;
  }

  public String getTeamId() {
    return teamId;
  }

  public V2NIMTeamType getTeamType() {
    return teamType;
  }

  @Override
  public boolean equals(Object o) {
    // There is no identity shortcut, so every comparison checks the three fields. A null field
    // equals only another null.
    if (!(o instanceof TeamMemberKey)) return false;
    TeamMemberKey that = (TeamMemberKey) o;
    return Objects.equals(accountId, that.accountId) && Objects.equals(teamId, that.teamId) && teamType == that.teamType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(accountId, teamId, teamType);
  }

  @Override
  public String toString() {
    return "V2TeamMemberKey{" + "accountId='" + accountId + '\'' + ", teamId='" + teamId + '\'' + ", teamType=" + teamType + '}';
  }
}
