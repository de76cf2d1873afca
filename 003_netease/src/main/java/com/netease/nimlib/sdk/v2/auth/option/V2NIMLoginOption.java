/*
 * Mutable holder of the login settings passed to V2NIMLoginService.login. Most fields are boxed
 * types or object references that start as null, so an unset value can be told apart from an
 * explicit one. The two primitive fields start at false and 30. Getters and setters neither
 * validate nor transform values, so whatever is stored, including null or a negative number, is
 * returned unchanged. toString renders the settings for logging.
 */
package com.netease.nimlib.sdk.v2.auth.option;

import com.netease.nimlib.sdk.v2.auth.V2NIMLoginExtensionProvider;
import com.netease.nimlib.sdk.v2.auth.V2NIMTokenProvider;
import com.netease.nimlib.sdk.v2.auth.config.V2NIMRouteConfig;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncLevel;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;

public class V2NIMLoginOption {

    /**
     * Boxed so that null can mean unset. No range is enforced here, so a zero or negative count is
     * stored as given.
     */
    private Integer retryCount;

    /**
     * Boxed Long that stays null until set. This class does not fix the time unit.
     */
    private Long timeout;

    /**
     * These Boolean flags are tri-state (null, true or false), and each getter returns null until
     * its setter is called.
     */
    private Boolean forceMode;

    private Boolean offlineMode;

    private Boolean checkClientExclusive;

    private V2NIMLoginAuthType authType;

    private V2NIMTokenProvider tokenProvider;

    /**
     * 自定义登录信息提供者
     */
    private V2NIMLoginExtensionProvider loginExtensionProvider;

    /**
     * 数据同步的级别
     */
    private V2NIMDataSyncLevel syncLevel;

    /**
     * 是否启用路由功能以及路由到的环境
     */
    private V2NIMRouteConfig routeConfig;

    /**
     * 是否在登录成功之后重置重连的间隔时间
     */
    private boolean resetReconnectDelayAfterLogin = false;

    /**
     * 重连最大间隔，默认30
     */
    private int maxWaitNetworkInterval = MAX_WAIT_NETWORK_INTERVAL_DEFAULT;

    /**
     * The field declared above can use this constant because it is a compile-time constant. Every
     * new option therefore starts with maxWaitNetworkInterval at 30.
     */
    public static final int MAX_WAIT_NETWORK_INTERVAL_DEFAULT = 30;

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the boxed value. Unboxing it into a boolean without a null check throws
     * NullPointerException while the flag is unset.
     */
    public Boolean getForceMode() {
        return forceMode;
    }

    public void setForceMode(Boolean forceMode) {
        this.forceMode = forceMode;
    }

    public Boolean getOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(Boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public Boolean getCheckClientExclusive() {
        return checkClientExclusive;
    }

    public void setCheckClientExclusive(Boolean checkClientExclusive) {
        this.checkClientExclusive = checkClientExclusive;
    }

    public V2NIMLoginAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(V2NIMLoginAuthType authType) {
        this.authType = authType;
    }

    public V2NIMTokenProvider getTokenProvider() {
        return tokenProvider;
    }

    public void setTokenProvider(V2NIMTokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public V2NIMLoginExtensionProvider getLoginExtensionProvider() {
        return loginExtensionProvider;
    }

    public void setLoginExtensionProvider(V2NIMLoginExtensionProvider loginExtensionProvider) {
        this.loginExtensionProvider = loginExtensionProvider;
    }

    public V2NIMDataSyncLevel getSyncLevel() {
        return syncLevel;
    }

    public void setSyncLevel(V2NIMDataSyncLevel syncLevel) {
        this.syncLevel = syncLevel;
    }

    /**
     * 获取路由使用的数据
     *
     * @return 路由配置
     */
    public V2NIMRouteConfig getRouteConfig() {
        return routeConfig;
    }

    /**
     * 设置路由使用的数据
     *
     * @param routeConfig 路由配置
     */
    public void setRouteConfig(V2NIMRouteConfig routeConfig) {
        // Stores the given reference. V2NIMRouteConfig has only final fields, so nothing can
        // change its values through that shared object later.
        this.routeConfig = routeConfig;
    }

    /**
     * 是否在登录成功之后重置重连的间隔时间
     *
     * @return true:重置重连的间隔时间 false:不重置
     */
    public boolean isResetReconnectDelayAfterLogin() {
        return resetReconnectDelayAfterLogin;
    }

    /**
     * 设置是否在登录成功之后重置重连的间隔时间
     *
     * @param resetReconnectDelayAfterLogin true:重置重连的间隔时间 false:不重置
     */
    public void setResetReconnectDelayAfterLogin(boolean resetReconnectDelayAfterLogin) {
        this.resetReconnectDelayAfterLogin = resetReconnectDelayAfterLogin;
    }

    /**
     * 获取重连最大间隔
     *
     * @return 重连最大间隔，默认30
     */
    public int getMaxWaitNetworkInterval() {
        return maxWaitNetworkInterval;
    }

    /**
     * 设置重连最大间隔，默认30
     *
     * @param maxWaitNetworkInterval 重连最大间隔
     */
    public void setMaxWaitNetworkInterval(int maxWaitNetworkInterval) {
        // No bounds check is done: 0 or a negative value is stored unchanged and returned as is by
        // getMaxWaitNetworkInterval.
        this.maxWaitNetworkInterval = maxWaitNetworkInterval;
    }

    /**
     * String concatenation calls toString on the providers and the route config, so the route
     * config appears in its own V2NIMRouteConfig{...} form. Null fields print as null.
     */
    @Override
    public String toString() {
        return "V2NIMLoginOption{" +
                "retryCount=" + retryCount +
                ", timeout=" + timeout +
                ", forceMode=" + forceMode +
                ", offlineMode=" + offlineMode +
                ", authType=" + authType +
                ", tokenProvider=" + tokenProvider +
                ", loginExtensionProvider=" + loginExtensionProvider +
                ", syncLevel=" + syncLevel +
                ", routeConfig=" + routeConfig +
                ", resetReconnectDelayAfterLogin=" + resetReconnectDelayAfterLogin +
                ", maxWaitNetworkInterval=" + maxWaitNetworkInterval +
                '}';
    }
}
