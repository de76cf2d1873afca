package com.netease.nimlib.sdk.v2.conversation.model;

import java.io.Serializable;

/**
 * 会话分组，包含会话分组ID、分组名称、扩展字段等
 Session grouping, including session grouping ID, grouping name, extension field, etc
 */

public interface V2NIMConversationGroup extends Serializable {

    /**
     * 获取会话分组ID的方法
     How to get a session group ID
      */

    String getGroupId();

    /**
     * 获取会话分组名称的方法
     How to get the group name of the session
      */

    String getName();

    /**
     * 获取扩展字段的方法
     How to get the extension field
      */

    String getServerExtension();

    /**
     * 获取会话分组创建时间的方法
     How to get the creation time of the session grouping
      */

    long getCreateTime();

    /**
     * 获取会话分组更新时间的方法
     How to get the update time of the session grouping
      */

    long getUpdateTime();
}
