/*
 * Receives the download callbacks for one key and passes each event to every DownloadTask that
 * DownloadTaskManager holds under that key. Each notify method looks up the task list on the
 * calling thread. It then posts a runnable to a shared main-thread handler, which skips cancelled
 * tasks and tasks without a listener. Progress events are throttled by a timestamp kept per
 * dispatcher. Completion records the task keys against the file path before listeners are told.
 */
package com.netease.nimlib.net.download.cache;

import android.os.Handler;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.download.util.FileUtils;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.util.TimeUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handle file download status callback,
 * and notify the DownloadTask Listener after multiple download tasks use the same url cache
 */
class DownloadDispatcher implements DownloadCallback {

    private String key;

	/**
	 * File path that reportStats records the finished task keys against.
	 */
	private String filePath;

    /**
     * Static, so every dispatcher posts to the same main-thread handler; all listener callbacks
     * run on the main thread, in posting order.
     */
    private static final Handler handler = HandlerProvider.newMainHandler(NimConfig.getContext());

    DownloadDispatcher(String key, String filePath) {
        this.key = key;
		this.filePath = filePath;
    }

    /**
     * Each callback below only forwards to its notify method, so the callback thread does the
     * lookup and posting but never runs listener code.
     */
    @Override
    public void onStart2(String key) {
        notifyStart(key);
    }

    @Override
    public void onComplete(String key) {
        notifyComplete(key);
    }

    @Override
    public void onFail2(String key, String reason) {
        notifyFail(key, reason);
    }

    @Override
    public void onProgress2(String key, long bytes) {
        notifyProgress(key, bytes);
    }

    @Override
    public void onLength(String key, long length) {
        notifyLength(key, length);
    }

    @Override
    public void onExpire2(String key, String reason) {
        notifyExpire(key, reason);
    }

    private void notifyExpire(final String key, final String reason) {
		final List<DownloadTask> tasks;
		// A null list means no task is registered under the key, so nothing is posted.
		if ((tasks = findTasks(key)) == null) return;
        postToHandler(new Runnable() {
			@Override
			public void run() {
				for (DownloadTask task : tasks) {
					// Cancelled tasks and tasks whose listener is null are skipped; every notify
					// method applies this same filter.
					if (!task.isCancelled() && task.getListener() != null) {
						task.getListener().onExpire(task, reason);
					}
				}
			}
		});
    }

    private void notifyStart(final String key) {
		final List<DownloadTask> tasks;
		if ((tasks = findTasks(key)) == null) return;
        postToHandler(new Runnable() {
			@Override
			public void run() {
				for (DownloadTask task : tasks) {
					if (!task.isCancelled() && task.getListener() != null) {
						task.getListener().onStart(task);
					}
				}
			}
		});
    }

    private void notifyLength(final String key, final long length) {
		final List<DownloadTask> tasks;
		if ((tasks = findTasks(key)) == null) return;
        postToHandler(new Runnable() {
			@Override
			public void run() {
				for (DownloadTask task : tasks) {
					if (!task.isCancelled() && task.getListener() != null) {
						task.getListener().onGetLength(task, length);
					}
				}
			}
		});
    }

	/**
	 * Starts at 0, so the first progress event of a dispatcher passes the throttle.
	 */
	private long lastProgressTime = 0L;

    private void notifyProgress(final String key, final long progress) {
		long now = TimeUtils.now();
		//简单的控制下频率，200ms更新一次
		if (now - lastProgressTime >= 200) {
            final List<DownloadTask> tasks;
            if ((tasks = findTasks(key)) == null) {
                return;
            }
			// The timestamp moves only when tasks were found, so an empty lookup does not suppress
			// the next event.
			lastProgressTime = now;
			postToHandler(new Runnable() {
				@Override
				public void run() {
					for (DownloadTask task : tasks) {
						if (!task.isCancelled() && task.getListener() != null) {
							task.getListener().onProgress(task, progress);
						}
					}

					// After the task listeners, the ProgressHandler registered for the same key,
					// if any, also receives the byte count.
					ProgressHandler progressHandler = DownloadTaskManager.getInstance().getProgressHandler(key);
                    if (progressHandler != null) {
                        progressHandler.update(progress);
                    }
                }
            });
        }
    }

    private void notifyComplete(final String key) {
        final List<DownloadTask> tasks;
        if ((tasks = findTasks(key)) == null) return;
        // The keys are recorded synchronously on the callback thread before onOK is posted, so
        // listeners run after the record is written.
        reportStats(key, tasks);
        postToHandler(new Runnable() {
			@Override
			public void run() {
				for (DownloadTask task : tasks) {
					if (!task.isCancelled() && task.getListener() != null) {
						task.getListener().onOK(task);
					}
				}
			}
		});
    }

    private void notifyFail(final String key, final String reason) {
		final List<DownloadTask> tasks;
		if ((tasks = findTasks(key)) == null) return;
        postToHandler(new Runnable() {
			@Override
			public void run() {
				for (DownloadTask task : tasks) {
					if (!task.isCancelled() && task.getListener() != null) {
						task.getListener().onFail(task, reason);
					}
				}
			}
		});
    }

    private List<DownloadTask> findTasks(String key) {
        return DownloadTaskManager.getInstance().getTasks(key);
    }

    /**
     * Collapses the tasks to their distinct task keys and records each one against filePath,
     * flushing only on the last. Tasks keyed a, a, b record two keys with one flush. HashSet order
     * is unspecified, so any key may be the one that flushes.
     */
    private synchronized void reportStats(String key, List<DownloadTask> tasks) {
        Set<String> tKeys = new HashSet<>();
        for (int i = 0; i < tasks.size(); i++) {
            tKeys.add(tasks.get(i).getTaskKey());
        }

        int index = 0;
        for (String taskKey : tKeys) {
            index++;
            /*
             * flush只让最后一个key来做
             */
            if (index == tKeys.size()) {
                FileUtils.recordKeyAndFlush(filePath, taskKey);
            } else {
                FileUtils.recordKey(filePath, taskKey);
            }
        }
    }

    /**
     * Catches any Throwable from listener code and logs it at debug level, so one failing listener
     * does not reach the main looper.
     */
    private void postToHandler(final Runnable task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Throwable t) {
					NimLog.d("RES", "download listener exception: " + t.getMessage());
				}
			}
		});
    }
}
