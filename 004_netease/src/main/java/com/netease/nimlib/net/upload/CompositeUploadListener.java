/*
 * Fans out upload callbacks to a list of listeners and records when the upload reaches an end
 * state. The constructor seeds the list with one listener, and addListener appends more. Each
 * callback walks the list in insertion order. Success, error and cancel set the finished flag only
 * after every listener has been told, while progress leaves it alone.
 */
package com.netease.nimlib.net.upload;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeUploadListener implements UploadListener {

    /**
     * Every method here is synchronized on this object, so appending a listener never overlaps
     * with a dispatch loop.
     */
    private final List<UploadListener> listeners;

    private boolean finished = false;

    public CompositeUploadListener(UploadListener uploadListener) {
        this.listeners = new ArrayList<>();
        this.addListener(uploadListener);
    }

    public synchronized void addListener(UploadListener uploadListener) {
        listeners.add(uploadListener);
    }

    @Override
    public synchronized void onProgress(Object tag, long current, long amount) {
        for (UploadListener listener : listeners) {
            listener.onProgress(tag, current, amount);
        }
    }

    @Override
    public synchronized void onSuccess(Object tag, String url) {
        for (UploadListener listener : listeners) {
            listener.onSuccess(tag, url);
        }
        markFinished();
    }

    @Override
    public synchronized void onError(Object tag, int error, HAvailableFCSErrorCode hAvailableFCSErrorCode, String msg, Throwable e) {
        for (UploadListener listener : listeners) {
            listener.onError(tag, error, hAvailableFCSErrorCode, msg, e);
        }
        markFinished();
    }

    @Override
    public synchronized void onCancel(Object tag) {
        for (UploadListener listener : listeners) {
            listener.onCancel(tag);
        }
        markFinished();
    }

    /**
     * This is also public, so callers can mark the upload finished without any listener being
     * notified.
     */
    public synchronized void markFinished() {
        finished = true;
    }

    public synchronized boolean isFinished() {
        return finished;
    }
}
