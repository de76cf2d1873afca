/*
 * Returns the HighAvailableTool held by the HighAvailableManager. If the manager is not
 * initialized yet, it starts init and blocks the calling thread for up to 3 seconds until the init
 * callback fires. Every failure path (no manager, timeout, interrupt, callback error or a
 * still-null tool) logs and returns null, so callers must handle null.
 */
package com.netease.nimlib.highavailable;

import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nimlib.log.NimLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Utilities to read the HighAvailableTool facade.
 * <p>未初始化时会同步等待初始化完成（最多 3 秒）</p>
 */
public final class HighAvailableToolHelper {
    public static HighAvailableTool getTool() {
        HighAvailableManager manager = HighAvailableManager.getInstance();
        if (manager == null) {
            NimLog.e("HighAvailableDnsHelper", "getToolSync manager is null");
            return null;
        }
        // An initialized manager is answered at once without waiting; a null tool at this point is
        // treated as failure rather than triggering a re-init.
        if (manager.isInitialized()) {
            HighAvailableTool tool = manager.getTool();
            if (tool != null) {
                return tool;
            }
            NimLog.e("HighAvailableDnsHelper", "getToolSync tool is null when manager initialized");
            return null;
        }
        // The latch is released from the init callback. errorRef carries anything the callback saw
        // back to this waiting thread.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Throwable> errorRef = new AtomicReference<>(null);
        try {
            manager.init(new HighAvailableVoidCallback() {
                @Override
                public void onCallBack() {
                    try {
                        if (manager.getTool() == null) {
                            errorRef.set(new IllegalStateException("HighAvailableTool is null after init"));
                        }
                    } catch (Throwable t) {
                        errorRef.set(t);
                    } finally {
                        // The countdown sits in finally so the waiter is released even when
                        // reading the tool throws inside the callback.
                        latch.countDown();
                    }
                }
            });
            // On timeout the caller gets null at once. A late callback can still count down the
            // latch, but that has no further effect.
            if (!latch.await(3000, TimeUnit.MILLISECONDS)) {
                NimLog.e("HighAvailableDnsHelper", "getToolSync timeout");
                return null;
            }
            Throwable error = errorRef.get();
            if (error != null) {
                NimLog.e("HighAvailableDnsHelper", "getToolSync init failed", error);
                return null;
            }
            // The tool is read again after the callback, because the callback only records an
            // error and does not pass the tool across.
            HighAvailableTool tool = manager.getTool();
            if (tool == null) {
                NimLog.e("HighAvailableDnsHelper", "getToolSync tool is still null");
            }
            return tool;
        } catch (InterruptedException e1) {
            // The interrupt flag is restored so code further up the stack can still see that this
            // thread was interrupted.
            Thread.currentThread().interrupt();
            NimLog.e("HighAvailableDnsHelper", "getToolSync interrupted", e1);
            return null;
        } catch (Throwable e2) {
            NimLog.e("HighAvailableDnsHelper", "getToolSync exception", e2);
            return null;
        }
    }
}
