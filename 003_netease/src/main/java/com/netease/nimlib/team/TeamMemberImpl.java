package com.netease.nimlib.team;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the tuser table: one account's membership of a team. custom holds the member's
 * extension as the server sent it; follow_account_ids the accounts this member follows, as a JSON
 * array.
 */
public class TeamMemberImpl implements TeamMember {

    private String tid;
    private String account;
    private int type;
    private String teamNick;
    private long bits;
    private long joinTime;
    private int valid;
    private String custom;
    private int mute;
    private String invitorAccid;
    private long updateTime;
    private List<String> followAccountIds;

    /**
     * The member as the team service sends it, under the same tags as a super team's member: 1
     * team id, 3 account, 4 type, 5 nick in the team, 7 bits, 8 valid flag, 9 join time, 10 mute,
     * 11 update time, 12 extension, 13 inviter.
     */
    public static TeamMemberImpl fromProperty(SparseValueMap p) {
        TeamMemberImpl member = new TeamMemberImpl();
        member.readProperty(p);
        return member;
    }

    protected void readProperty(SparseValueMap p) {
        setTid(p.getString(1));
        setAccount(p.getString(3));
        setType(p.getInt(4));
        setTeamNick(p.getString(5));
        setBits(p.getLong(7));
        setValid(p.getInt(8));
        setJoinTime(p.getLong(9));
        setMute(p.getInt(10));
        setUpdateTime(p.getLong(11));
        setCustom(p.getString(12));
        setInvitorAccid(p.getString(13));
    }

    @Override
    public String getTid() { return tid; }

    public void setTid(String tid) { this.tid = tid; }

    @Override
    public String getAccount() { return account; }

    public void setAccount(String account) { this.account = account; }

    @Override
    public TeamMemberType getType() { return TeamMemberType.typeOfValue(type); }

    public void setType(int type) { this.type = type; }

    @Override
    public String getTeamNick() { return teamNick; }

    public void setTeamNick(String teamNick) { this.teamNick = teamNick; }

    public long getBits() { return bits; }

    public void setBits(long bits) { this.bits = bits; }

    @Override
    public long getJoinTime() { return joinTime; }

    public void setJoinTime(long joinTime) { this.joinTime = joinTime; }

    public int getValid() { return valid; }

    public void setValid(int valid) { this.valid = valid; }

    @Override
    public boolean isInTeam() { return valid == 1; }

    public String getCustom() { return custom; }

    public void setCustom(String custom) { this.custom = custom; }

    @Override
    public boolean isMute() { return mute == 1; }

    public void setMute(int mute) { this.mute = mute; }

    @Override
    public String getInvitorAccid() { return invitorAccid; }

    public void setInvitorAccid(String invitorAccid) { this.invitorAccid = invitorAccid; }

    public long getUpdateTime() { return updateTime; }

    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }

    @Override
    public List<String> getFollowAccountIds() { return followAccountIds; }

    public void setFollowAccountIds(List<String> followAccountIds) { this.followAccountIds = followAccountIds; }

    /**
     * Reads the column's JSON array; an empty or unreadable column leaves no list.
     */
    public void setFollowAccountIds(String json) {
        followAccountIds = null;
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            followAccountIds = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                followAccountIds.add(array.getString(i));
            }
        } catch (JSONException e) {
            followAccountIds = null;
        }
    }
}
