/*
 * Runnable queued by the manager's constructor that calls startMonitors, starting each reporter's
 * monitor on the worker thread.
 */
package com.netease.yunxin.report.sdk;

public final class StartMonitorTask implements java.lang.Runnable {
  private final ReportManager manager;

  public StartMonitorTask(final ReportManager manager) {
    this.manager = manager;
  }

  @Override
  public final void run() {
    manager.startMonitors();
  }

}
