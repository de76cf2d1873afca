/*
 * Runnable with a fixed deadline, taken once at construction as SystemClock.elapsedRealtime() plus
 * the delay. Tasks compare by that deadline, so earlier deadlines sort first. cancel only sets a
 * flag.
 */
package com.netease.nimlib.net.channel.pipeline;

import android.os.SystemClock;

/**
 * 调度任务
 */
public abstract class ScheduledTask implements Comparable, Runnable {

	private final long delay;

	private final long deadline;

	private boolean cancelled;

	public ScheduledTask(long delay) {
		this.delay = delay;
		this.deadline = SystemClock.elapsedRealtime() + delay;
	}

	public long getDelay() {
		return delay;
	}

	public long getDeadline() {
		return deadline;
	}

	public void cancel() {
		this.cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public int compareDeadline(ScheduledTask other) {
		if (deadline == other.deadline) {
			return 0;
		}

		// Compared directly rather than by subtraction, so a large difference between deadlines
		// cannot overflow an int.
		return deadline > other.deadline ? 1 : -1;
	}

	@Override
	public int compareTo(Object other) {
		return compareDeadline((ScheduledTask) other);
	}
}
