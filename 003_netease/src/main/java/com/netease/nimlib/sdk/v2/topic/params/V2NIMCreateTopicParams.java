package com.netease.nimlib.sdk.v2.topic.params;

/**
 * 创建话题参数
 */
public class V2NIMCreateTopicParams {

    private static final int MAX_TOPIC_NAME_LENGTH = 128;
    /**
     * Boxed so an unset type (null) can be told apart from an explicit one; see hasType.
     */
    private final Integer type;
    private final String topicName;
    private final String serverExtension;

    /**
     * 构造函数
     *
     * @param type 话题类型
     * @param topicName 话题名称
     * @param serverExtension 服务器扩展字段
     */
    public V2NIMCreateTopicParams(int type, String topicName, String serverExtension) {
        this.type = type;
        this.topicName = topicName;
        this.serverExtension = serverExtension;
    }

    /**
     * 构造函数，类型默认为 0
     *
     * @param topicName 话题名称
     * @param serverExtension 服务器扩展字段
     */
    public V2NIMCreateTopicParams(String topicName, String serverExtension) {
        // This constructor leaves type unset, so validation skips the type check and getType
        // reports 0.
        this.type = null;
        this.topicName = topicName;
        this.serverExtension = serverExtension;
    }

    /**
     * 获取话题类型
     * @return 话题类型
     */
    public int getType() {
        return type == null ? 0 : type;
    }

    /**
     * 是否设置了话题类型
     * @return 是否设置了话题类型
     */
    public boolean hasType() {
        return type != null;
    }

    /**
     * 获取话题名称
     * @return 话题名称
     */
    public String getTopicName() {
        return topicName;
    }

    /**
     * 获取服务器扩展字段
     * @return 服务器扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 验证参数是否有效并返回错误信息
     * @return 错误信息，如果有效则返回null
     */
    public String isValidWithErrorMsg() {
        // An explicit type must be positive. Passing 0 to the three-argument constructor fails
        // here, even though getType also returns 0 when type is unset.
        if (type != null && type <= 0) {
            return "type must be greater than 0";
        }
        // A null name is allowed. Only a length over 128 chars fails, counted as Java string
        // length.
        if (topicName != null && topicName.length() > MAX_TOPIC_NAME_LENGTH) {
            return "topicName length must be less than or equal to 128";
        }
        return null;
    }

    /**
     * 验证参数是否有效
     * @return 是否有效
     */
    public boolean isValid() {
        return isValidWithErrorMsg() == null;
    }
}
