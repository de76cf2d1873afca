package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatKickOtherClientsParam;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.result.QChatKickOtherClientsResult;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;

/**
 * <h3>圈组服务</h3>
 * 圈组相关服务，包括登录登出等服务
 * {@link QChatService}
 */
@NIMService("圈组服务")
public interface QChatService {

    /**
     * 登录圈组服务
     *
     * @param param QChatLoginParam
     */
    AbortableFuture<QChatLoginResult> login(QChatLoginParam param);

    /**
     * 登出圈组服务
     */
    InvocationFuture<Void> logout();

    /**
     * 踢指定端
     *
     * @param param {@link QChatKickOtherClientsParam}
     */
    InvocationFuture<QChatKickOtherClientsResult> kickOtherClients(QChatKickOtherClientsParam param);
}
