/*
 * Holds the account and login flags while the connection is being set up after LoggedOutState
 * accepts a login request. A Connected event logs how long the connection took and passes the same
 * account and flags on to LoggingInState2. A cancel goes through LoginState.reject, which releases
 * the machine and yields an error logged-out state. The static buildLoginPacket puts together the
 * login request map from client info, account, token, login extension, route config and auth type.
 * It returns either the map with SUCCESS, or a null map with an error code.
 */
package com.netease.nimlib.v2.login.state2;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.ClientInfoHelper;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.v2.reconnect.LoginInfo2;
import com.netease.nimlib.v2.reconnect.LoginInfo3;
import com.netease.nimlib.v2.login.state.LoginStateMachine;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvent2;

/**
 * Logging in state.
 * <p>
 * This state mean something like that,<br>
 * - Having logged in account info<br>
 * - Trying to get connection to specific link address<br>
 * <p>
 * For details, see {@link LoggedOutState#onLoginRequest} and transition to {@link LoggingInState2}
 *
 * @param <T> Type of login information
 */
public class LoggingInState<T extends LoginInfo3> extends LoginState<T> {

    // Login information
    private final T account;
    /**
     * Both flags are copied unchanged from the login request into LoggingInState2.
     */
    private final boolean offlineMode;
    private final boolean forceLogin;

    /**
     * Captured when the state is constructed. It is used only to log how long the connection took.
     */
    private final long startTime;

    public LoggingInState(LoginStateMachine<T> context, T account, boolean offlineMode, boolean forceLogin) {
        super(context, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING, V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTING);
        this.account = account;
        this.offlineMode = offlineMode;
        this.forceLogin = forceLogin;
        this.startTime = TimeUtils.now();
    }

    @Override
    protected LoginState<T> onCancel(LoginEvent.LoginCancelEvent event) {
        // The inherited reject calls context.release and returns LoggedOutState.ofError with a
        // null session.
        return reject(event, true, false);
    }

    @Override
    protected LoginState<T> onConnected(LoginEvent2.Connected event) {
        long now = TimeUtils.now();
        // For example, with startTime 1000 and now 1250, the log reads "CONNECTED cost: 250 = 1250
        // - 1000".
        long diff = now - startTime;
        NimLog.d("V2LoginStateConnecting", String.format("CONNECTED cost: %s = %s - %s", diff, now, startTime));

        return new LoggingInState2<>(context, account, offlineMode, forceLogin);
    }

    @NonNull
    public static Pair<SparseValueMap, V2NIMErrorCode> buildLoginPacket(Context context, boolean isForeground, LoginInfo2 loginInfo) {
        // Whenever the code is not SUCCESS, the first element is null. Here that happens before
        // any field is written.
        if (loginInfo == null) {
            return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
        }
        SparseValueMap protocol = new SparseValueMap();
        // Fill client information
        ClientInfoHelper.fillClientInfo(protocol, context, isForeground);
        // Custom information
        if (NimConfig.getOptions().customClientType != null) {
            // Key 39 is written only when a custom client type is configured.
            protocol.put(39, NimConfig.getOptions().customClientType);
        }
        // Login account
        final String appAccount = loginInfo.getAccount();
        // The stored token goes to key 1000 here and may be null. The dynamic and third-party
        // cases below can overwrite it.
        protocol.put(19, appAccount);
        // Login token
        protocol.put(1000, loginInfo.getToken());
        NimLog.info("V2LoginStateConnecting", String.format("appAccount:%s", appAccount));

        final V2NIMLoginOption option = loginInfo.getOption();
        // This is null when there is no option or no extension provider. It is still put under key
        // 116, and the third-party case may replace it later.
        String loginExt = option == null ? null : option.getLoginExtensionProvider() == null ? null :
                option.getLoginExtensionProvider().getLoginExtension(appAccount);
        protocol.put(116, loginExt);

        if (option != null && option.getRouteConfig() != null) {
            // Key 120 holds 1 or 0 from the route-enabled flag. Key 119 is added only when an
            // environment is set.
            protocol.put(120, option.getRouteConfig().isRouteEnabled() ? 1 : 0);
            if (option.getRouteConfig().getRouteEnvironment() != null) {
                protocol.put(119, option.getRouteConfig().getRouteEnvironment());
            }
        }

        V2NIMLoginAuthType authType = loginInfo.getAuthType();

        // The auth type is written before validation. A null auth type throws here, and on any
        // error return the partly filled map is thrown away.
        protocol.put(115, authType.getValue());
        NimLog.d("V2LoginStateConnecting", String.format("authType:%s", authType.getValue()));
        switch (authType) {
            case V2NIM_LOGIN_AUTH_TYPE_DEFAULT:
                // Require token field
                if (loginInfo.getToken() == null) {
                    // The default type relies on the stored token already placed at key 1000.
                    return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
                }
                break;
            case V2NIM_LOGIN_AUTH_TYPE_DYNAMIC_TOKEN:
                // Require options to provide
                if (option == null || option.getTokenProvider() == null) {
                    return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
                }
                // The provider's token replaces key 1000. An exception is logged and leaves dt
                // null, which yields CALLBACK_FAILED rather than INVALID_PARAMETER.
                String dt = null;
                try {
                    dt = option.getTokenProvider().getToken(appAccount);
                } catch (Exception e) {
                    NimLog.e("V2LoginStateConnecting", "getToken", e);
                }
                if (dt == null) {
                    return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED);
                } else {
                    protocol.put(1000, dt);
                }
                break;
            case V2NIM_LOGIN_AUTH_TYPE_THIRD_PARTY:
                // Requires options to provide or login token
                if (option != null && (option.getTokenProvider() != null || option.getLoginExtensionProvider() != null)) {
                    if (option.getTokenProvider() != null) {
                        dt = null;
                        try {
                            dt = option.getTokenProvider().getToken(appAccount);
                        } catch (Exception e) {
                            NimLog.e("V2LoginStateConnecting", "getToken", e);
                        }
                        if (dt == null) {
                            return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED);
                        } else {
                            protocol.put(1000, dt);
                        }
                    }
                    if (option.getLoginExtensionProvider() != null) {
                        // The extension provider is called a second time here. A null result,
                        // which was accepted at key 116 above, now fails the build.
                        String ext = option.getLoginExtensionProvider().getLoginExtension(appAccount);
                        if (ext == null) {
                            return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED);
                        } else {
                            protocol.put(116, ext);
                        }
                    }
                } else {
                    // Require token field
                    if (loginInfo.getToken() == null) {
                        return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
                    }
                }
                break;
            default:
                // Any auth type not handled above is rejected as an invalid parameter.
                return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
        }
        // Only this path returns a non-null map.
        return new Pair<>(protocol, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
    }

    @Override
    public void transition(LoginState<T> currentState, LoginEvent event) {
        // Entering this state notifies the context with the previous state and the event that
        // caused the change.
        context.onEnterConnectingState(currentState, event, this);
    }
}
