package com.netease.nimlib.sdk;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.auth.AuthProvider;
import com.netease.nimlib.sdk.auth.ChatRoomAuthProvider;
import com.netease.nimlib.sdk.auth.ChatRoomLoginExtProvider;
import com.netease.nimlib.sdk.auth.LoginExtProvider;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.NotificationChannelProvider;
import com.netease.nimlib.sdk.msg.model.CaptureDeviceInfoConfig;
import com.netease.nimlib.sdk.sync.SyncConfig;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 *
 *  NIM SDK 的配置选项。
 *
 */
public class SDKOptions {

    /**
     * sdkStorageRootPath sdk存储根目录。 sdk中图片，音频，视频或文件等资源文件都保存在此目录下
     * appKey   第三方应用申请的AppKey
     * authProvider 提供AppKey与账户之间的权限验证功能 
     * loginExtProvider  提供给第三方登陆、反馈用户登录信息的接口
     * statusBarNotificationConfig 在通知栏上的提醒接口，通过这个接口你可以进行一些自定义操作。例如：是否在状态栏提醒
     * databaseEncryptKey 默认null表示不加密
     * preLoadServers 在本地LBS缓存无效的情况下，SDK可以先获取默认的服务器地址，
     * 这样可以先在其登录成功前更快的初始化连接通道
     */
    @NonNull
    public static final SDKOptions DEFAULT = new SDKOptions();
    /**
     * Every field is public and non-final, so writing a field on the shared DEFAULT instance
     * changes it for every later reader of DEFAULT. Object fields from here to userInfoProvider
     * have no initializer and start as null.
     */
    public String sdkStorageRootPath;
    public String appKey;
    public AuthProvider authProvider;
    public LoginExtProvider loginExtProvider;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UserInfoProvider userInfoProvider;

    /**
     * 消息提醒内容定制
     */
    public MessageNotifierCustomization messageNotifierCustomization;
    /**
     * With no initializer this starts as null, which the class comment defines as leaving the
     * database unencrypted.
     */
    public String databaseEncryptKey;
    public boolean preloadAttach = true;
    public int thumbnailSize = 350;
    public boolean sessionReadAck = false;
    public boolean improveSDKProcessPriority = true; // 是否提高SDK核心进程优先级
    /**
     * Starts as null; the inline comment advises leaving it unset.
     */
    public ServerAddresses serverConfig;             // 不推荐使用，由SDK内部统一管理
    public boolean useAssetServerAddressConfig = false; // 是否使用assets中的服务器地址配置
    public boolean preLoadServers = true;
    public boolean teamNotificationMessageMarkUnread = false; // 标识高级群消息是否需要更新未读数
    public boolean useXLog = false;  // 是否使用XLog组件处理日志
    /**
     * Together with the 10 MB per-file limit below, a 200 MB total holds about 20 full log files
     * before cleanup begins.
     */
    public int totalLogSizeInMB = 200; // 日志目录大小的容量，当日志目录大小超过设置值时开始清理
    public int maxLogFileSizeInMB = 10; // 单个日志文件大小
    public int logRetentionDays = 10; // 日志保存天数
    public float logCleanupRatio = 1.0f; // 日志清除的比例因子
    public boolean archivedLogCompressionEnabled = true; // 是否压缩归档的日志文件
    public boolean animatedImageThumbnailEnabled = false; // 是否为动图生成缩略图
    public boolean asyncInitSDK = false; // 是否异步初始化sdk，默认false为同步初始化
    public boolean reducedIM = false; // 是否需要开启暂存服务，默认为false，true：关闭长连接以及相关服务，sdk只提供登陆功能以用于缓存推送
    public boolean checkManifestConfig = false; // 检查AndroidManifest下配置的合法性

    /**
     * 混合推送配置
     */
    public MixPushConfig mixPushConfig;

    /**
     * 长连接退避策略是否启用，默认开启
     */
    public boolean enableBackOffReconnectStrategy = true;

    /**
     *  App在后台的时候，是否保持长连接
     */
    public boolean enableBackgroundKeepAlive = false;

    /**
     * SDK重连策略
     */
    public ReconnectStrategy reconnectStrategy;

    /**
     * 是否启用SDK LBS优化，默认开启
     */
    public boolean enableLBSOptimize = true;

    /**
     * 是否启用群组消息已读功能，默认未启用
     * */
    public boolean enableTeamMsgAck = false;

    /**
     * 是否计算撤回消息未读数
     */
    public boolean shouldConsiderRevokedMessageUnreadCount = false;

    /**
     * 是否启用sdk内置检索库
     */
    public boolean enableLucene = true;

    /**
     * NOS上传配置选项
     */
    public NosTokenSceneConfig mNosTokenSceneConfig;

    @Deprecated
    public boolean reportImLog = false;

    /**
     * 是否使用新的server地址服务,默认开启
     */
    public boolean useNtServer = true;

    /**
     * 登录自定义属性tag
     */
    public String loginCustomTag;

    /**
     * 自定义推送消息的默认ContentType
     *
     * 只有在IMCustomPushContent实例的getContentType方法返回为空的时候生效
     */
    public String customPushContentType = "";


    /**
     * 是否禁止唤醒
     */
    public boolean disableAwake = false;


    /** 获取服务器时间的间隔时间，单位毫秒，默认2000
     */
    public long fetchServerTimeInterval = 2000;

    /**
     * 是否启用最近会话的时间索引
     */
    @Deprecated
    public boolean enableRecentContactsTimeIndex = false;

    /**
     * 默认关闭
     * false: 关闭；true: 开启
     */
    public boolean enableLoseConnection = false;


    /**
     * Unlike most object-typed options here, this has a non-null initial value, so readers get
     * MessageTypeTipPreferred unless it is overwritten.
     */
    public RecentContactContentSource recentContactContentSource = RecentContactContentSource.MessageTypeTipPreferred;
    public boolean notifyStickTopSession = false;// 当收到置顶会话消息时，是否需要发送未读变更通知，默认false。

    /**
     * SDK内部FLUTTER入口使用
     */
    public String flutterSdkVersion;

    /**
     * 消息通知channel配置
     */
    public NotificationChannelProvider notificationChannelProvider;

    /**
     * 是否启用普通聊天室的定位位置功能, 默认关闭
     * false: 关闭；true: 开启
     */
    public boolean enableChatRoomLocation = false;

    /**
     * 开启前台服务来运行SDK
     * 注意：需要同时配置NIMForegroundService
     */
    public boolean enableForegroundService = false;

    /**
     * cdn 普通请求间隔
     */
    public int cdnRequestDataInterval = 3000;

    /**
     * 回滚数据库到旧版本SQLCipher 3.x版本
     *
     * 注意：降级过程，之前SQLCipher 4.x的数据库会变成无法读写的状态
     */
    public boolean rollbackSQLCipher = false;

    /**
     * 是否上报被忽略的消息
     * false: 关闭；true: 开启
     */
    public boolean reportIgnoredMessage = false;

    /**
     * 是否禁用新登录方式
     */
    public boolean disableV2Login = false;
    /**
     * SDK核心进程启动超时时间
     */
    public int coreProcessStartTimeout = -1;

    /**
     * 是否在sdk初始化时清理sdk内部缓存的同步用时tag
     */
    public boolean clearTimeTagAtBeginning = false;

    /**
     *  提供给第三方聊天室登陆、反馈用户登录信息的接口，因为聊天室的特殊性，与普通IM账号隔离，拥有单独的provider和callback
     */
    public ChatRoomLoginExtProvider chatroomLoginExtProvider;

    /**
     *  提供给第三方聊天室登陆、反馈用户登录信息的接口，因为聊天室的特殊性，与普通IM账号隔离，拥有单独的provider和callback
     */
    public ChatRoomAuthProvider chatroomAuthProvider;

    /**
     * With no initializer this defaults to false, the same as the explicit false on reportImLog.
     */
    @Deprecated
    public boolean disableReport;

    /**
     * 是否开启SDK数据库自动备份功能
     */
    public boolean enableDatabaseBackup = false;

    /**
     * 是否启用 Compass
     */
    public boolean enableCompass = true;

    /**
     * 是否启用 FCS
     */
    public boolean enableFcs = true;

    /**
     * FCS 分片上传的文件大小阈值，单位MB
     */
    public int fcsMultipartUploadThresholdInMB = 5;

    /**
     * The region the app's servers are in; unset, none is named.
     */
    public NIMAppServiceRegion appServiceRegion;

    /**
     * FCS 下载鉴权策略
     */
    public FcsDownloadAuthStrategy fcsDownloadAuthStrategy;

    /**
     * 可配置是否采集的设备信息
     */
    public CaptureDeviceInfoConfig captureDeviceInfoConfig = new CaptureDeviceInfoConfig(true, true, true);

    /**
     * 消息状态变化的时候，是否按照消息黑名单修正消息状态
     * false: 默认关闭；true: 开启
     */
    public boolean fixMsgStatusByBlackList = false;

    /**
     * 发送消息的二次超时配置
     */
    public SecondTimeoutConfig secondTimeoutForSendMessage;

    /**
     * 是否启用增强的连接安全
     * false: 关闭； true: 开启
     */
    public boolean enableEnhancedLinkSecurity = true;

    /**
     * 日志脱敏配置
     */
    public LogDesensitizationConfig logDesensitizationConfig;

    /**
     * 控制台日志开关
     */
    public boolean consoleLogEnabled;

    /**
     * 日志开关
     */
    public boolean openLog = true;

    /**
     * 自定义客户端类型
     */
    public Integer customClientType;

    /**
     * 同步配置
     */
    public SyncConfig syncConfig = new SyncConfig.Builder().build();

    /**
     * 圈组正在输入事件的最小间隔，单位毫秒
     */
    public static final long MIN_MSG_TYPING_EVENT_INTERVAL = 3000L;
    /**
     * The default repeats the value of MIN_MSG_TYPING_EVENT_INTERVAL as a literal instead of
     * referring to it. Changing the constant leaves this default at 3000 ms, so keep the two in
     * step by hand.
     */
    public long qChatTypingEventMinInterval = 3000L;

    /**
     * 是否启用圈组消息缓存
     */
    public boolean enabledQChatMessageCache = false;

    /**
     * 圈组是否自动订阅
     */
    public boolean qchatAutoSubscribe = false;

    /** 是否支持按账号ID搜索 */
    public boolean searchAccountIdEnabled = false;

    /**
     * 是否启用 V2 云端会话
     */
    public boolean enableV2CloudConversation = false;

    /**
     * 是否启用服务端版本 V2 的加好友通知监听
     * 版本 1: ContactApplyInfo
     * 版本 2: ContactApplyActionInfo
     */
	public boolean enableServerV2FriendAddApplication = false;

    /**
     * 是否启用服务端版本 V2 的加群通知监听
     * 版本 1: TeamApplyActionInfo
     * 版本 2: TeamJoinActionInfo
     */
	public boolean enableServerV2TeamJoinActionInfo = false;

    /**
     * Whether the link stays down while the app is in the background: no reconnect is scheduled then.
     */
    public boolean disableReconnectInBackground = false;
}
