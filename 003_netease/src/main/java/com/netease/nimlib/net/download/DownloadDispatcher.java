/*
 * Fans out download events for a URL to every task registered for that URL in DownloadHelper. Each
 * notify method looks up the tasks on the calling thread, then posts one Runnable to a shared
 * Handler that calls each listener of a non-cancelled task. When the lookup returns null, nothing
 * is posted. Progress is rate-limited per dispatcher instance, and a successful finish reports
 * metrics for each distinct file name before any listener is told.
 */
package com.netease.nimlib.net.download;

import android.os.Handler;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.concurrent.handler.HandlerProvider;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.resource.metrics.MetricsReporter;
import com.netease.nimlib.util.TimeUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DownloadDispatcher implements DownloadCallback {

    /**
     * Static, so one handler serves all dispatchers. It is fetched at class initialisation, so
     * NimConfig.getContext() must be available before first use.
     */
    private static final Handler mainHandler = HandlerProvider.getHandler(NimConfig.getContext());

    private String taskUrl;
    private String filePath;

    DownloadDispatcher(String taskUrl, String filePath) {
        this.taskUrl = taskUrl;
        this.filePath = filePath;
    }

    @Override
    public void notifyStart(final String url) {
        dispatchStart(url);
    }

    @Override
    public void notifyOk(final String url) {
        dispatchOk(url);
    }

    @Override
    public void notifyFail(final String url, final String message) {
        dispatchFail(url, message);
    }

    @Override
    public void notifyProgress(final String url, final long progress) {
        dispatchProgress(url, progress);
    }

    @Override
    public void notifyLength(String url, long length) {
        dispatchLength(url, length);
    }

    @Override
    public void notifyExpire(final String url, final String message) {
        dispatchExpire(url, message);
    }

    /**
     * The task list is captured at lookup time, so tasks registered after the post are not
     * notified. Cancellation is checked when the Runnable runs, so a task cancelled between post
     * and run is skipped.
     */
    private void dispatchExpire(String url, final String message) {
        final List<DownloadTask> tasks = findListeners(url);
        if (tasks == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isCancelled()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onExpire(task, message);
                    }
                }
            }
        });
    }

    private void dispatchStart(String url) {
        final List<DownloadTask> tasks = findListeners(url);
        if (tasks == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isCancelled()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onStart(task);
                    }
                }
            }
        });
    }

    private void dispatchLength(String url, final long length) {
        final List<DownloadTask> tasks = findListeners(url);
        if (tasks == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isCancelled()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onGetLength(task, length);
                    }
                }
            }
        });
    }

    /**
     * Shared by every URL this instance dispatches, and written only when tasks were found.
     */
    private long lastProgressTime = 0;

    private void dispatchProgress(String url, final long progress) {
        long now = TimeUtils.now();
        // Progress updates are throttled to one every 200 ms
        if (now - lastProgressTime < 200) {
            return;
        }
        // Example: events at 1000, 1150 and 1250 deliver only 1000 and 1250. Because the field
        // starts at 0, the first event passes.
        final List<DownloadTask> tasks = findListeners(url);
        if (tasks == null) {
            return;
        }

        // Set after the lookup, so an event with no tasks does not open a throttle window.
        lastProgressTime = now;

        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isCancelled()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onProgress(task, progress);
                    }
                }

                // The per-URL progress listener gets the same throttled values, whether or not any
                // task was cancelled.
                DownloadProgressListener downloadProgressListener = DownloadHelper.getInstance().getProgressListener(url);
                if (downloadProgressListener!= null) {
                    downloadProgressListener.onProgress(progress);
                }
            }
        });
    }

    private void dispatchOk(final String url) {
        final List<DownloadTask> tasks = findListeners(url);
        if (tasks == null) {
            return;
        }

        // Runs synchronously on the calling thread before the post and ignores cancellation, so
        // cancelled tasks still add their file names.
        reportCompleted(url, tasks);

        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isCancelled()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onOK(task);
                    }
                }
            }
        });
    }


    private void dispatchFail(String url, final String message) {
        final List<DownloadTask> tasks = findListeners(url);
        if (tasks == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isCancelled()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onFail(task, message);
                    }
                }
            }
        });
    }

    private List<DownloadTask> findListeners(String url) {
        return DownloadHelper.getInstance().getTasks(url);
    }

    /**
     * Deduplicates file names first. Example: tasks named a, a and b give two names, one report
     * and one reportLast. An empty list reports nothing.
     */
    private synchronized void reportCompleted(String resUrl, List<DownloadTask> listeners) {
        Set<String> fileNames = new HashSet<>();
        for (int i = 0; i < listeners.size(); i++) {
            fileNames.add(listeners.get(i).getFileName());
        }

        // The last distinct file name is reported differently from the others
        int i = 0;
        // HashSet order is unspecified, so which name receives reportLast is not fixed.
        for (String fileName : fileNames) {
            i++;
            if (i == fileNames.size()) {
                MetricsReporter.reportLast(filePath, fileName);
            } else {
                MetricsReporter.report(filePath, fileName);
            }
        }
    }

    /**
     * A Throwable from any listener is caught and only its message is logged. It also ends that
     * Runnable's loop, so the remaining tasks for that event are not notified.
     */
    private void postToMain(Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable throwable) {
                    NimLog.d("RES", "download listener exception: " + throwable.getMessage());
                }
            }
        });
    }
}
