/*
 * Holds the one-time outcome of an asynchronous channel operation and notifies listeners on the
 * channel's event loop. Completion is success (a value, or the SUCCESS marker when the value is
 * null), failure (a cause), or cancellation (the CANCELED marker). Listeners run at once when the
 * caller is already on the loop and are otherwise posted to it. A listener added after completion
 * is called immediately.
 */
package com.netease.nimlib.net.channel.pipeline;

import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.executor.ExecutorHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管道异步结果
 */
public class ChannelFuture {

	private static final Result SUCCESS = new Result("SUCCESS");

	private static final Result CANCELED = new Result("CANCELED");

	private final CopyOnWriteArrayList<ChannelFutureListener> listeners = new CopyOnWriteArrayList<>();

	private volatile Object result;

	private volatile Throwable cause;

	private EventLoop eventLoop;

	private ChannelContext context;

	public ChannelFuture(ChannelContext context) {
		this.context = context;
		// The loop is fixed at construction; every listener callback is routed through it.
		this.eventLoop = context.getPipeline().getEventLoop();
	}

	public ChannelContext getContext() {
		return context;
	}

	/**
	 * 添加监听器
	 */
	public void addListener(ChannelFutureListener listener) {
		// addIfAbsent skips a duplicate listener, so it is neither stored nor notified twice.
		if (listeners.addIfAbsent(listener)) {
			notifyListener(listener);
		}
	}

	/**
	 * 移除所有监听器
	 */
	public void removeListeners() {
		listeners.clear();
	}

	/**
	 * 设置异步结果为成功
	 */
	public void setSuccess(Object result) {
		// Null is replaced with a marker so that isDone still sees a result.
		this.result = result == null ? SUCCESS : result;

		this.cause = null;

		notifyListeners();
	}

	/**
	 * 设置异步结果为失败
	 */
	public void setFailure(Throwable cause) {
		this.cause = cause;

		notifyListeners();
	}

	/**
	 * 获取失败原因
	 */
	public Throwable getCause() {
		return cause;
	}

	/**
	 * 是否完成（完成分成功、失败、取消）
	 */
	public boolean isDone() {
		return result != null || cause != null;
	}

	/**
	 * 是否成功
	 */
	public boolean isSuccess() {
		// This is also true before completion, since neither a cause nor CANCELED is set yet;
		// check isDone first.
		return cause == null && result != CANCELED;
	}

	/**
	 * 是否取消
	 */
	public boolean isCancelled() {
		return result == CANCELED;
	}

	/**
	 * 取消执行
	 */
	public boolean cancel() {
		if (isDone()) {
			return false;
		}

		// Re-checked under the lock so two concurrent cancel calls cannot both return true.
		synchronized (this) {
			if (isDone()) {
				return false;
			}

			result = CANCELED;
		}

		notifyListeners();

		return true;
	}

	private void notifyListeners() {
		if (eventLoop.isInEventLoop()) {
			notifyListenersNow();
		} else {
			ExecutorHelper.execute(eventLoop, new Runnable() {
				@Override
				public void run() {
					notifyListenersNow();
				}
			});
		}
	}

	private void notifyListenersNow() {
		for (ChannelFutureListener listener : listeners) {
			listener.onComplete(this);
		}
	}

	private void notifyListener(final ChannelFutureListener listener) {
		// Before completion nothing runs here; the later notifyListeners call reaches this
		// listener.
		if (!isDone()) {
			return;
		}

		if (eventLoop.isInEventLoop()) {
			listener.onComplete(this);
		} else {
			ExecutorHelper.execute(eventLoop, new Runnable() {
				@Override
				public void run() {
					listener.onComplete(ChannelFuture.this);
				}
			});
		}
	}

	private static final class Result {

		String label;

		Result(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return "ChannelFutureResult " + label;
		}
	}

	@Override
	public String toString() {
		return "ChannelFuture{" +
				"" + super.toString() +
				", result=" + result +
				", cause=" + cause +
				'}';
	}
}
