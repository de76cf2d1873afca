/*
 * Carries a logger and a shrink flag onto the logger's executor, where run passes them to
 * AbstractLogger.startShrink.
 */
package com.netease.nimlib.log;

public final class ShrinkRunnable implements Runnable {
    private final boolean shrink;
    private final AbstractLogger logger;


    public ShrinkRunnable(AbstractLogger logger, boolean shrink) {
        this.logger = logger;
        this.shrink = shrink;
    }

    @Override
    public final void run() {
        AbstractLogger.startShrink(logger, shrink);
    }
}
