package com.netease.nimlib.sdk.v2.message.config;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息发送目标配置
 */
public class V2NIMMessageTargetConfig implements Serializable {

    /**
     * 可见范围
     * 默认 true
     */
    private boolean inclusive = true;

    /**
     * 接收目标ID
     */
    private List<String> receiverIds;

    /**
     * 入群可见范围
     * 默认 false
     */
    private boolean newMemberVisible = false;


    /**
     * Leaves receiverIds null, so getInvalidMsg reports it as null until IDs are set.
     */
    public V2NIMMessageTargetConfig() {
    }

    public V2NIMMessageTargetConfig(List<String> ids) {
        setReceiverIds(ids);
    }

    public V2NIMMessageTargetConfig(boolean inclusive, List<String> receiverIds, boolean newMemberVisible) {
        // Delegating first runs the ID filtering in setReceiverIds before the two flags are set.
        this(receiverIds);
        this.inclusive = inclusive;
        this.newMemberVisible = newMemberVisible;
    }

    public boolean isInclusive() {
        return inclusive;
    }

    public void setInclusive(boolean inclusive) {
        this.inclusive = inclusive;
    }

    /**
     * Returns the internal list itself, so changes made through it bypass the filtering in
     * setReceiverIds.
     */
    public List<String> getReceiverIds() {
        return receiverIds;
    }

    public void setReceiverIds(List<String> ids) {
        if (CollectionUtils.isNullOrEmpty(ids)) {
            receiverIds = null;
            return;
        }
        // Builds a new list rather than keeping the caller's, so later changes to the argument do
        // not show here. Example: ["a", null, "", "b"] stores ["a", "b"], given neither equals
        // NimConfig.getAccount().
        receiverIds = new ArrayList<>(ids.size());
        for (String id : ids) {
            // If every ID is dropped, the field is an empty list rather than null, and
            // getInvalidMsg returns "receiverIds is empty".
            if (id == null || id.isEmpty() || id.equals(NimConfig.getAccount())) {
                // skip empty ids and the current account
                continue;
            }
            receiverIds.add(id);
        }
    }

    public boolean isNewMemberVisible() {
        return newMemberVisible;
    }

    public void setNewMemberVisible(boolean newMemberVisible) {
        this.newMemberVisible = newMemberVisible;
    }

    public boolean isValid() {
        if (CollectionUtils.isNullOrEmpty(receiverIds)) {
            return false;
        }
        return true;
    }

    public String getInvalidMsg() {
        if (this.receiverIds == null) {
            return "receiverIds is null";
        }
        if (this.receiverIds.isEmpty()) {
            return "receiverIds is empty";
        }
        return null;
    }

}
