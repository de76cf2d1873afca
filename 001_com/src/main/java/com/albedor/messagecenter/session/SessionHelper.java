/*
 * Configures the NIM UIKit chat screens and opens one-to-one and team sessions. init must run
 * before any session is used: it registers the custom attachment parser, message view holders, the
 * session listener, forward and revoke filters, the revoke observer and an incoming message
 * filter, then hands the UIKit the shared one-to-one and team customizations. The one-to-one
 * customization is built once and cached in a static field. It runs each outgoing message through
 * the local anti-spam check and serves quick greeting lists from msayhellow, which its SayHellow
 * callback fills from a network request. The startP2PSession and startTeamSession overloads pass
 * through to the UIKit.
 */
package com.albedor.messagecenter.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.SayHellow;
import com.albedor.messagecenter.event.RefreshMsgCenterMsgListEvent;
import com.albedor.messagecenter.session.action.ImageAction;
import com.albedor.messagecenter.session.action.InfoSendFailAction;
import com.albedor.messagecenter.session.action.NewCallAVChatAction;
import com.albedor.messagecenter.session.action.ReceiveGiftAction;
import com.albedor.messagecenter.session.action.VideoAction;
import com.albedor.messagecenter.session.attachment.AuthenAttachment;
import com.albedor.messagecenter.session.attachment.BoySendGiftAttachment;
import com.albedor.messagecenter.session.attachment.CustomAttachParser;
import com.albedor.messagecenter.session.attachment.DefaultCustomAttachment;
import com.albedor.messagecenter.session.attachment.GoddessInvitationAttachment;
import com.albedor.messagecenter.session.attachment.MiAvChatRefuseAttachment;
import com.albedor.messagecenter.session.attachment.MizuTipsAttachment;
import com.albedor.messagecenter.session.attachment.OverTalkAttachment;
import com.albedor.messagecenter.session.attachment.ReceiveGiftAttachment;
import com.albedor.messagecenter.session.attachment.StickerAttachment;
import com.albedor.messagecenter.session.attachment.SystemMizuTipsAttachment;
import com.albedor.messagecenter.session.attachment.SystemTreatyAttachment;
import com.albedor.messagecenter.session.attachment.tipmsg.MsgViewHolderTip;
import com.albedor.messagecenter.session.viewholder.MsgSystemMiZuVipInfoChat;
import com.albedor.messagecenter.session.viewholder.MsgSystemTreatyInfoChat;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderAuthen;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderBoySendGift;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderDefCustom;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderFile;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderGoddessInvitedAVChat;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderMiAVChatRefuse;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderMiZuTips;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderOverTalk;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderPicture;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderReceiveGift;
import com.albedor.messagecenter.session.viewholder.MsgViewHolderVideo;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.wrapper.NimMessageRevokeObserver;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.albenix.usermanager.UserManager;
import com.alvetix.router.model.RouteRequest;
import com.alvetix.router.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SessionHelper {

    private static final int ACTION_ANCHOR_INFO = 3;
    private static final int ACTION_CLEAR_MESSAGE = 2;
    private static final int ACTION_HISTORY_QUERY = 0;

    private static final int ACTION_SEARCH_MESSAGE = 1;
    public static final boolean USE_LOCAL_ANTISPAM = true;
    private static IMMessage mImMessage;

    private static List<PopupMenuItem> menuItemList;

    private static SessionCustomization normalTeamCustomization;
    private static SessionCustomization p2pCustomization;
    /**
     * Holds the latest greeting lists from MsgApi.fastSayHello. It stays null until that request
     * succeeds, and a failed request leaves the previous value in place.
     */
    public static SayHellow msayhellow;


    /**
     * Returns whether msg may be sent, after the SDK's local anti-spam scans its text content with
     * the given replacement string. A null result counts as operator 0 and passes unchanged.
     * Operator 1 swaps in the result's filtered content, 2 blocks the send, 3 lets it go but flags
     * it for server-side anti-spam, and any other value allows it.
     */
    private static boolean checkLocalAntiSpam(IMMessage msg) {
        LocalAntiSpamResult result = NIMClient.getService(MsgService.class).checkLocalAntiSpam(msg.getContent(), "**");
        int operator = result == null ? 0 : result.getOperator();
        switch (operator) {
            case 1: // 替换敏感词
                // Changes the outgoing message itself, so the text that is sent is the filtered
                // text, not what was typed.
                msg.setContent(result.getContent());
                return true;
            case 2: // 拦截
                return false;
            case 0:
                return true;
            case 3: // 交由服务端反垃圾处理
                msg.setClientAntiSpam(true);
                return true;
            default:
                return true;
        }
    }

    /**
     * Builds the one-to-one customization on the first call and returns the same cached instance
     * afterwards. The actions, sticker flag and button list below are therefore set only once.
     */
    private static SessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization() {
                @Override
                public boolean isAllowSendMessage(final IMMessage message) {
                    // Every outgoing one-to-one message goes through the local anti-spam check,
                    // and a false result here stops the send.
                    return checkLocalAntiSpam(message);
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity,requestCode, resultCode, data);

                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

                @Override
                public void getMessagePirce(String msg, boolean isGoddess) {

                }

                @Override
                public void  SayHellow(){
                    // The request is asynchronous and its result lands in the static msayhellow,
                    // so getQuickSayHellow sees the lists only after the request has succeeded.
                    // handleException does nothing, which leaves any earlier value.
                    MsgApi.fastSayHello().compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseObserver<SayHellow>(null) {
                        public void handleException(Throwable exception, String errorCode, String errorMsg) {
                        }
                        @Override
                        public void handleResult(SayHellow sayHallow) {
                           msayhellow=sayHallow;

                        }
                    });
                }
                @Override
                public ArrayList<String> getQuickSayHellow(Context context) {
                      // Returns null until a greeting fetch has succeeded. After that, the current
                      // user's isGoddess flag picks which of the two lists is returned.
                      if(msayhellow!=null){
                          if (UserManager.getInstance(context).getUserInfo().isGoddess()){
                              return msayhellow.getGoddess();
                          }else {
                              return msayhellow.getUser();
                          }

                      }
                      return null;
                }
            };

            // 工具栏
            ArrayList actions = new ArrayList<>();
            // Toolbar actions are handed to the UIKit in this list order. The audio and video
            // calls are two AVChatAction instances that differ only in the call type.
            actions.add(new ImageAction());
            actions.add(new VideoAction());
            actions.add(new ReceiveGiftAction());
            actions.add(new com.albedor.messagecenter.session.action.AVChatAction(AVChatType.AUDIO));
            actions.add(new com.albedor.messagecenter.session.action.AVChatAction(AVChatType.VIDEO));
            actions.add(new InfoSendFailAction());
            actions.add(new NewCallAVChatAction(AVChatType.VIDEO));

            p2pCustomization.actions = actions;
            p2pCustomization.withSticker = true;
            ArrayList mlist = new ArrayList<>();
            // An empty list, not null, is assigned as the buttons.
            p2pCustomization.buttons = mlist;
        }
        return p2pCustomization;
    }

    /**
     * Ignores teamId and returns the single shared field, so every team session gets the same
     * customization.
     */
    private static SessionCustomization getTeamCustomization(String teamId) {
        return normalTeamCustomization;
    }


    public static void init(Context context) {
        // The parser is registered first so that custom attachments in messages can be decoded
        // into the attachment classes that registerViewHolders maps to layouts.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        registerViewHolders();
        setSessionListener();
        registerMsgForwardFilter();
        registerMsgRevokeFilter();
        registerMsgRevokeObserver();
        registerIMMessageFilter(context);
        // Customizations are set last, after the filters and listeners. getP2pCustomization
        // creates the cached instance here on first use.
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        NimUIKit.setCommonTeamSessionCustomization(getTeamCustomization(null));
    }

    /**
     * 消息过滤器
     */
    private static void registerIMMessageFilter(final Context context) {
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Incoming audio or video call records whose state is Success are ignored, so only
                // other call outcomes appear in the chat.
                if (message.getAttachment() != null
                        && message.getAttachment() instanceof AVChatAttachment
                        && ((AVChatAttachment) message.getAttachment()).getState() == AVChatRecordState.Success) {
                    return true;
                }
                if ((message.getAttachment() != null)
                        && (message.getAttachment() instanceof SystemTreatyAttachment)) {
                    // The current user's account is read at filter time through the captured
                    // context. A treaty message sent from that same account is ignored, while
                    // treaty messages from other accounts are kept.
                    String accid = UserManager.getInstance(context).getUserInfo().getYunxinAccid();
                    if (message.getFromAccount().equals(accid)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 转发过滤器
     */
    private static void registerMsgForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Returning false for every message means no message is excluded from forwarding.
                return false;
            }
        });
    }

    /**
     * 消息撤回过滤器
     */
    private static void registerMsgRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Call record messages are the only ones this filter ignores; every other message
                // returns false.
                if (message.getAttachment() != null && message.getAttachment() instanceof AVChatAttachment) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 注册撤回通知
     */
    private static void registerMsgRevokeObserver() {
        NimMessageRevokeObserver observer = new NimMessageRevokeObserver();
        // The true argument registers the observer for revoke notifications.
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(observer, true);
    }


    /**
     * 注册消息项布局
     */
    private static void registerViewHolders() {
        NimUIKit.registerMsgItemViewHolder(FileAttachment.class, MsgViewHolderFile.class);
        // Two attachment types share MsgViewHolderMiAVChatRefuse: call record attachments here and
        // MiAvChatRefuseAttachment below.
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, MsgViewHolderMiAVChatRefuse.class);
        NimUIKit.registerMsgItemViewHolder(DefaultCustomAttachment.class, MsgViewHolderDefCustom.class);
        NimUIKit.registerMsgItemViewHolder(ImageAttachment.class, MsgViewHolderPicture.class);
        NimUIKit.registerMsgItemViewHolder(GoddessInvitationAttachment.class, MsgViewHolderGoddessInvitedAVChat.class);
        NimUIKit.registerMsgItemViewHolder(VideoAttachment.class, MsgViewHolderVideo.class);
        NimUIKit.registerMsgItemViewHolder(ReceiveGiftAttachment.class, MsgViewHolderReceiveGift.class);
        NimUIKit.registerMsgItemViewHolder(BoySendGiftAttachment.class, MsgViewHolderBoySendGift.class);
        NimUIKit.registerMsgItemViewHolder(AuthenAttachment.class, MsgViewHolderAuthen.class);
        NimUIKit.registerMsgItemViewHolder(MiAvChatRefuseAttachment.class, MsgViewHolderMiAVChatRefuse.class);
        NimUIKit.registerMsgItemViewHolder(OverTalkAttachment.class, MsgViewHolderOverTalk.class);
        NimUIKit.registerMsgItemViewHolder(MizuTipsAttachment.class, MsgViewHolderMiZuTips.class);//Mizu 会话中提示
        NimUIKit.registerMsgItemViewHolder(SystemMizuTipsAttachment.class, MsgSystemMiZuVipInfoChat.class);//Mizu 系统状态
        NimUIKit.registerMsgItemViewHolder(SystemTreatyAttachment.class, MsgSystemTreatyInfoChat.class);
        // Tip messages are registered through their own call rather than by attachment class.
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
    }


    /**
     * 设置会话消息监听
     */
    private static void setSessionListener() {
        SessionEventListener listener = new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                String userId = message.getFromAccount();

                // Clicking an avatar on a message from this system account does nothing.
                if (userId.equals("my_system_msg")) {
                    return;
                }
                NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(userId);
                // A missing user record, a missing extension map or a missing user_id key ends the
                // click without navigation.
                Map<String, Object> extension = info == null ? null : info.getExtensionMap();
                if (extension == null || extension.get("user_id") == null) {
                    return;
                }
                // user_id must be stored as an Integer in the extension map and is sent on as a
                // string. A user_id of 42 opens the personal center route with uid "42".
                int uid = (Integer) extension.get("user_id");
                RouteRequest routerCrousel = Router.getInstance().build("guotangapp://com.guotang.nblive/user_info/personal_center");
                routerCrousel.putValue("uid", uid + "");
                routerCrousel.open(context);
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }


            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {

            }
        };
        NimUIKit.setSessionListener(listener);
    }

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        // The refresh event is posted before the checks below, so it goes out even when no session
        // is opened.
        EventBus.getDefault().post(new RefreshMsgCenterMsgListEvent());
        String accid = UserManager.getInstance(context).getUserInfo().getYunxinAccid();
        // No session opens when the logged-in account is empty or when account is the user's own,
        // which prevents a chat with oneself.
        if (TextUtils.isEmpty(accid) || accid.equals(account)) {
            return;
        }

        // A null robot lookup means account is an ordinary user, who gets the standard one-to-one
        // launch. Robot accounts go through startChatting with no customization.
        if (null == NimUIKit.getRobotInfoProvider().getRobotByAccount(account)) {
            NimUIKit.startP2PSession(context, account, anchor);
        } else {
            NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, null, anchor);
        }
    }

    public static void startTeamSession(Context context, String tid) {
        // Delegates with a null anchor, as the two-argument startP2PSession does.
        startTeamSession(context, tid, null);
    }

    public static void startTeamSession(Context context, String tid, IMMessage anchor) {

        // The team customization comes from getTeamCustomization, which returns the shared
        // instance for any tid.
        NimUIKit.startTeamSession(context, tid, getTeamCustomization(tid), anchor);
    }


    public static void startTeamSession(Context context, String tid, Class<? extends Activity> backToClass, IMMessage anchor) {
        // Also passes backToClass to startChatting, together with the shared team customization.
        NimUIKit.startChatting(context, tid, SessionTypeEnum.Team, getTeamCustomization(tid), backToClass, anchor);
    }
}
