package com.netease.nimlib.sdk.v2.team.option;

import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionTeamType;

/**
 * Options for clearing join action records. After any constructor or setter, type is never null,
 * and a timestamp of 0 or less never stays as given.
 */
public class V2NIMTeamClearJoinActionInfoOption {
    private long timestamp;
    private V2NIMTeamJoinActionTeamType type;

    /**
     *  构造函数
     */
    public V2NIMTeamClearJoinActionInfoOption() {
        // Same values the setters substitute for 0 and null: the result of TimeUtils.now() and ALL.
        timestamp = TimeUtils.now();
        type = V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_ALL;
    }

    /**
     * 构造函数
     * @param timestamp 清除该时间戳之前的入群申请，小于等于0时取当前时间
     *
     * @param type     清除入群申请的群聊的类型限制，为null时不限类型
     */
    public V2NIMTeamClearJoinActionInfoOption(long timestamp, V2NIMTeamJoinActionTeamType type) {
        // Goes through the setters so a timestamp of 0 or less and a null type get the same
        // replacements as the default constructor.
        setTimestamp(timestamp);
        setType(type);
    }

    /**
     * 入群申请删除的时间戳，清除该时间戳之前的入群申请
     * @return 入群申请删除的时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 入群申请删除的时间戳，清除该时间戳之前的入群申请，小于等于0时取当前时间
     * @param timestamp 入群申请删除的时间戳
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        // Zero and negative values are both replaced; for example -1 and 0 both end up as TimeUtils.now().
        if (this.timestamp <= 0) {
            this.timestamp = TimeUtils.now();
        }
    }

    /**
     * 清除入群申请的群聊的类型限制
     * @return 群聊的类型限制
     */
    public V2NIMTeamJoinActionTeamType getType() {
        return type;
    }

    /**
     * 清除入群申请的群聊的类型限制，为null时不限类型
     * @param type 群聊的类型限制
     */
    public void setType(V2NIMTeamJoinActionTeamType type) {
        this.type = type;
        // null becomes ALL, so getType never returns null.
        if (this.type == null) {
            this.type = V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_ALL;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("V2NIMTeamClearJoinActionInfoOption{");
        builder.append("timestamp=").append(timestamp);
        builder.append(", type=").append(type);
        builder.append('}');
        return builder.toString();
    }
}
