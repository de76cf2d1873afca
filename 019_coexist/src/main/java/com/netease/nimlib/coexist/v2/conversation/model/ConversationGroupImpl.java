/*
 * Holds one conversation group: its id, name, server extension and create and update times.
 * fromPacket reads these from a packet field map keyed 1 to 5. equals and hashCode cover all five
 * fields, so two groups are equal only when every field matches. toString masks the name and
 * extension unless detail logging is on.
 */
package com.netease.nimlib.coexist.v2.conversation.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.util.TextMasker;

import java.util.Objects;

public class ConversationGroupImpl implements V2NIMConversationGroup {

    private String groupId;

    private String name;

    /**
     * Starts as an empty string, and setServerExtension turns null into an empty string, so
     * getServerExtension never returns null.
     */
    private String serverExtension = "";

    private long createTime;

    private long updateTime;

    public ConversationGroupImpl() {
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null is stored as an empty string, so a group read with no extension compares equal to one
     * whose extension was set to an empty string.
     */
    public void setServerExtension(String serverExtension) {
        if (serverExtension == null) {
            this.serverExtension = "";
        } else {
            this.serverExtension = serverExtension;
        }
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Only other ConversationGroupImpl objects (or subclasses) can be equal; another
     * V2NIMConversationGroup implementation with the same values is never equal. Because the times
     * are included, the same group before and after an update is not equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof ConversationGroupImpl)) {
            return false;
        }

        ConversationGroupImpl groupInfo = (ConversationGroupImpl) object;
        return createTime == groupInfo.createTime
                && updateTime == groupInfo.updateTime
                && Objects.equals(groupId, groupInfo.groupId)
                && Objects.equals(name, groupInfo.name)
                && Objects.equals(serverExtension, groupInfo.serverExtension);
    }

    /**
     * Hashes the same five fields that equals compares, so equal groups always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(groupId, name, serverExtension, createTime, updateTime);
    }

    //组装会话分组对象
    public static ConversationGroupImpl fromPacket(SparseValueMap reader) {
        // A null map gives a null group instead of an exception.
        if (reader == null)
            return null;

        // Field tags map as follows: 1 is the group id, 2 the name, 3 the extension (null becomes
        // an empty string), 4 the create time and 5 the update time.
        final ConversationGroupImpl conversationGroup = new ConversationGroupImpl();
        conversationGroup.setGroupId(reader.getString(1));
        conversationGroup.setName(reader.getString(2));
        conversationGroup.setServerExtension(reader.getString(3));
        conversationGroup.setCreateTime(reader.getLong(4));
        conversationGroup.setUpdateTime(reader.getLong(5));
        return conversationGroup;
    }

    /**
     * With detail logging off, the name and extension go through TextMasker, while the id and
     * times are always printed unmasked.
     */
    @Override
    public String toString() {
        if (NimLog.isDetailEnabled()) {
            return "V2NIMConversationGroup{" +
                    "groupId='" + groupId + '\'' +
                    ", name='" + name + '\'' +
                    ", serverExtension='" + serverExtension + '\'' +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    '}';
        } else {
            return "V2NIMConversationGroup{" +
                    "groupId='" + groupId + '\'' +
                    ", name='" + TextMasker.mask(name) + '\'' +
                    ", serverExtension='" + TextMasker.mask(serverExtension) + '\'' +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    '}';
        }
    }
}
