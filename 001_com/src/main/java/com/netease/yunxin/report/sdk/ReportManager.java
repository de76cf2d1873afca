/*
 * Keeps one manager per sdkType in a static map and feeds events to three reporters, immediate,
 * cycle and heartbeat, through a single HandlerThread. Public calls such as addEvent,
 * configBaseInfo and setSessionId check their input on the caller's thread and then post small
 * task objects. Those tasks call back into dispatchEvent, configReports, applySessionId,
 * setupTrackers, startMonitors and releaseReports on the worker thread. The constructor builds the
 * thread, a zip directory and the reporters, then queues startMonitors. release removes the
 * instance from the map, queues releaseReports and, 30000 ms later, quitWorker, after which
 * nothing more can be posted.
 */
package com.netease.yunxin.report.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.yunxin.report.internal.EventDeduplicator;
import com.netease.yunxin.report.internal.FrequencyLimiter;
import com.netease.yunxin.report.internal.IoUtils;
import com.netease.yunxin.report.internal.LogDispatcher;
import com.netease.yunxin.report.sdk.event.AbsEvent;
import com.netease.yunxin.report.sdk.event.AbsFrequencyEvent;
import com.netease.yunxin.report.sdk.report.AbsEventReport;
import com.netease.yunxin.report.sdk.report.CycleEventReporter;
import com.netease.yunxin.report.sdk.report.HeartbeatReporter;
import com.netease.yunxin.report.sdk.report.ImmediatelyEventReporter;
import com.netease.yunxin.report.sdk.tracker.AbsEventTracker;
import com.netease.yunxin.report.sdk.tracker.HeartbeatEventTracker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 事件上报管理类，支持3种上报策略及事件频率控制：
 * <p>
 * 1.循环事件上报{@link CycleEventReporter}
 * <p>
 * 2.即时事件上报{@link ImmediatelyEventReporter}
 * <p>
 * 3.心跳事件上报{@link HeartbeatReporter}
 * <p>
 * 4.事件频率控制{@link FrequencyLimiter}
 * <p>
 * 报表单例化，与标识（sdkType，在 {@link ReportComponent#sdkType} 中配置）一一对应。
 */
public class ReportManager {

    private static final String TAG = "ReportManager";
    /**
     * Returned by addEvent when an event is null, arrives after quitWorker, is a duplicate, or
     * cannot be posted.
     */
    private static final int NONE = -1;
    /**
     * Delay in milliseconds between queuing ReleaseTask and QuitWorkerTask in release.
     */
    private static final long WAIT_QUIT_TIME = 30000;
    private static final String ZIP_DIR_NAME = "report_sdk_zip_";
    /**
     * Shared by all instances, so each worker thread name gets a new suffix; for example the third
     * manager created in the process, with sdkType "im", runs on "report_manager_im_3".
     */
    private static final AtomicInteger THREAD_INDEX = new AtomicInteger(0);
    private static HashMap<String, ReportManager> REPORT_MANAGER_MAP = new HashMap<>();
    /**
     * Filled once in the constructor with one reporter per class key; dispatchEvent and
     * setupTrackers look reporters up by these keys.
     */
    private Map<Class, AbsEventReport> reportMap = new HashMap<>();
    private ReportComponent reportComponent;
    private Handler handler;
    private String threadName;
    /**
     * cid and uid are written by configBaseInfo on the caller's thread and read by addEvent, hence
     * volatile; values of zero or less are never stamped onto events.
     */
    private volatile long cid;
    private volatile long uid;
    /**
     * Offset from elapsedRealtime to server time; -1 means no server time has been set, so
     * getEventTimestamp falls back to the wall clock.
     */
    private volatile long diffTime = -1;
    /**
     * Set only by quitWorker; once true, runOnWorkThread refuses new work and addEvent returns
     * NONE.
     */
    private AtomicBoolean released = new AtomicBoolean(false);
    private FrequencyLimiter frequencyController = new FrequencyLimiter();
    private EventDeduplicator uniqueController = new EventDeduplicator();

    /**
     * 获取Report实例
     *
     * @param sdkType 区分报表的字段
     * @return 对应Report实例，可能为null
     */
    public static ReportManager getInstance(String sdkType) {
        if (TextUtils.isEmpty(sdkType)) {
            return null;
        }
        synchronized (ReportManager.class) {
            return REPORT_MANAGER_MAP.get(sdkType);
        }
    }

    /**
     * ReportManager 构建，已存在同一 sdkType 的实例时直接返回该实例
     *
     * @param sdkType          SDK类型
     * @param reportComponent  报表初始化相关参数
     * @return 对应REPORT实例，可能为null
     * @see ReportManager#getInstance(String)
     */
    @SuppressWarnings("unused")
    public static ReportManager createInstance(String sdkType, ReportComponent reportComponent) {
        if (TextUtils.isEmpty(sdkType)) {
            return null;
        }
        if (reportComponent == null) {
            return null;
        }
        // The component's own sdkType must equal the key, so the map entry and the thread name
        // agree; a mismatch returns null.
        if (!sdkType.equals(reportComponent.getSdkType())) {
            return null;
        }
        synchronized (ReportManager.class) {
            ReportManager instance = REPORT_MANAGER_MAP.get(sdkType);
            // When an instance already exists for the key, it is returned as is and the new
            // component is ignored.
            if (instance == null) {
                instance = new ReportManager(reportComponent);
                REPORT_MANAGER_MAP.put(sdkType, instance);
            }
            return instance;
        }
    }

    private ReportManager(ReportComponent component) {
        this.reportComponent = component;
        this.threadName = "report_manager_" + reportComponent.getSdkType() + "_" + THREAD_INDEX.incrementAndGet();
        HandlerThread handlerThread = new HandlerThread(this.threadName);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());

        // The directory is resolved, and emptied, before the reporters are built, since each
        // reporter is given it.
        File zipDir = ensureZipDir();

        reportMap.put(ImmediatelyEventReporter.class, new ImmediatelyEventReporter(handler, zipDir, component));
        reportMap.put(CycleEventReporter.class, new CycleEventReporter(handler, zipDir, component));
        reportMap.put(HeartbeatReporter.class, new HeartbeatReporter(handler, zipDir, component));
        LogDispatcher.register(component);
        logI("create report manager : build info [ branch :master , commit : abd99cb , date : Thu Aug 13 15:13:40 2020 , host : builder@build-host.example ]");
        // Queues startMonitors as the first message on the new worker thread, so it runs before
        // any event posted later.
        start();
    }

    private void start() {
        runOnWorkThread(new StartMonitorTask(this));
        logI("startMonitor");
    }

    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "UnusedReturnValue"})
    private boolean runOnWorkThread(Runnable runnable) {
        // Returns false both after quitWorker has run and when Handler.post fails, for instance
        // once the looper is quitting.
        if (released.get()) {
            logI("already release");
            return false;
        } else {
            return handler.post(runnable);
        }
    }

    private void runOnWorkThread(Runnable runnable, long delayTime) {
        if (released.get()) {
            logI("already release");
        } else {
            handler.postDelayed(runnable, delayTime);
        }
    }

    private File ensureZipDir() {
        Context context = reportComponent.getContext();
        String reportSdkZipDir = ZIP_DIR_NAME + reportComponent.getSdkType();
        File zipDir = context.getExternalFilesDir(reportSdkZipDir);

        boolean isFile = false;

        // Falls back to private internal storage when getExternalFilesDir gave no directory or the
        // app lacks WRITE_EXTERNAL_STORAGE.
        if (zipDir == null || context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_DENIED) {
            zipDir = context.getDir(reportSdkZipDir, Context.MODE_PRIVATE);
        }
        File file = new File(zipDir.getAbsolutePath());
        // A plain file at the path counts as existing content; a directory counts only when it
        // lists at least one entry.
        if (file.isFile()) {
            isFile = file.exists();
        } else {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                isFile = true;
            }
        }

        // Existing content is deleted recursively, so each new manager starts with an empty
        // directory; mkdirs then recreates it and its result is ignored.
        if (isFile) {
            IoUtils.deleteRecursively(zipDir);
        }
        // noinspection ResultOfMethodCallIgnored
        zipDir.mkdirs();
        return zipDir;
    }

    private void logE(String message) {
        LogDispatcher.logError(reportComponent.getSdkType(), TAG, "report : " + threadName + " , " + message);
    }

    private void logI(String message) {
        LogDispatcher.logInfo(reportComponent.getSdkType(), TAG, "report : " + threadName + " , " + message);
    }

    /**
     * Returns NONE if the event is rejected, otherwise the frequency limiter's delay, which is 0
     * for events that are not frequency events. A negative delay from the limiter is returned as
     * is without dispatching. The delay is only reported back; the dispatch task itself is posted
     * right away.
     */
    public long addEvent(AbsEvent event) {
        if (event == null) {
            return NONE;
        }
        if (released.get()) {
            return NONE;
        }
        //重复事件拦截
        if (uniqueController.isDuplicate(event)) {
            return NONE;
        }
        //设置上报时间
        if (event.getTime() <= 0) {
            // Only events without a positive time are stamped, so a time the caller supplied is
            // kept.
            event.setTime(getEventTimestamp());
        }
        //设置UID
        if (uid > 0) {
            // The last positive uid from configBaseInfo overrides whatever the event held.
            event.setUid(uid);
        }
        //设置CID
        if (cid > 0) {
            event.setCid(cid);
        }
        long delayTime = 0;
        if (event instanceof AbsFrequencyEvent) {
            //频率事件拦截
            delayTime = frequencyController.checkFrequency((AbsFrequencyEvent) event);
        }
        if (delayTime < 0) {
            return delayTime;
        }
        //分发事件
        if (runOnWorkThread(new DispatchEventTask(this, event))) {
            return delayTime;
        }
        // Reached when the post fails or the manager was released between the earlier check and
        // now.
        return NONE;
    }

    public void setServerStartTime(long serverStartTime) {
        if (serverStartTime <= 0) {
            return;
        }
        // Example: serverStartTime 1000000 with elapsedRealtime 400 gives diffTime 999600, so at
        // elapsedRealtime 1400 getEventTimestamp returns 1001000.
        diffTime = serverStartTime - SystemClock.elapsedRealtime();
    }

    public void configBaseInfo(long cid, long uid) {
        // Stored even when zero, which turns off stamping in addEvent; reporters are told only
        // when both values are positive.
        this.uid = uid;
        this.cid = cid;
        logI(" cid : " + cid + " , uid : " + uid);
        if (cid > 0 && uid > 0) {
            runOnWorkThread(new ConfigBaseInfoTask(this, cid, uid));
        }
    }

    public long getEventTimestamp() {
        if (diffTime != -1) {
            return SystemClock.elapsedRealtime() + diffTime;
        }
        return System.currentTimeMillis();
    }

    public void setSessionId(String sessionId) {
        runOnWorkThread(new SetSessionIdTask(this, sessionId));
        logI("session id " + sessionId);
    }

    public void setupCycleEventTrackers(HashMap<Class, AbsEventTracker> trackerMap) {
        setupEventTrackers(CycleEventReporter.class, trackerMap);
    }

    public void setupHeartbeatEventClass(Class heartbeatEventClass, String eventName) {
        HashMap<Class, AbsEventTracker> trackerMap = new HashMap<>();
        // Wraps the single heartbeat class in a new map whose tracker carries eventName, then
        // passes it on like the other setup methods.
        HeartbeatEventTracker tracker = new HeartbeatEventTracker();
        tracker.setEventName(eventName);
        trackerMap.put(heartbeatEventClass, tracker);
        setupEventTrackers(HeartbeatReporter.class, trackerMap);
    }

    public void setupImmediatelyEventTrackers(HashMap<Class, AbsEventTracker> trackerMap) {
        setupEventTrackers(ImmediatelyEventReporter.class, trackerMap);
    }

    private void setupEventTrackers(Class reportClass, HashMap<Class, AbsEventTracker> trackerMap) {
        runOnWorkThread(new SetupTrackersTask(this, reportClass, trackerMap));
    }

    @SuppressWarnings("unchecked")
    public void setupTrackers(Class reportClass, HashMap trackerMap) {
        // reportClass must be one of the three reporter classes registered in the constructor.
        AbsEventReport report = reportMap.get(reportClass);
        if (report == null) {
            logE("setupTrackers err , reportClass is not support");
            return;
        }
        report.setupTrackers(trackerMap);
    }

    public void startMonitors() {
        for (AbsEventReport absEventReport : reportMap.values()) {
            absEventReport.startMonitor();
        }
    }

    /**
     * 释放所有上报器
     */
    public void releaseReports() {
        for (AbsEventReport absEventReport : reportMap.values()) {
            absEventReport.release();
        }
    }

    public void dispatchEvent(AbsEvent event) {
        // The event chooses its reporter through reportClass; a class missing from reportMap is
        // logged and the event dropped.
        Class cls = event.reportClass();
        AbsEventReport absEventReport = reportMap.get(cls);
        if (absEventReport == null) {
            logE("cannot find report , event : " + event);
            return;
        }
        absEventReport.addEvent(event);
    }

    public void applySessionId(String sessionId) {
        for (AbsEventReport absEventReport : reportMap.values()) {
            absEventReport.setSessionId(sessionId);
        }
    }

    public void configReports(long cid, long uid) {
        for (AbsEventReport absEventReport : reportMap.values()) {
            absEventReport.configBaseInfo(cid, uid);
        }
    }

    /**
     * 释放上报器，并在等待一段时间后退出工作线程
     */
    public void release() {
        // Removing the map entry under the class lock lets createInstance build a fresh manager
        // for the same sdkType, with its own thread, right after this call.
        synchronized (ReportManager.class) {
            REPORT_MANAGER_MAP.remove(reportComponent.getSdkType());
            LogDispatcher.unregister(reportComponent);
        }
        runOnWorkThread(new ReleaseTask(this));
        // The worker keeps running for 30000 ms after ReleaseTask is queued; until quitWorker sets
        // released, new posts are still accepted.
        runOnWorkThread(new QuitWorkerTask(this), WAIT_QUIT_TIME);
        logI("release");
    }

    @SuppressLint("NewApi")
    public void quitWorker() {
        // Set before the looper stops, so later runOnWorkThread calls are refused instead of
        // posting to a stopped looper.
        released.set(true);
        if (handler != null) {
            // quitSafely, available from API 18, still delivers messages already due and drops
            // ones due later; older versions use quit, which drops all pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handler.getLooper().quitSafely();
            } else {
                handler.getLooper().quit();
            }
        }
    }
}
