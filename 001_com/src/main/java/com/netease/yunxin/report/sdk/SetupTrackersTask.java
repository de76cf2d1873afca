/*
 * Runnable that installs a tracker map on the reporter registered under reportClass; the raw
 * HashMap is passed on unchecked, and an unknown reportClass only logs an error.
 */
package com.netease.yunxin.report.sdk;

import java.util.HashMap;

public final class SetupTrackersTask implements java.lang.Runnable {
  private final ReportManager manager;

  private final Class reportClass;

  private final HashMap trackerMap;

  public SetupTrackersTask(final ReportManager manager, final Class reportClass, final HashMap trackerMap) {

    this.manager = manager;

    this.reportClass = reportClass;
    this.trackerMap = trackerMap;
  }

  @Override
  public final void run() {
    manager.setupTrackers(reportClass, trackerMap);
  }

}
