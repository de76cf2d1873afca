/*
 * Value pairing a team id with its team type, with no setters. Equality and hashing depend on both
 * fields, so the same id under the normal and super types counts as two different teams. The
 * no-arg constructor leaves both fields null.
 */
package com.netease.nimlib.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;

import java.util.Objects;

public class TeamRefer implements V2NIMTeamRefer {

  private String teamId;

  private V2NIMTeamType teamType;

  public TeamRefer() {
  }

  public TeamRefer(String teamId, V2NIMTeamType teamType) {
    this.teamId = teamId;
    this.teamType = teamType;
  }

  @Override
  public String getTeamId() {
    return teamId;
  }

  @Override
  public V2NIMTeamType getTeamType() {
    return teamType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Accepts any V2NIMTeamRefer implementation, not just TeamRefer, and compares through its
    // getters.
    if (!(o instanceof V2NIMTeamRefer)) return false;
    V2NIMTeamRefer teamRefer = (V2NIMTeamRefer) o;
    if (!Objects.equals(teamId, teamRefer.getTeamId()))
      return false;
    return teamType == teamRefer.getTeamType();
  }

  @Override
  public int hashCode() {
    // Combines id and type with the usual 31 multiplier. A null field contributes 0, which matches
    // equals, where two null ids are equal.
    int result = teamId != null ? teamId.hashCode() : 0;
    result = 31 * result + (teamType != null ? teamType.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "V2NIMTeamRefer{" +
        "teamId='" + teamId + '\'' +
        ", teamType=" + teamType +
        '}';
  }
}
