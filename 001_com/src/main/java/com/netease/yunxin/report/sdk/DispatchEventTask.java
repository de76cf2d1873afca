/*
 * Runnable that carries one event to the worker thread, where dispatchEvent routes it to the
 * reporter keyed by the event's reportClass.
 */
package com.netease.yunxin.report.sdk;

import com.netease.yunxin.report.sdk.event.AbsEvent;

public final class DispatchEventTask implements java.lang.Runnable {
  private final ReportManager manager;

  private final AbsEvent event;

  public DispatchEventTask(final ReportManager manager, final AbsEvent event) {

    this.manager = manager;

    this.event = event;
  }

  @Override
  public final void run() {
    manager.dispatchEvent(event);
  }

}
