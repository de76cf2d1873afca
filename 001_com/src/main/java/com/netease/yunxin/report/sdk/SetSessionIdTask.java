/*
 * Runnable that hands a session id to applySessionId on the worker thread, which passes it on to
 * every reporter.
 */
package com.netease.yunxin.report.sdk;

public final class SetSessionIdTask implements java.lang.Runnable {
  private final ReportManager manager;

  private final String sessionId;

  public SetSessionIdTask(final ReportManager manager, final String sessionId) {
    this.manager = manager;
    this.sessionId = sessionId;
  }

  @Override
  public final void run() {
    manager.applySessionId(sessionId);
  }

}
