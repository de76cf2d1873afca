/*
 * Bundles the inputs of one team-member request: the team key, the Transaction it belongs to and
 * the account ids concerned. It stores them as given. getTeamId and getTeamType read through the
 * team key.
 */
package com.netease.nimlib.v2.team.request;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.transaction.Transaction;

import java.util.List;

public class TeamMemberRequest {

  private TeamKey teamKey;
  private Transaction transaction;
  private List<String> accountIds;

  public TeamMemberRequest(TeamKey teamKey, Transaction transaction, List<String> accountIds) {
    this.teamKey = teamKey;
    this.transaction = transaction;
    this.accountIds = accountIds;
  }

  public String getTeamId() {
    // A request built without a team key returns null here instead of throwing, and getTeamType
    // does the same.
    if (teamKey == null) {
      return null;
    }
    return teamKey.getTeamId();
  }

  public V2NIMTeamType getTeamType() {
    if (teamKey == null) {
      return null;
    }
    return teamKey.getTeamType();
  }

  public TeamKey getTeamKey() {
    return teamKey;
  }

  public Transaction getTransaction() {
    return transaction;
  }

  public List<String> getAccountIds() {
    return accountIds;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("V2TeamMemberRequestData{");
    sb.append("teamKey=").append(teamKey);
    sb.append(", transaction=").append(transaction);
    sb.append(", accountIds=").append(accountIds);
    sb.append('}');
    return sb.toString();
  }
}
