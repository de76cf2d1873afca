package com.netease.nimlib.coexist.sdk.v2.friend;

/**
 * <H2>云信好友添加申请拒绝信息</H2>
 */
public interface V2NIMFriendAddRejection {

    /**
     * 执行拒绝操作的 accountId
     * @return 拒绝操作的 accountId
     */
    String getOperatorAccountId();

    /**
     * 获取拒绝附言
     * @return 拒绝附言的详细信息
     */
    String getPostscript();

    /**
     * 获取拒绝时间
     * @return 拒绝时间的时间戳
     */
    long getTimestamp();
}
