/*
 * Keeps one app-wide queue of recommended anchors, taken from the app init data, and works through
 * it to invite the user into a live room. While the current screen does not allow the invite
 * window, startTask retries every two seconds. Once the screen allows it, startTask waits a
 * configured delay and then calls checkRecommendAnchorIsLiving. That method removes the head
 * anchor and asks the server whether it is live. A live result opens LiveInvitedActivity over the
 * current activity and schedules the next check, and any other result moves straight on to the
 * next anchor. Inviting stops after the user accepts or closes the window three times, and
 * startTask does nothing for goddess users.
 */
package com.albedor.messagecenter.business.liveinvited;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.IsLiveStatusBean;
import com.albedor.messagecenter.util.ActivityStatusHelper;
import com.albenix.usermanager.model.RecommendAnchorBean;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.UserInfo;
import com.uikitguotang.uikit.handler.WeakHandler;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LiveInviteTaskManager {

    /**
     * The application context is kept, so this singleton holds no activity.
     */
    private Context mContext;

    private static LiveInviteTaskManager INSTANCE;
    private Disposable mDisposable;

    //装有推荐主播的列表数据
    private List<RecommendAnchorBean> mListRecommendAnchor;

    /**
     * Read once in the constructor and not refreshed here; startTask checks isGoddess on it.
     */
    private UserInfo mUserInfo;

    //从配置中得到的延迟毫秒数
    private int mDelayTime;

    //接受邀请了吗
    private boolean mIsAcceptInvite = false;

    //用户在一次app存活中已经关闭弹窗的次数
    private int mUserCloseDialogNum = 0;

    /**
     * Milliseconds between retries while the current screen disallows the invite window.
     */
    private static final long sIntervalTaskReCheckTime = 2000;

    private LiveInviteTaskManager(Context context) {
        mContext = context.getApplicationContext();
        mUserInfo = UserManager.getInstance(mContext).getUserInfo();
        mListRecommendAnchor = AppConfigManager.getInstance().getAppInitData().getRecommendAnchorDataList();
    }

    public static LiveInviteTaskManager getInstance(Context context) {

        if (INSTANCE == null) {
            //这里才是线程同步的地方，也就是说同时有两个人要创建这个复例模式实例，只有一个能够进入到同步块，保证了只有一个线程执行
            synchronized (UserManager.class) {

                if (INSTANCE == null) {
                    INSTANCE = new LiveInviteTaskManager(context);
                }
            }
        }

        return INSTANCE;
    }

    public void addUserCloseDialogNum() {
        mUserCloseDialogNum++;
    }

    /**
     * The accept button sets this to true. Once it is true, startTask and showLiveInviteDialog
     * both return early, which ends the cycle.
     */
    public void changeAcceptInvite(boolean isAccept) {
        mIsAcceptInvite = isAccept;
    }

    //检查第0个推荐主播是否直播中
    public void checkRecommendAnchorIsLiving() {
        if (mListRecommendAnchor == null || mListRecommendAnchor.isEmpty()) {
            return;
        }

        // The head is taken off before the request is made, so each anchor is checked at most
        // once, whether or not it turns out to be live.
        final RecommendAnchorBean recommendAnchorBean = mListRecommendAnchor.get(0);
        //检测过后直接清楚该主播
        mListRecommendAnchor.remove(0);

        final String uid = recommendAnchorBean.getUid();
        final String name = recommendAnchorBean.getNickname();
        //根据uid 调用接口检测是否直播
        Observable<IsLiveStatusBean> observable = MsgApi.isLiveStatus(uid).compose(RxSchedulers.applySchedulers());
        //错误不需要提示用户
        BaseObserver<IsLiveStatusBean> betInfoUtReq =
                new BaseObserver<IsLiveStatusBean>(null) {
            // Any non-null result counts as live. After the dialog, startTask arms the next
            // delayed check, so one anchor is offered per delay until the queue is empty or a stop
            // condition holds.
            @Override
            public void handleResult(IsLiveStatusBean result) {
                //如果是直播状态就弹窗显示
                if (result != null) {
                    //在弹窗内部进行处理

                    showLiveInviteDialog(result.getRecord_id(), name);
                    //在这里循环调用。
                    startTask();
                } else {
                    //否则直接进行后面的检测
                    checkRecommendAnchorIsLiving();
                }
            }

            // An error skips to the next anchor at once without the delay, so a run of failures
            // empties the queue quickly.
            @Override
            public void handleException(Throwable e, String code, String message) {
                //出错了直接进行后面的检测
                checkRecommendAnchorIsLiving();
            }

            @Override
            public boolean isToastCommError() {
                return false;
            }

            @Override
            public boolean isToastBusinessError() {
                return false;
            }
        };
        observable.subscribeWith(betInfoUtReq);
        mDisposable = (Disposable) betInfoUtReq;
    }

    //显示直播间邀请弹窗
    public void showLiveInviteDialog(String liveRecordId, String name) {

        //检查当前显示中的页面
        if (!ActivityStatusHelper.currentActivityIfAllowShowLiveInviteWindow(null)) {
            return;
        }

        //获取当前显示的activity
        Activity currentActivity = ActivityStatusHelper.getCurrentShowActivity();
        if (currentActivity == null) {
            return;
        }

        //用户关闭弹窗3次，则之后不再弹出
        if (this.mUserCloseDialogNum >= 3) {
            return;
        }

        //如果用户接受邀请了，就不再提示了
        if (this.mIsAcceptInvite) {
            return;
        }

        // The guards above repeat startTask's checks because the screen can change during the
        // delay and the network call. Both extras go to LiveInvitedActivity, which reads them
        // under the same keys.
        Intent intent = new Intent(currentActivity, LiveInvitedActivity.class);
        intent.putExtra(LiveInvitedActivity.EXTRA_KEY_NAME, name);
        intent.putExtra(LiveInvitedActivity.EXTRA_KEY_RECORD_ID, liveRecordId);
        currentActivity.startActivity(intent);
    }

    //启动某个切面的检查操作
    @SuppressLint("HandlerLeak")
    public void startTask() {

        //如果是女神用户则永远不触发检测直播接口
        if (mUserInfo.isGoddess()) {
            return;
        }

        //检查当前显示中的页面
        if (!ActivityStatusHelper.currentActivityIfAllowShowLiveInviteWindow(null)) {

            // new Handler() posts on the calling thread's looper. After sIntervalTaskReCheckTime
            // (2000 ms), startTask runs every check again from the top.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    startTask();
                }
            }, sIntervalTaskReCheckTime);
            return;
        }


        //如果用户关闭弹窗次数大于3次，则不再触发
        if (this.mUserCloseDialogNum >= 3) {
            return;
        }

        //如果用户接受邀请了，就不再提示了
        if (this.mIsAcceptInvite) {
            return;
        }

        //如果队列是空的则直接返回
        if (mListRecommendAnchor == null || mListRecommendAnchor.isEmpty()) {
            return;
        }

        //从数据中读取延迟弹框时间
        //把配置的秒数转换为毫秒数
        mDelayTime = AppConfigManager.getInstance().getAppInitData().getDelayStartLiveInvitedTime() * 1000;

        // The config value is in seconds, so 5 becomes 5000 ms. A zero or negative value turns the
        // invite off entirely.
        if (mDelayTime <= 0) {
            return;
        }

        // Each call creates a new handler and replaces the previous one in mHandler. handleMessage
        // reads the manager through mWeakReferenceObject and skips the check if that returns null.
        this.mHandler = new WeakHandler<LiveInviteTaskManager>(this) {

            @Override
            public void handleMessage(Message message) {
                LiveInviteTaskManager manager = mWeakReferenceObject.get();
                if (manager == null) {
                    return;
                } else {
                    manager.checkRecommendAnchorIsLiving();
                }
            }

        };
        // The empty message 0 carries no data; it only triggers the delayed check.
        mHandler.sendEmptyMessageDelayed(0, mDelayTime);
    }

    /**
     * Written and used only inside startTask.
     */
    private WeakHandler<LiveInviteTaskManager> mHandler;
}
