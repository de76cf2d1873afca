/*
 * Carries one earlier message passed along with a model call: a role, a text and a nullable
 * Integer type. isValid needs only type and role, and msg is judged separately by
 * shouldBeFiltered, so a message can pass isValid and still be filtered out. toString shows the
 * raw text only when debug logging is on.
 */
package com.netease.nimlib.sdk.v2.ai.params;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;
import com.netease.nimlib.sdk.v2.ai.enums.V2NIMAIModelRoleType;

import java.io.Serializable;

/**
 * 调用AI模型时携带的消息
 */

public class V2NIMAIModelCallMessage implements Serializable {
    private static final String TAG = "V2NIMAIModelCallMessage";

    /**
     * All three fields start null, so isValid returns false until both setType and setRole have
     * been called.
     */
    public V2NIMAIModelCallMessage() {
        this(null, null, null);
    }

    public V2NIMAIModelCallMessage(V2NIMAIModelRoleType role, String msg, Integer type) {
        this.role = role;
        this.msg = msg;
        this.type = type;
    }

    /**
     * 获取角色类型
     *
     * @return 角色类型
     */
    public V2NIMAIModelRoleType getRole() {
        return role;
    }

    /**
     * 设置角色类型
     *
     * @param role 角色类型
     */
    public void setRole(V2NIMAIModelRoleType role) {
        this.role = role;
    }

    /**
     * 获取消息内容
     *
     * @return 消息内容
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 设置消息内容
     *
     * @param msg 消息内容
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 获取消息类型
     *
     * @return 消息类型
     */
    public Integer getType() {
        return type;
    }

    /**
     * 设置消息类型
     *
     * @param type 消息类型
     */
    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // With debug logging on, msg is printed as is; otherwise it passes through TextMasker.mask
        // first. role and type are printed the same way in both branches.
        if (NimLog.isDebugEnabled()) {
            final StringBuilder sb = new StringBuilder("V2NIMAIModelCallMessage{");
            sb.append("role=").append(role);
            sb.append(", msg='").append(msg).append('\'');
            sb.append(", type=").append(type);
            sb.append('}');
            return sb.toString();
        } else {
            final StringBuilder sb = new StringBuilder("V2NIMAIModelCallMessage{");
            sb.append("role=").append(role);
            sb.append(", msg='").append(TextMasker.mask(msg)).append('\'');
            sb.append(", type=").append(type);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 检查消息是否有效
     *
     * @return 消息是否有效
     */
    public boolean isValid() {
        // type is checked before role, so when both are missing only "type is null" is logged.
        if (type == null) {
            NimLog.error(TAG, "type is null");
            return false;
        }

        if (role == null) {
            NimLog.error(TAG, "role is null");
            return false;
        }

        return true;
    }

    /**
     * Same checks in the same order as isValid, but without logging. It returns the reason text,
     * or null when the message is valid; for example, role set and type null gives "type is null".
     */
    public String getInvalidMsg() {
        if (type == null) {
            return "type is null";
        }

        if (role == null) {
            return "role is null";
        }

        return null;
    }

    /**
     * 是否应该过滤
     *
     * @return 是否应该过滤
     */
    public boolean shouldBeFiltered() {
        // True for null, empty or whitespace-only text: "  " trims to "" and is filtered, while "
        // a " is kept.
        return msg == null || msg.trim().isEmpty();
    }

    private V2NIMAIModelRoleType role;
    private String msg;
    private Integer type;
}
