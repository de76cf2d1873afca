/*
 * Runs requests to turn vendor push on or off one at a time. postTask queues a Task, and a
 * runnable posted to the main handler starts the next task only when none is running. runTask
 * checks the login state. To enable, it registers with the vendor push platform to get a token and
 * sends that token to the server. To disable, it sends an empty token. Every branch ends in
 * replyTask, which submits a result code on the task's transaction, clears runningTask and
 * schedules the next task.
 */
package com.netease.nimlib.mixpush;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.SdkState;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.SettingsManager;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.model.MixPushToken;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.requests.SetPushInfoRequest;
import com.netease.nimlib.sdk.StatusCode;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 多平台推送设置管理器
 */

class MixPushSwitchManager {

    /**
     * 推送设置任务
     */
    class Task {
        /**
         * True means register with the vendor and upload its token, false means send an empty
         * token to the server.
         */
        final boolean enable;
        final Transaction transaction;  // 业务事务

        public Task(boolean enable, Transaction transaction) {
            this.enable = enable;
            this.transaction = transaction;
        }
    }

    /**
     * Pending tasks wait here in arrival order. While runningTask is non-null, no other task is
     * started.
     */
    private Queue<Task> tasks = new LinkedList<>();
    private Task runningTask;

    /**
     * Example: enable then disable called back to back both queue, and the disable request starts
     * only after the enable task reaches replyTask.
     */
    void postTask(boolean enable, Transaction transaction) {
        tasks.offer(new Task(enable, transaction));
        postTryRun();
    }

    /**
     * The null and empty check runs inside the posted runnable, so dequeuing happens on the main
     * handler's thread rather than on the caller's.
     */
    private void postTryRun() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (runningTask == null && !tasks.isEmpty()) {
                    runningTask = tasks.poll();
                    runTask();
                }
            }
        });
    }

    private void runTask() {
        // Result codes used here: 1 means not logged in, 2 means no vendor type, 3 means an empty
        // token, and any other code comes from the server response.
        if (SdkState.getStatus() != StatusCode.LOGINED) {   // 检查登录状态
            NimLog.logMixPush((runningTask.enable ? "enable" : "disable") + " mix push failed, reason: offline");
            replyTask(1);
            return;
        }

        final int pushType = MixPushManager.getRequestType(); // 推送平台
        if (runningTask.enable) {   // 推送设置
            NimLog.logMixPush("enable mix push begin...");

            if (pushType == 0) {     // 目前不支持厂商推送
                NimLog.logMixPush("enable mix push failed, reason: unsupport");
                replyTask(2);  // 失败
                return;
            }

            // 推送设置，包含推送注册+保存设置状态
            MixPushDispatcher.registerPushSDK(NimConfig.getContext(), pushType, new MixPushDispatcher.TokenCallback() {
                @Override
                public void onToken(String tokenName, String token) {
                    if (TextUtils.isEmpty(token)) {  // 推送注册失败，获取不到token
                        NimLog.logMixPush("enable mix push failed, reason: token null");
                        replyTask(3);
                        return;
                    }

                    final MixPushToken pushToken = new MixPushToken(pushType, tokenName, token);
                    RequestDispatcher.getInstance().send(new RequestTask(new SetPushInfoRequest(pushToken)) {
                        public void onResponse(Response response) {
                            if (response.isSuccess()) { // 设置成功
                                // The token and enable flag are saved locally only after the
                                // server accepts the request, so a failed request leaves the
                                // previously stored state unchanged.
                                MixPushToken.save(pushToken);
                                SettingsManager.saveMixPushEnable(true);
                                NimLog.logMixPush("enable mix push success");
                            } else {
                                NimLog.logMixPush("enable mix push failed, error code=" + response.getResCode());
                            }
                            // The reply is sent on both success and failure so the queue keeps
                            // moving.
                            replyTask(response.getResCode());
                        }
                    });
                }
            });
        } else {    // 关闭推送
            NimLog.logMixPush("disable mix push begin...");

            String tokenName = MixPushToken.getTokenName(pushType);
            // The token name for the current type is kept, so only the token value is cleared on
            // the server.
            final MixPushToken pushToken = new MixPushToken(pushType, tokenName, ""); // 清空token，关闭推送

            RequestDispatcher.getInstance().send(new RequestTask(new SetPushInfoRequest(pushToken)) {
                public void onResponse(Response response) {
                    if (response.isSuccess()) { // 设置成功
                        MixPushToken.save(null);
                        SettingsManager.saveMixPushEnable(false);
                        NimLog.logMixPush("disable mix push success");
                    } else {
                        NimLog.logMixPush("disable mix push failed, error code=" + response.getResCode());
                    }
                    replyTask(response.getResCode());
                }
            });
        }
    }

    /**
     * Each branch of runTask must reach this method exactly once. If one never does, runningTask
     * stays set and every later task waits forever.
     */
    private void replyTask(int resCode) {
        runningTask.transaction.setResultCode(resCode).submit();
        NimLog.logMixPush((runningTask.enable ? "enable" : "disable") + " mix push end");

        // This is cleared before postTryRun so the posted check sees that no task is running.
        runningTask = null;
        postTryRun();
    }

    private Handler mainHandler = null;

    /**
     * Created on first use, the first time a task is posted.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = HandlerProvider.newMainHandler(NimConfig.getContext());
        }
        return mainHandler;
    }

    static MixPushSwitchManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is built when getInstance first touches this holder class, and JVM class
     * initialization makes that happen once.
     */
    static class InstanceHolder {
        public static final MixPushSwitchManager instance = new MixPushSwitchManager();
    }
}
