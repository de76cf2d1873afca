/*
 * Queues room messages and shows them one at a time as floating toasts over the current activity.
 * Callers hand messages to show(), which puts positive-priority ones at the front of the queue and
 * the rest at the back. It then tries to start a display. A display starts only when no view is
 * active. Each toast's dismiss callback clears the active view and pulls the next message, so the
 * queue drains one toast after another. A logout event tears down the active view.
 */
package com.albedor.messagecenter.msgreceive.view.windview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.basebizguotang.base.AppContextProvider;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.RoomMsgBean;
import com.albedor.messagecenter.msgreceive.view.windview.view.WindScreenHtmlView;
import com.albedor.messagecenter.msgreceive.view.windview.view.WindScreenView;
import com.albedor.messagecenter.util.ActivityStatusHelper;
import com.netease.nim.uikit.dict.RoomMsgType;
import com.albenix.usermanager.event.LoginOutEvent;
import com.prirelia.tool.AppLogger;
import com.prirelia.tool.DeviceUtils;
import com.uikitguotang.uikit.toast.FloatToast;
import com.uikitguotang.uikit.toast.OnFloatToastListener;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间消息飘屏管理：消息排队，逐条以浮动提示展示
 */
public class WindScreenViewManager {
    /**
     * Passed unchanged to each toast's setDuration.
     */
    private static final int SHOW_DURATION = 5000;
    /**
     * Created lazily on the first getInstance call.
     */
    private static WindScreenViewManager mInstance;
    /**
     * Positive-priority messages are added at the head and the rest at the tail; messages are
     * always taken from the head.
     */
    private Deque<RoomMsgBean> mRoomMsgQueue;
    /**
     * Non-null means a toast is on screen, and this blocks any new display until the dismiss
     * callback or logout clears it.
     */
    private WindScreenView mWindScreenView;
    /**
     * Static, but reset from dp values each time the constructor runs.
     */
    private static int mXOffset = 0;
    private static int mYOffset = 0;

    private WindScreenViewManager() {
        mRoomMsgQueue = new LinkedList<>();
        Context context = AppContextProvider.getInstance()
                .getContext();
        mXOffset = DeviceUtils.dp2px(context, 15);
        mYOffset = DeviceUtils.dp2px(context, 99);
        // Needed so that onEventLogout receives logout events.
        EventBus.getDefault().register(this);
    }

    /**
     * Each guard returns without scheduling a retry, so a skipped message waits until the next
     * show() call or toast dismissal runs this method again.
     */
    private void checkAndShowWindScreenView() {
        if (mWindScreenView != null) {
            return;
        }
        final Activity activity = ActivityStatusHelper.getCurrentShowActivity();
        if (activity == null) {
            return;
        }

        // The message leaves the queue before the page check, so one rejected at the check below
        // is dropped, not put back.
        final RoomMsgBean roomMsgBean = mRoomMsgQueue.pollFirst();
        if (roomMsgBean == null) {
            return;
        }
        // 再次判断当前页面是否允许展示
        HashMap<String, String> toastParam = new HashMap<>();
        toastParam.put("msg_type", roomMsgBean.getMsg_type());
        toastParam.put("no_chatroom", String.valueOf(roomMsgBean.getNo_chatroom()));
        if (!checkIsShowActivity(toastParam)) {
            return;
        }
        AppLogger.log("WindScreenViewManager=====roomMsgBean" + roomMsgBean.toString());

        // Only ROOM_TOAST_HTML produces a view. Any other type is discarded, and the method calls
        // itself for the next message. A run of N unsupported messages therefore nests N calls
        // deep.
        RoomMsgType roomMsgType = RoomMsgType.getInstance(roomMsgBean.getMsg_type());
        WindScreenDataBean dataBean = new WindScreenDataBean();
        dataBean.setVipLevel(roomMsgBean.getUser_rice_level());
        dataBean.setAvatar_frame(roomMsgBean.getAvatar_frame());
        dataBean.setSendAvatarUrl(roomMsgBean.getUser_avatar());
        dataBean.setSenderId(roomMsgBean.getUser_id() + "");
        dataBean.setUserType(roomMsgBean.getUser_goddess_status());
        switch (roomMsgType) {
            case ROOM_TOAST_HTML:
                mWindScreenView = new WindScreenHtmlView(activity);
                dataBean.setContent(roomMsgBean.getMessage());
                break;

            default:
                mWindScreenView = null;
                checkAndShowWindScreenView();
                return;
        }
        // The data is bound to the view before the view is attached to the toast.
        mWindScreenView.show(dataBean);
        FloatToast toast = new FloatToast(activity);
        toast.setDuration(SHOW_DURATION);
        toast.setXOffset(mXOffset);
        toast.setYOffset(mYOffset);
        toast.setGravity(Gravity.TOP | Gravity.LEFT);
        toast.setView(mWindScreenView);
        toast.setAnimStyle(R.style.MsgCenterXToastAnimStyle);
        toast.setOnToastListener(new OnFloatToastListener() {
            @Override
            public void onShow(FloatToast toast) {
                AppLogger.log("WindScreenViewManager=====onShow");
            }

            @Override
            public void onDismiss(FloatToast toast) {
                AppLogger.log("WindScreenViewManager=====onDismiss");
                if (mWindScreenView != null) {
                    mWindScreenView.onDestroy();
                }
                mWindScreenView = null;
                checkAndShowWindScreenView();
            }
        });
        toast.show();
    }

    /**
     * Returns false when no activity is showing, or when a FragmentActivity's state is already
     * saved. Otherwise it defers to the helper's per-page rule, using the message type and
     * chat-room flag.
     */
    private boolean checkIsShowActivity(HashMap<String, String> toastParam) {
        Activity activity = ActivityStatusHelper.getCurrentShowActivity();

        if (activity == null) {
            return false;
        }

        if (activity instanceof FragmentActivity) {
            if (((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
                return false;
            }
        }
        return ActivityStatusHelper.currentActivityIfAllowShowBayWindow(toastParam);
    }


    public static WindScreenViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new WindScreenViewManager();
        }
        return mInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogout(LoginOutEvent loginOutEvent) {
        if (mWindScreenView != null) {
            mWindScreenView.onDestroy();
            mWindScreenView = null;
        }
    }

    /**
     * 将msg加入队列
     *
     * @param roomMsgBean
     */

    public void show(RoomMsgBean roomMsgBean) {

        // ROOM_TOAST_DEFAULT messages are ignored and never queued.
        RoomMsgType roomMsgType = RoomMsgType.getInstance(roomMsgBean.getMsg_type());
        if (roomMsgType == RoomMsgType.ROOM_TOAST_DEFAULT) {
            return;
        }
        // 000 is an octal literal equal to 0. Repeated high-priority messages pile up
        // newest-first: with queue [A], high B then high C gives [C, B, A].
        if (roomMsgBean.getPriority() > 000) {
            // priority>0表示优先级比较高，要插到队头
            mRoomMsgQueue.offerFirst(roomMsgBean);
        } else {
            mRoomMsgQueue.offerLast(roomMsgBean);
        }
        checkAndShowWindScreenView();
    }
}
