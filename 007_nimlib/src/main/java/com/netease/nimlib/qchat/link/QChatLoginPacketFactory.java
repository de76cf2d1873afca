/*
 * Builds the QChat login request body as a SparseValueMap of numbered tags, and decides whether a
 * failed login code may be retried. The body combines values from QChatLoginParam with SDK
 * settings from NimConfig, login helpers, device data and push tokens. Optional tags are written
 * only when their value is non-empty, so they are absent rather than blank.
 */
package com.netease.nimlib.qchat.link;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.StonePushHelper;
import com.netease.nimlib.plugin.interact.IMixPushInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.push.PushClientInfo;
import com.netease.nimlib.push.PushTokenInfo;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.sdk.qchat.enums.QChatAuthType;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.util.DeviceUtil;
import com.netease.nimlib.util.LoginInfoUtil;

/**
 * 请求连接的消息协议构建工厂
 */
public class QChatLoginPacketFactory {

    /**
     * 错误码是否对于重试是可接受的
     */
    public static boolean isRetryableCode(int resCode) {
        // Only these six codes can be retryable, and only while QChatLoginState disallows
        // re-login. Every other code returns false. Code 1001 is also what QChatTokenManager sets
        // when the app's address callback fails.
        if (resCode == 398
                || resCode == 399
                || resCode == 408
                || resCode == 415
                || resCode == 500
                || resCode == 1001
        ) {
            return !QChatLoginState.getInstance().isReLoginAllowed();
        }

        return false;
    }

    /**
     * 构造登录消息包
     *
     * @return MessagePacket
     */
    public static SparseValueMap buildLoginPacket(QChatLoginParam param) {
        SparseValueMap packet = new SparseValueMap();
        packet.put(1, param.getAppKey());
        String account = param.getAccount();
        packet.put(2, account);
        int authType = param.getAuthType().getValue();
        packet.put(3, authType);
        // A dynamic auth type takes its token for this account from the configured authProvider.
        // Without a provider, or for any other auth type, the param's token is sent.
        if (authType == QChatAuthType.DYNAMIC.getValue() && NimConfig.getOptions().authProvider != null) { // 动态token
            packet.put(4, NimConfig.getOptions().authProvider.getToken(account));
        } else {
            packet.put(4, param.getToken());
        }

        String loginExt = param.getLoginExt();
        if (!TextUtils.isEmpty(loginExt)) {
            packet.put(5, loginExt);
        }
        packet.put(6, 1);
        packet.put(7, QChatLoginState.getInstance().getUuid());
        packet.put(8, PushClientInfo.getLoginInfo());
        packet.put(9, 90400);
        int clientType;
        String clientVersion = NimConfig.getClientVersion();
        // With no client version configured, client type is 1 and a fixed value goes under tag 14.
        // Otherwise client type is 4 and the configured version goes under tag 14.
        if (TextUtils.isEmpty(clientVersion)) {
            clientType = 1;
            packet.put(14, "9.4.0");
        } else {
            clientType = 4;
            packet.put(14, clientVersion);
        }
        packet.put(10, clientType);
        packet.put(11, "Native/9.4.0.10932");
        String customTag = param.getCustomTag();
        if (!TextUtils.isEmpty(customTag)) {
            packet.put(12, customTag);
        }
        Integer customClient = param.getCustomClientType();
        if (customClient != null) {
            packet.put(13, customClient.intValue());
        }
        packet.put(30, LoginInfoUtil.needPush());
        packet.put(32, NimConfig.getDeviceInfo());
        packet.put(33, DeviceUtil.getPlatform(NimConfig.getContext()));
        int deviceType = DeviceUtil.getDeviceType(NimConfig.getContext());
        int tag = -1;
        // Device types 1, 2 and 3 keep their number and 10 becomes 4. Every other type becomes -1,
        // which is still written to tag 35.
        switch (deviceType) {
            case 1:
                tag = 1;
                break;
            case 2:
                tag = 2;
                break;
            case 3:
                tag = 3;
                break;
            case 10:
                tag = 4;
                break;
            default:
        }
        packet.put(35, tag);
        packet.put(37, LoginInfoUtil.needResponse());
        String deviceId = LoginInfoUtil.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            packet.put(38, deviceId);
        }
        String mixPushSource = getMixPushSource();
        packet.put(24, mixPushSource); // 混合推送
        String customPushContentType = param.getCustomPushContentType();
        if (!TextUtils.isEmpty(customPushContentType)) {
            packet.put(25, customPushContentType);
        }
        String stonePushToken = StonePushHelper.getToken(NimConfig.getContext());
        if (!TextUtils.isEmpty(stonePushToken)) {
            packet.put(42, stonePushToken);
        }
        return packet;
    }

    /**
     * Prefers the mix-push plugin's config when that plugin is registered, falling back to the
     * default push token info.
     */
    private static String getMixPushSource() {
        IMixPushInteract mixPushInteract = (IMixPushInteract) InteractManager.getInstance().getInteract(IMixPushInteract.class);
        if (mixPushInteract != null) {
            return mixPushInteract.getMixPushConfig();
        }
        return PushTokenInfo.getDefaultInfo();
    }
}
