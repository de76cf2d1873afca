/*
 * Holds one download request: URL, task key, listener, resume offset and transfer settings, plus a
 * cancelled flag that the dispatcher checks before each listener call. The unique id is fixed at
 * construction from the task key and an id derived from the URL.
 */
package com.netease.nimlib.net.download.cache;

import com.netease.nimlib.report.model.DownloadSource;
import com.netease.nimlib.util.IdUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务，包含url、监听器及请求参数
 */
public class DownloadTask {

	private String url;

	/**
	 * Set only by cancel and never cleared.
	 */
	private boolean cancelled = false;

	private String tag;

	private DownloadTaskListener listener;

	private String taskKey;

	private String uniqueId;

	private long resumeOffset = 0L;

	private boolean resumable = true;

	/**
	 * Final, and getHeaders returns this same map, so changes made through the returned map change
	 * the task's headers.
	 */
	private final Map<String, String> headers = new HashMap<>();

	/**
	 * Defaults of 3 retries and 5000 match those of HttpDownloader.DownloadRequest.Builder.
	 */
	private int retryCount = 3;

	private int timeout = 5000;

	private DownloadSource source = DownloadSource.CDN;

	public boolean isResumable() {
		return resumable;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getTimeout() {
		return timeout;
	}

	public DownloadSource getSource() {
		return source;
	}

	/**
	 * @param url 下载地址
	 * @param taskKey 任务key
	 * @param listener {@link DownloadTaskListener} callback
	 */
	public DownloadTask(String url, String taskKey, DownloadTaskListener listener) {
		this(url, taskKey, listener, 0L);
	}

	/**
	 * @param url 下载地址
	 * @param taskKey 任务key
	 * @param listener {@link DownloadTaskListener} callback
	 * @param offset 下载开始位置
	 */
	public DownloadTask(String url, String taskKey, DownloadTaskListener listener, long offset) {
		this.url = url;
		this.taskKey = taskKey;
		this.listener = listener;
		this.resumeOffset = offset;
		// setUrl and reconfigure change url but never this id, which keeps the URL given here.
		this.uniqueId = taskKey + "@url#" + IdUtils.toId(url);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public long getResumeOffset() {
		return resumeOffset;
	}

	public void setResumeOffset(long resumeOffset) {
		this.resumeOffset = resumeOffset;
	}

	public void cancel() {
		// The flag is set before onCancel runs, so the listener already sees isCancelled() as
		// true.
		this.cancelled = true;
		if (this.listener != null) {
			this.listener.onCancel(this);
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public DownloadTaskListener getListener() {
		return listener;
	}

	/**
	 * @return 获取tag{@link #setTag(String)}
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 设置tag
     */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Headers are merged: earlier keys stay unless overwritten, and a null map leaves them
	 * unchanged. The listener is replaced even by null, which makes the dispatcher skip this task.
	 */
	public void reconfigure(String url, boolean resumable, Map<String, String> headers, int retryCount, int timeout, DownloadTaskListener listener, DownloadSource source) {
		this.url = url;
		this.resumable = resumable;
		if (headers != null) {
			this.headers.putAll(headers);
		}
		this.retryCount = retryCount;
		this.timeout = timeout;
		this.listener = listener;
		this.source = source;
	}
}
