/*
 * Wraps one engine so its task can be handed to anything that runs a Runnable.
 */
package com.netease.nrtc.internal;

public final class MediaEngineRunnable implements Runnable {
    private final NEMediaEngine engine;

    public MediaEngineRunnable(NEMediaEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        NEMediaEngine.runEngineTask(engine);
    }
}
