/*
 * Lists the kinds of remote clear task, each tied to a numeric server id and a fixed scope. The
 * enum name is the local key used in preference keys, so renaming a constant orphans its stored
 * records. fromServerId turns a server code into a type, and keyList gives every local key.
 */
package com.netease.nimlib.biz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 远端清空任务类型，每种类型带有服务端编码和固定作用域。
 */
public enum TaskType {

    AB_TEST(1, TaskScope.GLOBAL),

    HIGH_AVAILABLE(2, TaskScope.GLOBAL),

    FCS_NEXT(3, TaskScope.APP_KEY),

    NOS(4, TaskScope.APP_KEY),

    SYNC_TIMESTAMP(5, TaskScope.UID),

    GRAY_POLICY(6, TaskScope.UID),

    FCS(7, TaskScope.UID);

    private final int serverId;

    private final TaskScope scope;

    TaskType(int serverId, TaskScope scope) {
        this.serverId = serverId;
        this.scope = scope;
    }

    /**
     * 获取任务类型的本地键值。
     *
     * @return 枚举名
     */
    public String getKey() {
        return name();
    }

    /**
     * 获取服务端 taskType 编码。
     *
     * @return 服务端任务类型 ID
     */
    public int getServerId() {
        return serverId;
    }

    /**
     * 获取任务作用域。
     *
     * @return 任务固定作用域
     */
    public TaskScope getScope() {
        return scope;
    }

    /**
     * 按服务端 taskType 编码解析任务类型。
     *
     * @param serverId 服务端 taskType 编码
     * @return 匹配的任务类型；未知编码返回 null
     */
    public static TaskType fromServerId(int serverId) {
        // A linear scan over all constants; the first one with a matching id is returned.
        for (TaskType value : TaskType.values()) {
            if (value.serverId == serverId) {
                return value;
            }
        }
        // An unknown code, such as 8 or 0, gives null, so callers must check for it.
        return null;
    }

    /**
     * 获取所有任务类型的稳定键集合。
     *
     * @return 覆盖 TaskType 全部枚举的 key 列表
     */
    public static List<String> keyList() {
        TaskType[] values = values();
        List<String> keys = new ArrayList<>(values.length);
        for (TaskType value : values) {
            keys.add(value.getKey());
        }
        // The list follows declaration order and cannot be modified by callers.
        return Collections.unmodifiableList(keys);
    }
}
