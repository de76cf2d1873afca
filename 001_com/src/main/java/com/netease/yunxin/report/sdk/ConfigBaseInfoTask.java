/*
 * Runnable posted to the manager's worker thread that forwards one cid and uid pair to every
 * reporter through configReports.
 */
package com.netease.yunxin.report.sdk;

public final class ConfigBaseInfoTask implements java.lang.Runnable {
  private final ReportManager manager;

  private final long cid;

  private final long uid;

  public ConfigBaseInfoTask(final ReportManager manager, final long cid, final long uid) {

    this.manager = manager;

    this.cid = cid;
    this.uid = uid;
  }

  @Override
  public final void run() {
    manager.configReports(cid, uid);
  }

}
