package com.netease.nimlib.sdk.mixpush;

/**
 * The app's own Oppo push service: the SDK hands it the messages it did not send itself. The app
 * declares its subclass for the action "com.heytap.mcs.action.RECEIVE_MCS_MESSAGE".
 */
public class OppoAppPushMessageService extends com.heytap.mcssdk.AppPushService {
}
