package com.netease.nimlib.coexist.sdk.v2.friend;

import com.netease.nimlib.coexist.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.coexist.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption;
import com.netease.nimlib.coexist.sdk.v2.friend.option.V2NIMFriendClearAddApplicationOption;
import com.netease.nimlib.coexist.sdk.v2.friend.option.V2NIMFriendSearchOption;
import com.netease.nimlib.coexist.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.coexist.sdk.v2.friend.param.V2NIMFriendDeleteParams;
import com.netease.nimlib.coexist.sdk.v2.friend.param.V2NIMFriendSetParams;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;

import java.util.List;
import java.util.Map;

/**
 * <H2>云信好友服务</H2>
 */
public interface V2NIMFriendService {

    /**
     * <h3>添加好友</h3>
     * <p>
     * <h3>添加好友</h3>
     * 当加好友模式为 V2NIM_FRIEND_MODE_TYPE_ADD 时，对方不需要同意，直接加为好友，监听 onFriendAdded 回调<br>
     * 当加好友模式为 V2NIM_FRIEND_MODE_TYPE_APPLY 时，对方需同意后才能成为好友。
     * </p>
     * @param accountId 被添加为好友的用户帐号
     * @param params 添加好友的相关参数
     * @param success 成功回调
     * @param failure 失败回调
     */
    void addFriend(String accountId, V2NIMFriendAddParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * <h3>删除好友</h3>
     * <p>
     * <h3>删除好友</h3>
     * 删除后，好友监听器将收到通知。
     * </p>
     * @param accountId 需要删除的好友用户帐号ID。
     * @param params 删除好友的参数
     * @param success 删除好友相关的回调
     * @param failure 失败回调
     */
    void deleteFriend(String accountId, V2NIMFriendDeleteParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * <h3>同意好友申请</h3>
     * <p>
     * <h3>同意好友申请</h3>
     * 在用户收到 [V2NIMFriendListener.onFriendAddApplication]回调后，
     * 通过此接口，可以同意好友申请。
     * 申请会从未处理变成同意状态
     * </p>
     * @param application 好友申请信息
     * @param success 同意好友申请相关的回调
     * @param failure 失败回调
     */
    void acceptAddApplication(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * <h3>拒绝好友申请</h3>
     * <p>
     * <h3>拒绝好友申请</h3>
     * 在用户收到 [V2NIMFriendListener.onFriendAddApplication]回调后，
     * 通过此接口，可以拒绝好友申请或回复拒绝理由。
     * 申请会从未处理变成拒绝状态
     * </p>
     * @param application 好友申请信息
     * @param postscript 拒绝好友申请的附言信息
     * @param success 拒绝好友申请相关的回调
     * @param failure 失败回调
     */
    void rejectAddApplication(V2NIMFriendAddApplication application, String postscript, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * <h3>设置好友信息。</h3>
     * <p>
     * <h3>设置好友信息。</h3>
     * 参考 [V2NIMFriendSetParams] 的参数说明
     * </p>
     * @param accountId 需要设置信息的好友用户帐号ID。
     * @param params 包含要设置的好友信息的参数
     * @param success 设置好友信息相关的回调
     * @param failure 失败回调
     */
    void setFriendInfo(String accountId, V2NIMFriendSetParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * <h3>从本地获取好友列表</h3>
     * <p>
     * <h3>从本地获取好友列表</h3>
     * 好友将存储在本地，应用成功登录后接口可调用<br>
     * </p>
     * @param success 获取好友列表后的回调，返回获取到的好友列表信息
     * @param failure 失败回调
     */
    void getFriendList(V2NIMSuccessCallback<List<V2NIMFriend>> success, V2NIMFailureCallback failure);

    /**
     * <h3>从本地获取特定好友列表</h3>
     * <p>
     * <h3>从本地获取特定好友列表</h3>
     * 好友将存储在本地，应用成功登录后接口可调用<br>
     * </p>
     * @param accountIds 需要获取信息的用户帐号ID列表
     * @param success 获取特定好友列表后的回调，返回获取到的特定用户的好友列表
     * @param failure 失败回调
     */
    void getFriendByIds(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMFriend>> success, V2NIMFailureCallback failure);


    /**
     * <h3>检查好友关系。</h3>
     * <p>
     * <h3>检查好友关系。</h3>
     * 通过好友的 accountIds 查询好友关系数据<br>
     * </p>
     * @param accountIds 需要检查好友关系的用户帐号ID列表
     * @param success 检查好友关系后的回调，返回不同用户ID（及其对应的好友关系状态）
     * @param failure 失败回调
     */
    void checkFriend(List<String> accountIds, V2NIMSuccessCallback<Map<String, Boolean>> success, V2NIMFailureCallback failure);

    /**
     * <h3>查询好友申请列表</h3>
     * <p>
     * <h3>查询好友申请列表</h3>
     * 查询好友申请列表。<br>
     * </p>
     * @param option 查询好友申请列表的参数
     * @param success 查询好友申请列表后的回调，返回查询到的好友申请列表
     * @param failure 失败回调
     */
    void getAddApplicationList(V2NIMFriendAddApplicationQueryOption option, V2NIMSuccessCallback<V2NIMFriendAddApplicationResult> success, V2NIMFailureCallback failure);

    /**
     * <h3>获取未读的好友添加申请数量</h3>
     * <p>
     * <h3>获取未读的好友添加申请数量</h3>
     * 该API用于获取当前用户收到的所有未读好友添加申请的数量。<br>
     * </p>
     * @param success 获取未读好友添加申请数量后的回调，返回未读好友添加申请的数量
     * @param failure 失败回调
     */
    void getAddApplicationUnreadCount(V2NIMSuccessCallback<Integer> success, V2NIMFailureCallback failure);

    /**
     * <h3>将所有好友添加申请设为已读</h3>
     * <p>
     * <h3>将所有好友添加申请设为已读</h3>
     * 将所有好友添加申请设置为已读。<br>
     * </p>
     * @param success 标记所有好友添加申请为已读后的回调
     * @param failure 失败回调
     */
    void setAddApplicationRead(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * <h3>将某个好友添加申请或所有该 applicantAccountId 产生的好友申请设为已读</h3>
     * <p>
     * <h3>将某个好友添加申请或所有该 applicantAccountId 产生的好友申请设为已读</h3>
     * 将某个好友添加申请或所有该 applicantAccountId 产生的好友申请设置为已读。<br>
     * </p>
     * @param applicationExtension 待设置的好友申请
     * @param success 成功回调，返回设置后的结果
     * @param failure 失败回调
     */
    void setAddApplicationReadEx(V2NIMFriendAddApplication applicationExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * <h3>搜索本地好友</h3>
     * <p>
     * <h3>搜索本地好友</h3>
     * 搜索本地好友。<br>
     * </p>
     * @param option 用于搜索好友的选项
     * @param success 成功回调，返回搜索到的好友列表
     * @param failure 失败回调
     */
    void searchFriendByOption(V2NIMFriendSearchOption option, V2NIMSuccessCallback<List<V2NIMFriend>> success, V2NIMFailureCallback failure);

    /**
     * <h3>清空所有好友申请</h3>
     * <p>
     * <h3>清空所有好友申请</h3>
     * 清空所有好友申请。<br>
     * </p>
     * @param success 成功回调，返回清空后的结果
     * @param failure 失败回调
     */
    void clearAllAddApplication(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * <h3>清空部分或全部好友申请</h3>
     * <p>
     * <h3>清空部分或全部好友申请</h3>
     * 清空部分或全部好友申请。<br>
     * </p>
     * @param option 清空好友申请的选项
     * @param success 成功回调，返回清空后的结果
     * @param failure 失败回调
     */
    void clearAllAddApplicationEx(V2NIMFriendClearAddApplicationOption option, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * <h3>删除某个好友申请</h3>
     * <p>
     * <h3>删除某个好友申请</h3>
     * 删除某个好友申请。<br>
     * </p>
     * @param application 需要删除的好友申请
     * @param success 成功回调，返回删除的结果
     * @param failure 失败回调
     */
    void deleteAddApplication(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * <h3>添加好友监听器</h3>
     * <p>
     * <h3>添加好友监听器</h3>
     * 添加好友监听器。<br>
     * </p>
     * @param listener 好友监听器
     */
    void addFriendListener(V2NIMFriendListener listener);

    /**
     * <h3>移除好友监听器</h3>
     * <p>
     * <h3>移除好友监听器</h3>
     * 移除好友监听器。<br>
     * </p>
     * @param listener 需要移除的好友监听器
     */
    void removeFriendListener(V2NIMFriendListener listener);
}
