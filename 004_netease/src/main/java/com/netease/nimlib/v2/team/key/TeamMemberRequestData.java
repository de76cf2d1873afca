/*
 * Bundles what one team member request needs: the team reference, the transaction and the account
 * ids. The team id and team type accessors read through the team reference and return null when it
 * is absent, so callers can read them without first checking for a missing reference.
 */
package com.netease.nimlib.v2.team.key;

import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.v2.team.model.TeamRefer;

import java.util.List;

public class TeamMemberRequestData {

    private TeamRefer teamKey;
    private TransactionImpl transaction;
    private List<String> accountIds;

    public TeamMemberRequestData(TeamRefer teamKey, TransactionImpl transaction, List<String> accountIds) {
        this.teamKey = teamKey;
        this.transaction = transaction;
        this.accountIds = accountIds;
    }

    /**
     * Returns null when no team reference was given, instead of throwing.
     */
    public String getTeamId() {
        if (null == teamKey) {
            return null;
        } else {
            return teamKey.getTeamId();
        }
    }

    public V2NIMTeamType getTeamType() {
        if (null == teamKey) {
            return null;
        } else {
            return teamKey.getTeamType();
        }
    }

    public TeamRefer getTeamKey() {
        return teamKey;
    }

    public TransactionImpl getTransaction() {
        return transaction;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    /**
     * Prints the nested objects through their own toString, with null shown as "null".
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("V2TeamMemberRequestData{");
        builder.append("teamKey=").append(teamKey);
        builder.append(", transaction=").append(transaction);
        builder.append(", accountIds=").append(accountIds);
        builder.append('}');
        return builder.toString();
    }
}
