/*
 * Decodes an online member of an RTC channel from a server property map, filling the fields
 * inherited from QChatServerMemberImpl by integer tag and converting tag 7 into a QChatMemberType.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelOnlineMember;

public class QChatRTCChannelOnlineMemberImpl extends QChatServerMemberImpl implements QChatRTCChannelOnlineMember {

    /**
     * Returns null for a null map. Apart from tag 10, every tag is written without a has() check,
     * including createTime and updateTime from tags 11 and 12.
     */
    public static QChatRTCChannelOnlineMemberImpl fromProperty(SparseValueMap property) {
        if (property == null) {
            return null;
        }
        QChatRTCChannelOnlineMemberImpl member = new QChatRTCChannelOnlineMemberImpl();
        member.serverId = property.getLong(1);
        member.accid = property.getString(3);
        member.nick = property.getString(4);
        member.avatar = property.getString(5);
        member.custom = property.getString(6);
        member.type = QChatMemberType.typeOfValue(property.getInteger(7));
        member.joinTime = property.getLong(8);
        member.inviter = property.getString(9);

        // absent flag counts as valid
        if (property.has(10)) {
            // Any nonzero value marks the member valid, so an explicit 0 is the only way to get
            // false.
            member.valid = property.getInteger(10) != 0;
        } else {
            member.valid = true;
        }
        member.createTime = property.getLong(11);
        member.updateTime = property.getLong(12);
        return member;
    }
}
