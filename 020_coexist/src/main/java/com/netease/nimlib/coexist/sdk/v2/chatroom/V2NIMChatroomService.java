package com.netease.nimlib.coexist.sdk.v2.chatroom;

import com.netease.nimlib.coexist.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMMultiService;
import com.netease.nimlib.coexist.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.coexist.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.coexist.sdk.v2.chatroom.option.V2NIMChatroomMemberQueryOption;
import com.netease.nimlib.coexist.sdk.v2.chatroom.option.V2NIMChatroomMessageListOption;
import com.netease.nimlib.coexist.sdk.v2.chatroom.option.V2NIMChatroomTagMemberOption;
import com.netease.nimlib.coexist.sdk.v2.chatroom.option.V2NIMChatroomTagMessageOption;
import com.netease.nimlib.coexist.sdk.v2.chatroom.params.V2NIMChatroomMemberRoleUpdateParams;
import com.netease.nimlib.coexist.sdk.v2.chatroom.params.V2NIMChatroomSelfMemberUpdateParams;
import com.netease.nimlib.coexist.sdk.v2.chatroom.params.V2NIMChatroomTagTempChatBannedParams;
import com.netease.nimlib.coexist.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;
import com.netease.nimlib.coexist.sdk.v2.chatroom.params.V2NIMChatroomUpdateParams;
import com.netease.nimlib.coexist.sdk.v2.chatroom.params.V2NIMSendChatroomMessageParams;
import com.netease.nimlib.coexist.sdk.v2.chatroom.result.V2NIMChatroomMemberListResult;
import com.netease.nimlib.coexist.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;
import com.netease.nimlib.coexist.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;

import java.util.List;

/**
 * 聊天室相关服务
 */
public interface V2NIMChatroomService extends V2NIMMultiService {

    /**
     * 发送聊天室消息
     *
     * @param message       聊天室消息
     * @param params        发送聊天室消息参数
     * @param success       消息发送结果
     * @param failure       失败回调
     * @param progress      附件上传进度回调
     */
    void sendMessage(V2NIMChatroomMessage message, V2NIMSendChatroomMessageParams params,
                     V2NIMSuccessCallback<V2NIMSendChatroomMessageResult> success, V2NIMFailureCallback failure,
                     V2NIMProgressCallback progress);

    /**
     * 取消消息附件上传
     * @param message   聊天室消息
     * @param success   成功回调
     * @param failure   失败回调
     */
    void cancelMessageAttachmentUpload(V2NIMChatroomMessage message, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * 按照条件分页获取聊天室成员列表
     *
     * @param option  聊天室成员查询选项
     * @param success 获取成功的回调
     * @param failure 获取失败的回调
     */
    void getMemberListByOption(V2NIMChatroomMemberQueryOption option, V2NIMSuccessCallback<V2NIMChatroomMemberListResult> success, V2NIMFailureCallback failure);

    /**
     * 分页获取聊天室消息
     *
     * @param option  分页选项
     * @param success 获取成功回调
     * @param failure 获取失败回调
     */
    void getMessageList(V2NIMChatroomMessageListOption option, V2NIMSuccessCallback<List<V2NIMChatroomMessage>> success, V2NIMFailureCallback failure);

    /**
     * 设置聊天室成员角色
     *
     * @param accountId 聊天室成员id
     * @param params    新的聊天室成员角色参数
     * @param success   设置成功回调
     * @param failure   设置失败回调
     */
    void updateMemberRole(String accountId, V2NIMChatroomMemberRoleUpdateParams params,
            V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /***
     * 设置聊天室成员的黑名单状态
     * @param accountId         对象accountId
     * @param blocked           是否设置为黑名单
     * @param notifyExtension   通知扩展字段
     * @param success           成功回调
     * @param failure           失败回调
     */
    void setMemberBlockedStatus(String accountId, boolean blocked,
                                String notifyExtension,
                                V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /***
     * 设置聊天室成员的禁言状态
     * @param accountId         对象id
     * @param chatBanned           是否设置为禁言状态
     * @param notifyExtension   通知扩展字段
     * @param success           成功回调
     * @param failure           失败回调
     */
    void setMemberChatBannedStatus(String accountId, boolean chatBanned,
            String notifyExtension,
            V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /***
     * 设置聊天室成员临时禁言状态
     * @param accountId         成员id
     * @param duration          临时禁言时长
     * @param needNotify        是否需要广播通知
     * @param notifyExtension   通知扩展字段
     * @param success           成功回调
     * @param failure           失败回调
     */
    void setMemberTempChatBanned(String accountId, long duration,
            boolean needNotify, String notifyExtension,
            V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * 修改聊天室信息
     * @param params    更新聊天室信息
     * @param antispamConfig        聊天室反垃圾配置
     * @param success   更新成功回调
     * @param failure   更新失败回调
     */
    void updateChatroomInfo(V2NIMChatroomUpdateParams params, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * 修改聊天室自己的信息
     * @param params    聊天室成员信息
     * @param antispamConfig        聊天室反垃圾配置
     * @param success   更新成功回调
     * @param failure   更新失败回调
     */
    void updateSelfMemberInfo(V2NIMChatroomSelfMemberUpdateParams params, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);


    /**
     * 通过成员账号id列表获取聊天室成员信息
     * @param accountIds    成员账号id列表
     * @param success   聊天室成员
     * @param failure   失败回调
     */
    void getMemberByIds(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMChatroomMember>> success, V2NIMFailureCallback failure);

    /**
     * 把成员从聊天室踢出去
     * @param accountId     聊天室成员id
     * @param reason        踢出理由
     * @param success       成功回调
     * @param failure       失败回调
     */
    void kickMember(String accountId, String reason, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * 按照tag设置临时禁言
     * @param params    临时禁言相关参数
     * @param success           成功回调
     * @param failure           失败回调
     */
    void setTempChatBannedByTag(V2NIMChatroomTagTempChatBannedParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);


    /**
     * 通过聊天室身份Tag获取聊天室成员列表
     * @param option          拉取身份Tag成员列表参数
     * @param success         拉取成功回调
     * @param failure         拉取失败回调
     */
    void getMemberListByTag(V2NIMChatroomTagMemberOption option, V2NIMSuccessCallback<V2NIMChatroomMemberListResult> success, V2NIMFailureCallback failure);

    /**
     * 通过聊天室身份Tag获取聊天室成员总数
     * @param tag          身份Tag
     * @param success         拉取成功回调
     * @param failure         拉取失败回调
     */
    void getMemberCountByTag(String tag, V2NIMSuccessCallback<Long> success, V2NIMFailureCallback failure);

    /**
     * 修改聊天室地理位置信息
     * @param config       配置信息
     * @param success         成功回调
     * @param failure         失败回调
     */
    void updateChatroomLocationInfo(V2NIMChatroomLocationConfig config, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * 更新聊天室身份Tag
     * @param params        聊天室更新tag参数
     * @param success       更新成功回调
     * @param failure       更新失败回调
     */
    void updateChatroomTags(V2NIMChatroomTagsUpdateParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * 通过聊天室身份Tag的方式获取Tag相关的聊天室消息。
     * @param option        按聊天室Tag分页拉取聊天室消息
     * @param success       分页拉取成功回调
     * @param failure       分页拉取失败回调
     */
    void getMessageListByTag(V2NIMChatroomTagMessageOption option,
                             V2NIMSuccessCallback<List<V2NIMChatroomMessage>> success, V2NIMFailureCallback failure);

    /**
     * 注册自定义附件解析器
     *
     * @param parser 自定义附件解析器
     */
    void registerCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);


    /**
     * 注销自定义附件解析器
     *
     * @param parser 自定义附件解析器
     */
    void unregisterCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    /**
     * 增加聊天室相关监听
     *
     * @param listener 聊天室相关事件监听器
     */
    void addChatroomListener(V2NIMChatroomListener listener);

    /**
     * 删除聊天室相关监听
     *
     * @param listener 聊天室相关事件监听器
     */
    void removeChatroomListener(V2NIMChatroomListener listener);




}
