package third.login.config;

/**
 * The WeChat, QQ and quick-login ids the API server hands out at start.
 */
public class ThirdLoginConfig {
    public static String wechatLoginAppId;
    public static String qqLoginAppId;
    public static String wechatPayAppId;
    public static String yidunBusinessId;
}
