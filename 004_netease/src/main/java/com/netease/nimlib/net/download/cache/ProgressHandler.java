package com.netease.nimlib.net.download.cache;

/**
 * The progress of one running download, as its dispatcher last posted it. A task that joins the
 * download later starts from it.
 */
public class ProgressHandler {

    private volatile long progress;

    public void update(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }
}
