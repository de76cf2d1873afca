package com.netease.nimlib.push.net;

/**
 * A keep-alive clock of the link: a subclass sets the next check point, by a handler or an alarm,
 * and removes it; at the check point onCheckPoint runs.
 */
public abstract class KeepAliveScheduler {

    /**
     * @param delay ms until the next check point
     */
    protected abstract void scheduleCheckPoint(long delay);

    protected abstract void removeCheckPoint();

    protected abstract void onCheckPoint();
}
