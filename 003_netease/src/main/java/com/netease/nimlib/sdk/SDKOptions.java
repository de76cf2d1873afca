/*
 * Holds the options the SDK is configured with. It is a bag of public, mutable fields with no
 * methods and no checks of its own. Callers create an instance, assign only the fields they need
 * and pass it on. Untouched fields keep the defaults set by their initializers, reference fields
 * without an initializer stay null, and primitive fields without one are false or zero. The shared
 * DEFAULT instance is built the same way while the class is initialized.
 */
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

public class SDKOptions {

    /**
     * The reference is final, but every field is public and writable, so assigning a field on
     * DEFAULT changes what every reader of DEFAULT sees; a fresh SDKOptions keeps changes local.
     */
    @NonNull
    public static final SDKOptions DEFAULT = new SDKOptions();

    /**
     * No initializer, so it is null in DEFAULT and in any new instance until a caller assigns it.
     */
    public String appKey;
    public boolean useAssetServerAddressConfig = false;
    public StatusBarNotificationConfig statusBarNotificationConfig; // 新消息到来时，状态栏通知显示配置
    public UserInfoProvider userInfoProvider; // 查询用户信息的接口
    public LoginExtProvider loginExtProvider; // 登录过程透传第三方字段接口
    public ChatRoomLoginExtProvider chatroomLoginExtProvider;
    public MessageNotifierCustomization messageNotifierCustomization;
    public String sdkStorageRootPath; // SDK文件存储的根目录
    public String databaseEncryptKey; // SDK 数据库加密的秘钥
    public boolean preloadAttach = true; // 是否预下载附件，若设置为 true，则收到消息后会自动下载缩略图或语音文件
    public int thumbnailSize = 350; // 用于图片显示的缩略图大小，默认为 350，单位为像素
    public boolean sessionReadAck = false; // 是否开启后台消息已读反馈
    public boolean improveSDKProcessPriority = true; // 是否需要提升SDK子进程的优先级，默认为true
    public ServerAddresses serverConfig; // 客户化连接配置
    public boolean preLoadServers = true; // 是否启动时预取服务器地址，默认为true
    public AuthProvider authProvider;
    public ChatRoomAuthProvider chatroomAuthProvider;
    public boolean teamNotificationMessageMarkUnread = false; // 是否需要标记群通知消息为未读状态，默认为false
    public boolean useXLog = false; // 是否使用xlog，默认为false
    /**
     * 是否启用 GIF 动图缩略图
     * 默认关闭
     */
    public boolean animatedImageThumbnailEnabled = false;
    public boolean asyncInitSDK = false;  // 是否异步初始化SDK，默认为false
    public boolean reducedIM = false; //reduced IM所需的option配置
    public boolean checkManifestConfig = false; //SDK初始化时是否检查清单配置，默认为false
    public MixPushConfig mixPushConfig; // 第三方推送的配置
    public boolean enableBackOffReconnectStrategy = true; // 是否开启退避重连策略，默认开启
    public ReconnectStrategy reconnectStrategy; // 触发重连的策略设置
    public boolean enableLBSOptimize = true; // 是否开启LBS优化，默认为true
    public boolean enableTeamMsgAck = false;    //是否开启群消息已读回执，默认为false
    public boolean shouldConsiderRevokedMessageUnreadCount; // 是否考虑撤回消息对未读数的影响，默认为false
    public NosTokenSceneConfig mNosTokenSceneConfig; // 文件上传场景配置信息
    public boolean enableFcs = true; // 是否支持Fcs，默认为true
    public FcsDownloadAuthStrategy fcsDownloadAuthStrategy; // Fcs下载鉴权策略
    public boolean useNtServer = true; // 默认为true
    public String loginCustomTag; // 登录自定义标签
    public boolean disableAwake = false; // 控制IM拉活开关
    public long fetchServerTimeInterval = 2000; // 定时获取服务器时间的轮询间隔，默认为2000ms
    /**
     * Deprecated only makes the compiler warn at use sites; the field can still be assigned like
     * any other.
     */
    @Deprecated
    public boolean reportImLog = false; // 是否上报Im日志
    public String customPushContentType = ""; // 自定义推送内容类型
    public RecentContactContentSource recentContactContentSource = RecentContactContentSource.MessageTypeTipPreferred; // 配置最近联系人的内容来源
    public boolean notifyStickTopSession = false; // 是否需要同步置顶会话提醒
    public boolean enableForegroundService = false; // 是否开启前台服务
    public int cdnRequestDataInterval = 3000; // 每隔多长时间重新获取CDN数据，默认值为3000
    public boolean rollbackSQLCipher = false; // 是否回退sqlcipher
    public int coreProcessStartTimeout = -1; // Core进程启动的超时时间
    public boolean clearTimeTagAtBeginning = false; // 设置是否在SDK初始化时清空CS对时tag，以便下次登录时重新对时
    public boolean enableDatabaseBackup = false; //是否开启数据库备份功能
    /**
     * Each SDKOptions gets its own CaptureDeviceInfoConfig object, so changing it through one
     * instance leaves the config held by another instance untouched.
     */
    public CaptureDeviceInfoConfig captureDeviceInfoConfig = new CaptureDeviceInfoConfig(true, true, true);// 设备信息采集配置
    public SecondTimeoutConfig secondTimeoutForSendMessage; // 发送消息的二次超时配置
    public boolean enableRecentContactsTimeIndex = false; // 是否开启 recent contact time 索引，默认 false 不开启
    public String flutterSdkVersion; // Flutter的SDK版本
    public NotificationChannelProvider notificationChannelProvider; // 通用通知渠道配置
    public boolean enableChatRoomLocation = false; // 是否开启聊天室的location模块
    /**
     * A compile-time constant, so its value is inlined and is already 3000 when DEFAULT is
     * constructed during static initialization, even though it is declared after DEFAULT.
     */
    public static final long MIN_MSG_TYPING_EVENT_INTERVAL = 3000L; // 消息输入状态通知的最小间隔，3秒
    public LogDesensitizationConfig logDesensitizationConfig; // 日志脱敏策略
    /**
     * No initializer, so this starts as false in every new instance.
     */
    public boolean consoleLogEnabled; // 是否开启控制台日志输出
    public boolean enableLoseConnection = false; // SDK是否启用丢弃长连接功能,默认关闭
    /**
     * Follows from the constant above: 3000L is copied into each instance, DEFAULT included, when
     * it is constructed; later changes to one instance do not alter the others.
     */
    public long qChatTypingEventMinInterval = MIN_MSG_TYPING_EVENT_INTERVAL; // QChat输入状态通知的最小间隔
    // 是否开启QChat消息缓存，默认为关闭
    public boolean enabledQChatMessageCache = false;
    // 是否根据黑名单修复消息状态，默认为关闭
    public boolean fixMsgStatusByBlackList = false;
    /**
     * Each instance builds its own SyncConfig from a builder with nothing set, so instances never
     * share one SyncConfig object unless a caller assigns the same one to several.
     */
    public SyncConfig syncConfig = new SyncConfig.Builder().build(); // 同步相关配置信息
    public boolean qchatAutoSubscribe = false; // QChat是否自动订阅，默认为false
    /**
     * Deprecated like reportImLog; it has no initializer, so it starts as false and stays
     * assignable.
     */
    @Deprecated
    public boolean disableReport; // 是否禁用所有埋点
    /**
     * A boxed Integer rather than an int, so it starts as null, and any code that unboxes it must
     * check for null first, unlike the primitive fields around it.
     */
    public Integer customClientType; //自定义client type
    public boolean reportIgnoredMessage = false; // 是否上报被忽略的消息，默认值是false
    public boolean disableV2Login = false; // 禁用 V2 的登录协议,默认值是false
    public boolean enableCompass = true; // 是否开启Compass，默认开启
}
