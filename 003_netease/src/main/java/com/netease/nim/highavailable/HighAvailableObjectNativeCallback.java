/*
 * Declares three notifications: environment start, a log string, and raw exception-report data.
 */
package com.netease.nim.highavailable;

interface HighAvailableObjectNativeCallback {
	void onStartEnvironmentCallBack();
	void onLog(String log);
	void onExceptionDataReport(String rawData);
}
