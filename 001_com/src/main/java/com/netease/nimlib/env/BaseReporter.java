package com.netease.nimlib.env;

import com.netease.nimlib.log.NimLog;

/**
 * A reporter of one module's logs: each line goes to the SDK log, tagged with the module and the
 * kind of log.
 */
abstract class BaseReporter {

    abstract String getModuleName();

    void report(String log, String type) {
        NimLog.i(getModuleName() + "_" + type, log);
    }
}
