/*
 * Identifies one team member by account id, team id and team type. equals and hashCode use the
 * same three fields, so instances work as hash map keys. The same account under the same id in a
 * normal team and in a super team gives two distinct keys.
 */
package com.netease.nimlib.v2.team.key;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.Objects;

public class TeamMemberKey {
    private String accountId;
    private String teamId;
    private V2NIMTeamType teamType;

    /**
     * Leaves every field null. With no setters, such a key equals only other all-null keys.
     */
    public TeamMemberKey() {
    }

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
    public boolean equals(Object obj) {
        // instanceof also rejects null. Enum team types compare by identity, and Objects.equals
        // treats two null strings as equal.
        if (!(obj instanceof TeamMemberKey)) {
            return false;
        }
        TeamMemberKey o = (TeamMemberKey) obj;
        return Objects.equals(this.accountId, o.accountId)
                && Objects.equals(this.teamId, o.teamId)
                && this.teamType == o.teamType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountId, teamId, teamType);
    }

    @Override
    public String toString() {
        return "V2TeamMemberKey{" +
                "accountId='" + accountId + '\'' +
                ", teamId='" + teamId + '\'' +
                ", teamType=" + teamType +
                '}';
    }
}
