/*
 * Appends each formatted entry to the log file. A shrink request with page true hands the file and
 * its maximum and target sizes to LogFiles.shrinkFile.
 */
package com.netease.nimlib.log;

import com.netease.nimlib.log.logger.util.LogFiles;

public class FileLogger extends AbstractLogger {

    @Override
    void write(String log) {
        LogFiles.appendLog(log, logPath);
    }

    @Override
    void shrink(boolean page) {
        if (page) {
            LogFiles.shrinkFile(logPath, maxFileSize, targetSize);
            info("Log", "shrink log success");
        }
    }

    @Override
    void flushInternal() {

    }
}
