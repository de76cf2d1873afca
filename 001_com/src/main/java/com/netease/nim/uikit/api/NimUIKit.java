/*
 * Holds in static fields what the app registers for chats, and opens chat pages with it. Every
 * start method ends in P2PMessageActivity.start, whatever the session type; startP2PSession takes
 * the common P2P customization, the others the one passed in. Message views find their holder
 * class through getViewHolder, which looks the attachment's class and then its superclasses up in
 * the registered map. Profiles come from the user-info provider, which answers from this device's
 * copy first and asks the server only when there is none.
 */
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.user.IRobotInfoProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The UI kit's entry: opens chats, and keeps what the app sets for them (the customizations, the
 * view holder of each attachment type, the filters and the session listener).
 */
public final class NimUIKit {
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionCustomization commonTeamSessionCustomization;
    private static SessionEventListener sessionListener;
    private static MsgForwardFilter msgForwardFilter;
    private static MsgRevokeFilter msgRevokeFilter;
    /**
     * Keyed by attachment class; registering the same class again replaces its holder, and
     * insertion order is kept.
     */
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new LinkedHashMap<>();
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;

    private static final IUserInfoProvider userInfoProvider = new IUserInfoProvider() {
        @Override
        public void getUserInfoAsync(String account, SimpleCallback<UserInfo> callback) {
            // A profile already on this device is answered at once, on the caller's thread, with
            // code 200 and no server call.
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
            if (info != null) {
                callback.onResult(true, info, 200);
                return;
            }
            // Otherwise the account is fetched on its own, and the callback comes later from the
            // SDK.
            NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                    .setCallback(new RequestCallback<List<NimUserInfo>>() {
                        @Override
                        public void onSuccess(List<NimUserInfo> param) {
                            // A null or empty answer counts as a failure with a null result, but
                            // still with code 200.
                            boolean found = param != null && !param.isEmpty();
                            callback.onResult(found, found ? param.get(0) : null, 200);
                        }

                        @Override
                        public void onFailed(int code) {
                            callback.onResult(false, null, code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            // An exception carries no code, so -1 marks it.
                            callback.onResult(false, null, -1);
                        }
                    });
        }
    };

    /** No robot accounts in this program. */
    private static final IRobotInfoProvider robotInfoProvider = account -> null;

    private NimUIKit() {
    }

    /**
     * Uses the customization set by setCommonP2PSessionCustomization, or none when it was never
     * set.
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        startChatting(context, account, SessionTypeEnum.P2P, commonP2PSessionCustomization, anchor);
    }

    public static void startTeamSession(Context context, String tid, SessionCustomization customization, IMMessage anchor) {
        startChatting(context, tid, SessionTypeEnum.Team, customization, anchor);
    }

    public static void startChatting(Context context, String id, SessionTypeEnum sessionType,
                                     SessionCustomization customization, IMMessage anchor) {
        startChatting(context, id, sessionType, customization, null, anchor);
    }

    /**
     * Opens the chat with the account (or team); backToClass is the page that closing it returns
     * to, when given.
     */
    public static void startChatting(Context context, String id, SessionTypeEnum sessionType, SessionCustomization customization,
                                     Class<? extends Activity> backToClass, IMMessage anchor) {
        // Every session type opens the same page; id is the account or team id that the page hands
        // on to its MessageFragment.
        P2PMessageActivity.start(context, id, sessionType, customization, backToClass, anchor);
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    /**
     * With no filter set, MessageFragment offers forwarding for every message; otherwise only
     * where shouldIgnore answers false.
     */
    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        msgForwardFilter = filter;
    }

    public static MsgForwardFilter getMsgForwardFilter() {
        return msgForwardFilter;
    }

    /**
     * With no filter set, MessageFragment's own limits on taking a message back remain: it must be
     * outgoing and sent.
     */
    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        return msgRevokeFilter;
    }

    /**
     * Messages whose attachment is of the class (or a subclass) show through the view holder.
     */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        // A single holder class for tip messages; a later call replaces the earlier one.
        tipMsgViewHolder = viewHolder;
    }

    /**
     * The view holder registered for the attachment's class, or its nearest registered superclass;
     * null when none is.
     */
    public static Class<? extends MsgViewHolderBase> getViewHolder(MsgAttachment attachment) {
        // Walks from the attachment's own class up to Object, so an exact registration wins over a
        // superclass's; interfaces are not looked at. Example: with B extending A and only A
        // registered, a B attachment gets A's holder, while an unrelated class gets null.
        for (Class<?> type = attachment.getClass(); type != null; type = type.getSuperclass()) {
            Class<? extends MsgViewHolderBase> holder = viewHolders.get(type);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }

    public static Class<? extends MsgViewHolderBase> getTipMsgViewHolder() {
        return tipMsgViewHolder;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static IRobotInfoProvider getRobotInfoProvider() {
        return robotInfoProvider;
    }
}
