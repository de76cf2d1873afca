/*
 * Delayed runnable that marks the manager released and stops its worker looper via quitWorker.
 */
package com.netease.yunxin.report.sdk;

public final class QuitWorkerTask implements java.lang.Runnable {
  private final ReportManager manager;

  public QuitWorkerTask(final ReportManager manager) {
    this.manager = manager;
  }

  @Override
  public final void run() {
    manager.quitWorker();
  }

}
