package com.netease.nimlib.sdk.v2.chatroom.result;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室成员列表
 */
public interface V2NIMChatroomMemberListResult extends Serializable {

    /**
     * 聊天室成员列表
     *
     * @return 聊天室成员列表
     */
    List<V2NIMChatroomMember> getMemberList();

    /**
     * 是否拉取完毕
     *
     * @return true 拉取完毕，false 未拉取完毕
     */
    boolean isFinished();

    /**
     * 下一次请求的游标
     * <p>
     * <p>用于后续的分页查询。需要查询下一页时，将上一次的游标传入</p>
     *
     * @return 下次请求分页的游标
     */
    String getPageToken();
}
