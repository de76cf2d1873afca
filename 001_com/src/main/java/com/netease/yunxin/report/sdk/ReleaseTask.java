/*
 * Runnable that calls releaseReports on the worker thread, releasing each reporter the manager
 * holds.
 */
package com.netease.yunxin.report.sdk;

public final class ReleaseTask implements java.lang.Runnable {
  private final ReportManager manager;

  public ReleaseTask(final ReportManager manager) {
    this.manager = manager;
  }

  @Override
  public final void run() {
    manager.releaseReports();
  }

}
