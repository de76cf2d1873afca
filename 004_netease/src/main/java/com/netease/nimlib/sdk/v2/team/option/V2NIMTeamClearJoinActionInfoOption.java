/*
 * Holds the cut-off time and join-action type for clearing team join-action records, where every
 * record at or before the timestamp is removed. The setters replace a non-positive timestamp with
 * the current server time and a null type with ALL. The two-argument constructor goes through
 * them, so it gets the same defaults.
 */
package com.netease.nimlib.sdk.v2.team.option;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionTeamType;
import com.netease.nimlib.report.time.ServerTimeHelper;

/**
 * 清空群验证信息选项
 */
public class V2NIMTeamClearJoinActionInfoOption {

    /**
     * 指定时刻（包含该时刻）以前的验证信息全部删除
     */
    private long timestamp;

    /**
     * 删除的群验证信息的类型
     */
    private V2NIMTeamJoinActionTeamType type;

    /**
     * 构造函数
     */
    public V2NIMTeamClearJoinActionInfoOption() {
        timestamp = ServerTimeHelper.getServerTime();
        type = V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_ALL;
    }

    /**
     * 构造函数
     *
     * @param timestamp 指定时刻（包含该时刻）以前的验证信息全部删除
     * @param type      删除的群验证信息的类型
     */
    public V2NIMTeamClearJoinActionInfoOption(long timestamp, V2NIMTeamJoinActionTeamType type) {
        // Calling the setters rather than assigning the fields means arguments (0, null) become
        // the current server time and the ALL type.
        setTimestamp(timestamp);
        setType(type);
    }

    /**
     * 获取指定时刻（包含该时刻）以前的验证信息全部删除
     *
     * @return 指定时刻（包含该时刻）以前的验证信息全部删除
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 设置指定时刻（包含该时刻）以前的验证信息全部删除
     *
     * @param timestamp 指定时刻（包含该时刻）以前的验证信息全部删除
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        // A value of 0 or less counts as unset; for example, -1 becomes the server's current time.
        if (this.timestamp <= 0) {
            this.timestamp = ServerTimeHelper.getServerTime();
        }
    }

    /**
     * 获取删除的群验证信息的类型
     *
     * @return 删除的群验证信息的类型
     */
    public V2NIMTeamJoinActionTeamType getType() {
        return type;
    }

    /**
     * 设置删除的群验证信息的类型
     *
     * @param type 删除的群验证信息的类型
     */
    public void setType(V2NIMTeamJoinActionTeamType type) {
        this.type = type;
        if (this.type == null) {
            this.type = V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_ALL;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("V2NIMTeamClearJoinActionInfoOption{");
        sb.append("timestamp=").append(timestamp);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }
}
