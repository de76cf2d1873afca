/*
 * Carries the options for clearing local messages: an anchor time (default 0) and whether to
 * delete the conversation too. Equality is by value over both fields.
 */
package com.netease.nimlib.sdk.v2.message.params;

import java.util.Objects;

public class V2NIMClearLocalMessageParams {

    private long anchorTime = 0;

    private boolean deleteConversation = false;

    public V2NIMClearLocalMessageParams() {}

    public V2NIMClearLocalMessageParams(long anchorTime, boolean deleteConversation) {
        this.anchorTime = anchorTime;
        this.deleteConversation = deleteConversation;
    }

    public long getAnchorTime() {
        return anchorTime;
    }

    /**
     * Negative values are clamped to 0, so setting -5 stores 0; the two-argument constructor does
     * not clamp, so a negative value passed there is what isValid reports.
     */
    public void setAnchorTime(long anchorTime) {
        this.anchorTime = anchorTime;
        if (this.anchorTime < 0) {
            this.anchorTime = 0;
        }
    }

    public boolean isDeleteConversation() {
        return deleteConversation;
    }

    public void setDeleteConversation(boolean deleteConversation) {
        this.deleteConversation = deleteConversation;
    }

    /**
     * Fails only when anchorTime is negative, which the setter alone cannot produce.
     */
    public boolean isValid() {
        return anchorTime >= 0;
    }

    @Override
    public String toString() {
        return "V2NIMClearLocalMessageParams{" +
                "anchorTime=" + anchorTime +
                ", deleteConversation=" + deleteConversation +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        V2NIMClearLocalMessageParams that = (V2NIMClearLocalMessageParams) o;
        return anchorTime == that.anchorTime && deleteConversation == that.deleteConversation;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal objects hash alike.
        return Objects.hash(anchorTime, deleteConversation);
    }
}
