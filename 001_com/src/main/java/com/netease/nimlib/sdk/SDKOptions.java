package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * SDK初始化参数配置类
 */
public class SDKOptions {

    /**
     * 默认配置
     */
    public static final SDKOptions DEFAULT = new SDKOptions();

    /**
     * appKey
     */
    public String appKey;

    /**
     * 消息通知，状态栏通知设置
     */
    public StatusBarNotificationConfig statusBarNotificationConfig;

    /**
     * 自定义推送内容类型
     */
    public String customPushContentType = "";

    /**
     * 是否预加载消息附件缩略图
     */
    public boolean preloadAttach = true;

    /**
     * 消息缩略图的最大尺寸(像素px)
     */
    public int thumbnailSize = 350;

    /**
     * 第三方推送配置
     */
    public MixPushConfig mixPushConfig;

    /**
     * 是否开启会话已读回执，默认不开启
     */
    public boolean sessionReadAck = false;

    /**
     * 多端登录时的自定义标识
     */
    public String loginCustomTag;

    /**
     * 是否提升SDK进程优先级
     */
    public boolean improveSDKProcessPriority = true;

    /**
     * 是否使用资产目录中的服务器地址配置
     */
    public boolean useAssetServerAddressConfig = false;

    /**
     * 预加载服务器列表
     */
    public boolean preLoadServers = true;

    /**
     * IM地址配置
     */
    public ServerAddresses serverConfig;

    /**
     * 是否将群通知消息设置为未读，默认不设置为未读
     */
    public boolean teamNotificationMessageMarkUnread = false;

    /**
     * 开启xLog
     */
    public boolean useXLog = false;

    /**
     * 生成动图缩略图
     */
    public boolean animatedImageThumbnailEnabled = false;

    /**
     * 异步初始化SDK
     */
    public boolean asyncInitSDK = false;

    /**
     * 自定义消息通知栏提示行为
     */
    public MessageNotifierCustomization messageNotifierCustomization;

    /**
     * 是否开启精简IM模式
     */
    public boolean reducedIM = false;

    /**
     * 是否检查AndroidManifest.xml文件配置
     */
    public boolean checkManifestConfig = false;

    /**
     * 获取用户资料的入口
     */
    public UserInfoProvider userInfoProvider;

    /**
     * 是否在断开后以退避策略重连
     */
    public boolean enableBackOffReconnectStrategy = true;

    /**
     * 是否开启LBS优化
     */
    public boolean enableLBSOptimize = true;

    /**
     * 是否开启群消息已读未读功能
     */
    public boolean enableTeamMsgAck = false;

    /**
     * 数据库加密密钥，已废弃
     */
    @Deprecated
    public String databaseEncryptKey;

    /**
     * SDK数据存储根目录
     */
    public String sdkStorageRootPath;

    /**
     * 是否禁止唤醒，默认不禁止
     */
    public boolean disableAwake = false;

    /**
     * 获取服务器时间的间隔，毫秒
     */
    public long fetchServerTimeInterval = 2000;

    /**
     * 是否上报IM日志，默认为false
     */
    public boolean reportImLog = false;

    /**
     * 是否在通知栏中展示置顶会话的消息
     */
    public boolean notifyStickTopSession = false;

    /**
     * NOS token 场景配置
     */
    public NosTokenSceneConfig mNosTokenSceneConfig;

}
