/*
 * Starts the native high-availability environment with at most three attempts, sharing a single
 * in-flight attempt between all concurrent requesters. requestInit decides under the class lock
 * whether to answer at once, join the running attempt, or reserve a new numbered attempt. The
 * attempt runs inline on a background caller's thread, or is posted to the "lbs_handler" handler
 * when called from the main thread. runInitAttempt loads the native library, checks for a pending
 * remote clear task and starts the environment. Its callback or any failure ends in
 * onInitSucceeded or onInitFailed. These drain the pending callbacks under the lock, notify them
 * outside it, and ignore outcomes whose attempt number no longer matches.
 */
package com.netease.nimlib.highavailable;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nim.highavailable.HighAvailableEnvironmentSettings;
import com.netease.nim.highavailable.HighAvailableExceptionCallback;
import com.netease.nim.highavailable.HighAvailableLogCallback;
import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.SdkFlags;
import com.netease.nimlib.biz.AccountIdentity;
import com.netease.nimlib.biz.ClearTask;
import com.netease.nimlib.biz.RemoteClearTaskManager;
import com.netease.nimlib.biz.TaskType;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.ipc.IpcClient;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.ExceptionReporter;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class HighAvailableInitializer {

    /**
     * Called on whichever thread delivers the outcome. Exceptions it throws are logged and
     * swallowed.
     */
    @FunctionalInterface
    public interface InitCallback {
        /**
         * initialized = true 表示初始化成功
         * initialized = false 表示初始化失败
         */
        void onResult(boolean initialized);
    }

    /**
     * Moves from UNINITIALIZED to INITIALIZING, then to SUCCEEDED, or back to UNINITIALIZED after
     * a failure with attempts left, or to FAILED once attemptCount reaches MAX_ATTEMPTS. SUCCEEDED
     * and FAILED are never left.
     */
    private enum InitState {
        UNINITIALIZED,
        INITIALIZING,
        SUCCEEDED,
        FAILED,
    }

    private static final int MAX_ATTEMPTS = 3;

    private static volatile InitState state = InitState.UNINITIALIZED;
    /**
     * Counts reserved attempts and also serves as the id of the current attempt;
     * onSchedulingFailed gives back an attempt that never ran. It is guarded by the class lock, as
     * are the fields below.
     */
    private static int attemptCount;
    /**
     * Makes the rejection message print once after entering FAILED; it is reset when onInitFailed
     * moves the state to FAILED.
     */
    private static boolean rejectLogged;
    private static String activeSource = "UNKNOWN";
    /**
     * The three lastFailure fields describe the most recent failed attempt for the rejection log
     * and are reset to their defaults on success.
     */
    private static String lastFailureSource = "UNKNOWN";
    private static String lastFailureStage = "none";
    private static String lastFailureCause = "none";
    /**
     * Holds the reserving caller's callback plus every joiner's. Whichever outcome handler matches
     * the current attempt drains the list, so each callback fires once.
     */
    private static final List<InitCallback> pendingCallbacks = new ArrayList<>();
    private static volatile Handler handler;

    /**
     * Double-checked lazy lookup. The volatile field lets other threads see the handler once it is
     * assigned.
     */
    private static Handler getHandler() {
        if (handler == null) {
            synchronized (HighAvailableInitializer.class) {
                if (handler == null) {
                    handler = HandlerProvider.getInstance().getHandler("lbs_handler");
                }
            }
        }
        return handler;
    }

    public static void requestInit(String source, InitCallback callback) {
        // A null or empty source is logged as "UNKNOWN".
        String initSource = TextUtils.isEmpty(source) ? "UNKNOWN" : source;
        Boolean immediateResult = null;
        int currentAttempt = 0;
        // State is decided under the lock, but callbacks run only after it is released, so a slow
        // callback does not hold up other requesters.
        synchronized (HighAvailableInitializer.class) {
            if (state == InitState.SUCCEEDED) {
                immediateResult = true;
            } else if (state == InitState.FAILED) {
                immediateResult = false;
            } else if (state == InitState.INITIALIZING) {
                // A joiner starts nothing. Its callback waits for the running attempt's outcome; a
                // null callback is just not queued.
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                NimLog.d("HighAvailableObjectInitor", "HighAvailable init join, source=" + initSource
                        + ", activeSource=" + activeSource
                        + ", attempt=" + attemptCount + "/" + MAX_ATTEMPTS
                        + ", pendingCallbacks=" + pendingCallbacks.size()
                        + ", thread=" + Thread.currentThread().getName());
                return;
            } else if (attemptCount >= MAX_ATTEMPTS) {
                // An exhausted attempt budget turns into the terminal FAILED state instead of
                // reserving another attempt.
                state = InitState.FAILED;
                immediateResult = false;
            } else {
                // Reserves the next attempt. For example, the first call takes attempt 1, and that
                // number travels into runInitAttempt so its outcome can be matched.
                state = InitState.INITIALIZING;
                attemptCount++;
                currentAttempt = attemptCount;
                activeSource = initSource;
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
            }
        }
        // Only the immediate-answer paths reach here. A false answer logs the rejection, printed
        // once per FAILED entry.
        if (immediateResult != null) {
            if (!immediateResult) {
                logRejected(initSource);
            }
            notifyCallback(callback, immediateResult);
            return;
        }
        int attempt = currentAttempt;
        // Off the main thread, the attempt runs on the caller's thread, so requestInit blocks
        // until the native start call returns. On the main thread it is posted instead.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runInitAttempt(attempt);
            return;
        }
        try {
            // A false return from post means the task was not queued. It is treated as a
            // scheduling failure that refunds the reserved attempt rather than consuming it.
            if (!getHandler().post(() -> runInitAttempt(attempt))) {
                onSchedulingFailed(attempt, "background handler rejected init task", null);
            }
        } catch (Throwable t) {
            onSchedulingFailed(attempt, "schedule init task", t);
        }
    }

    private static void runInitAttempt(int attempt) {
        NimLog.d("HighAvailableObjectInitor", "HighAvailable init attempt " + attempt
                + "/" + MAX_ATTEMPTS + ", source=" + activeSource
                + ", thread=" + Thread.currentThread().getName());
        try {
            HighAvailableSetup.installAdapter();
            HighAvailableObject.setContext(NimConfig.getContext());
            // The library is loaded only when not already loaded. It is then checked again,
            // because loadLibrary's outcome is read through isLoadLibSuccess.
            if (!HighAvailableObject.isLoadLibSuccess()) {
                HighAvailableObject.loadLibrary();
            }
            if (!HighAvailableObject.isLoadLibSuccess()) {
                onInitFailed(attempt, "loadLibrary returned false", null);
                return;
            }
            // A pending HIGH_AVAILABLE clear task for the empty account makes the environment
            // start with data clearing; the task is marked completed in the start callback.
            ClearTask clearTask = RemoteClearTaskManager.getInstance().queryTask(
                    AccountIdentity.empty(),
                    TaskType.HIGH_AVAILABLE);

            NimLog.d("HighAvailableObjectInitor", "RemoteClearTaskManager queryTask in HighAvailableObjectInitor: " + clearTask);

            boolean needClearData = clearTask != null;
            String base = StorageUtil.getDirectory(StorageType.TYPE_LOG);
            // An empty log directory fails the attempt, because both high_available directories
            // are built from this base path.
            if (TextUtils.isEmpty(base)) {
                NimLog.fatal("HighAvailableObjectInitor", "init high available failed, log dir is empty");
                onInitFailed(attempt, "log directory unavailable", null);
                return;
            }
            SDKOptions sdkOptions = NimConfig.getSdkOptions();
            // The region falls back to 0 when the SDK options or their region are missing. The
            // debug flag is 1 only when debug logging is enabled, and the other settings are
            // passed as literals.
            int appServiceRegion = sdkOptions != null && sdkOptions.appServiceRegion != null ? sdkOptions.appServiceRegion.getValue() : 0;
            HighAvailableObject.startHighAvailableEnvironment(new HighAvailableEnvironmentSettings(
                            1,
                            appServiceRegion,
                            TimeZone.getDefault().getID(),
                            "im_g1",
                            base + "high_available",
                            base + "high_available",
                            NimConfig.getAppKey(),
                            "10.11.0",
                            101100,
                            1,
                            1,
                            NimLog.isDebugEnabled() ? 1 : 0, 10000, 2,
                            needClearData),
                    new HighAvailableLogCallback() {
                        @Override
                        public void onLog(String log) {
                            NimLog.logHighAvailable(log);
                        }
                    }, new HighAvailableVoidCallback() {
                        @Override
                        public void onCallBack() {
                            // onInitSucceeded runs in finally, so an error while marking the clear
                            // task does not leave the attempt stuck in INITIALIZING.
                            NimLog.d("HighAvailableObjectInitor", "startHighAvailableEnvironment onCallBack,SDKCache.getAppKey() = " + NimConfig.getAppKey() + " " + clearTask + " " + needClearData);
                            try {
                                if (needClearData) {
                                    NimLog.d("HighAvailableObjectInitor", "RemoteClearTaskManager remove HIGH_AVAILABLE task, ts=" + clearTask.getTimestamp());
                                    RemoteClearTaskManager.getInstance().markTaskCompleted(AccountIdentity.empty(), clearTask);
                                }
                            } catch (Throwable t) {
                                NimLog.e("HighAvailableObjectInitor", "complete remote clear task error", t);
                            } finally {
                                onInitSucceeded(attempt);
                            }
                        }
                    },
                    new HighAvailableExceptionCallback() {
                        @Override
                        public void onExceptionDataReport(String json) {
                            NimLog.logExceptionReport("onExceptionDataReport json = " + json);
                            // Empty reports are dropped after being logged.
                            if (TextUtils.isEmpty(json)) {
                                return;
                            }
                            try {
                                // report in this process, otherwise forward the event over IPC
                                if (SdkFlags.isFlagTwoSet()) {
                                    ExceptionReporter.getInstance().report(new JSONObject(json));
                                } else {
                                    // For IPC the report is wrapped under "eventKey" =
                                    // "exceptions" with the parsed report as "event". Invalid JSON
                                    // throws here and is only logged.
                                    JSONObject eventObj = new JSONObject();
                                    JSONObject eventJson = new JSONObject(json);
                                    eventObj.put("eventKey", "exceptions");
                                    eventObj.put("event", eventJson);
                                    IpcClient.report(eventObj.toString());
                                }
                            } catch (Throwable throwable) {
                                NimLog.e("HighAvailableObjectInitor", "onExceptionDataReport error", throwable);
                            }
                        }
                    });
        } catch (Throwable throwable) {
            // Any exception thrown while setting up or synchronously starting the environment
            // fails this attempt.
            onInitFailed(attempt, "initInternal", throwable);
        }
    }

    private static void onInitSucceeded(int attempt) {
        List<InitCallback> callbacks;
        String succeededSource;
        synchronized (HighAvailableInitializer.class) {
            // A result from an attempt that is no longer current, such as a late success from
            // attempt 1 after attempt 2 has begun, is ignored.
            if (state != InitState.INITIALIZING || attemptCount != attempt) {
                NimLog.e("HighAvailableObjectInitor", "ignore stale HighAvailable success, attempt="
                        + attempt + ", currentAttempt=" + attemptCount + ", state=" + state);
                return;
            }
            state = InitState.SUCCEEDED;
            // Copying and clearing under the lock lets the callbacks run outside it and stops any
            // callback from firing twice.
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            succeededSource = activeSource;
            activeSource = "UNKNOWN";
            lastFailureSource = "UNKNOWN";
            lastFailureStage = "none";
            lastFailureCause = "none";
        }
        NimLog.d("HighAvailableObjectInitor", "HighAvailable init succeeded, attempts="
                + attemptCount + ", source=" + succeededSource + ", thread=" + Thread.currentThread().getName());
        notifyCallbacks(callbacks, true);
    }

    /**
     * Ends the current attempt as failed. For example, attempt 2 of 3 failing returns the state to
     * UNINITIALIZED, so the next requestInit reserves attempt 3. If attempt 3 fails, the state
     * becomes FAILED and every later request gets false immediately.
     */
    private static void onInitFailed(int attempt, String stage, Throwable throwable) {
        List<InitCallback> callbacks;
        int total;
        String failedSource;
        InitState nextState;
        synchronized (HighAvailableInitializer.class) {
            if (state != InitState.INITIALIZING || attemptCount != attempt) {
                NimLog.e("HighAvailableObjectInitor", "ignore stale HighAvailable failure, attempt="
                        + attempt + ", currentAttempt=" + attemptCount + ", state=" + state);
                return;
            }
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            total = attemptCount;
            failedSource = activeSource;
            nextState = total >= MAX_ATTEMPTS ? InitState.FAILED : InitState.UNINITIALIZED;
            state = nextState;
            lastFailureSource = failedSource;
            lastFailureStage = stage;
            lastFailureCause = describeCause(throwable);
            activeSource = "UNKNOWN";
            if (nextState == InitState.FAILED) {
                rejectLogged = false;
            }
        }
        String message = "HighAvailable init failed, stage=" + stage + ", attempt=" + total + "/"
                + MAX_ATTEMPTS + ", source=" + failedSource
                + ", nextState=" + nextState + ", thread=" + Thread.currentThread().getName();
        // Failures without an exception go to the fatal log; failures with one are logged as
        // errors together with the throwable.
        if (throwable == null) {
            NimLog.fatal("HighAvailableObjectInitor", message);
        } else {
            NimLog.e("HighAvailableObjectInitor", message, throwable);
        }
        notifyCallbacks(callbacks, false);
    }

    /**
     * The attempt never ran, so the count is refunded and the state returns to UNINITIALIZED even
     * near the limit. For example, a reserved attempt 3 drops the count back to 2. The lastFailure
     * fields are left untouched.
     */
    private static void onSchedulingFailed(int attempt, String stage, Throwable throwable) {
        List<InitCallback> callbacks;
        int total;
        String failedSource;
        synchronized (HighAvailableInitializer.class) {
            if (state != InitState.INITIALIZING || attemptCount != attempt) {
                NimLog.e("HighAvailableObjectInitor", "ignore stale HighAvailable scheduling failure, attempt="
                        + attempt + ", currentAttempt=" + attemptCount + ", state=" + state);
                return;
            }
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            attemptCount--;
            total = attemptCount;
            failedSource = activeSource;
            activeSource = "UNKNOWN";
            state = InitState.UNINITIALIZED;
        }
        String message = "HighAvailable init scheduling failed, stage=" + stage
                + ", reservedAttempt=" + attempt + "/" + MAX_ATTEMPTS + ", actualAttempts="
                + total + ", source=" + failedSource
                + ", nextState=" + InitState.UNINITIALIZED + ", thread=" + Thread.currentThread().getName();
        if (throwable == null) {
            NimLog.fatal("HighAvailableObjectInitor", message);
        } else {
            NimLog.e("HighAvailableObjectInitor", message, throwable);
        }
        notifyCallbacks(callbacks, false);
    }

    private static void notifyCallbacks(List<InitCallback> callbacks, boolean initialized) {
        for (InitCallback callback : callbacks) {
            notifyCallback(callback, initialized);
        }
    }

    /**
     * Null callbacks are skipped. Exceptions are caught so one failing callback cannot stop the
     * rest of the list from being notified.
     */
    private static void notifyCallback(InitCallback callback, boolean initialized) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(initialized);
        } catch (Throwable throwable) {
            NimLog.e("HighAvailableObjectInitor", "HighAvailable init result callback error, success=" + initialized, throwable);
        }
    }

    /**
     * For example, an IllegalStateException with message "x" becomes
     * "java.lang.IllegalStateException: x", and one without a message becomes just the class name.
     */
    private static String describeCause(Throwable throwable) {
        if (throwable == null) {
            return "none";
        }
        String throwableMessage = throwable.getMessage();
        return throwable.getClass().getName() + (TextUtils.isEmpty(throwableMessage)
                ? ""
                : ": " + throwableMessage);
    }

    /**
     * Snapshots the failure details under the lock. Only the first rejection since rejectLogged
     * was last cleared is logged; later rejections stay silent.
     */
    private static void logRejected(String requestSource) {
        boolean shouldLog;
        int total;
        String failedSource;
        String failedStage;
        String cause;
        synchronized (HighAvailableInitializer.class) {
            shouldLog = !rejectLogged;
            rejectLogged = true;
            total = attemptCount;
            failedSource = lastFailureSource;
            failedStage = lastFailureStage;
            cause = lastFailureCause;
        }
        if (shouldLog) {
            NimLog.fatal("HighAvailableObjectInitor", "HighAvailable init rejected, state=" + InitState.FAILED
                    + ", attempt=" + total + "/" + MAX_ATTEMPTS
                    + ", requestSource=" + requestSource
                    + ", lastFailureSource=" + failedSource
                    + ", lastStage=" + failedStage
                    + ", lastCause=" + cause
                    + ", thread=" + Thread.currentThread().getName());
        }
    }
}
