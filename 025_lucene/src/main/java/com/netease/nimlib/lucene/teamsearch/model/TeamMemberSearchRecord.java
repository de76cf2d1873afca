/*
 * Holds one search hit: the account ID and team nick read from the index, plus the hit's score and
 * Lucene hit object. Two records are equal when their account IDs and nicks match, with null equal
 * to null. The score and hit object play no part in equals or hashCode, and toString prints the
 * score but not the hit object.
 */
package com.netease.nimlib.lucene.teamsearch.model;

import android.text.TextUtils;

public class TeamMemberSearchRecord {
    private String accountId;
    private String teamNick;
    /**
     * 相关度评分
     */
    private float searchScore;
    /**
     * Lucene评分文档
     */
    private Object doc;
    
    public TeamMemberSearchRecord() {
    }
    
    public TeamMemberSearchRecord(String accountId, String teamNick) {
        this.accountId = accountId;
        this.teamNick = teamNick;
    }
    
    public String getAccountId() {
        return accountId;
    }
    
    public void setDoc(Object doc) {
        this.doc = doc;
    }
    
    public void setSearchScore(float searchScore) {
        this.searchScore = searchScore;
    }
    
    public String getTeamNick() {
        return teamNick;
    }
    
    /**
     * True only when the ID is neither null nor empty.
     */
    public boolean hasAccountId() {
        return !TextUtils.isEmpty(accountId);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TeamMemberSearchRecord that = (TeamMemberSearchRecord) o;
        return TextUtils.equals(accountId, that.accountId) && 
               TextUtils.equals(teamNick, that.teamNick);
    }
    
    @Override
    public int hashCode() {
        // Null fields hash as 0, which agrees with equals treating two nulls as equal.
        int result = accountId != null ? accountId.hashCode() : 0;
        result = 31 * result + (teamNick != null ? teamNick.hashCode() : 0);
        return result;
    }
    
    @Override
    public String toString() {
        return "TeamMemberSearchRecord{" +
                "accountId='" + accountId + '\'' +
                ", teamNick='" + teamNick + '\'' +
                ", searchScore=" + searchScore +
                '}';
    }
}
