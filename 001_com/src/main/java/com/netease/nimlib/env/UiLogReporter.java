/*
 * Singleton reporter that sends UI logs under the module name "ui"; reportPush tags each log with
 * "push" through the base report method.
 */
package com.netease.nimlib.env;

/**
 * 上报UI日志
 */
public class UiLogReporter extends BaseReporter {

    public static UiLogReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    String getModuleName() {
        return "ui";
    }

    public void reportPush(String log) {
        super.report(log, "push");
    }

    private static class InstanceHolder {
        private final static UiLogReporter INSTANCE = new UiLogReporter();
    }
}
