/*
 * Sends entries to a MappingWriter instead of the plain file. Each shrink pass opens that writer
 * with a sibling path built from the log file name.
 */
package com.netease.nimlib.log;

import com.netease.nimlib.log.mapping.MappingWriter;
import com.netease.nimlib.log.logger.util.LogFiles;

import java.io.File;

public class MappingFileLogger extends FileLogger {

    private MappingWriter mappingWriter;

    @Override
    void write(String log) {
        // Until the first shrink pass opens the writer, entries are dropped here.
        if (mappingWriter != null) {
            mappingWriter.write(log);
        }
    }

    @Override
    void shrink(boolean page) {
        super.shrink(page);
        String logPath = this.logPath;
        String trimLogPath = logPath.substring(0, logPath.lastIndexOf(File.separator));
        String logFileName = LogFiles.getFileName(this.logPath);
        final String mapped;
        if (LogFiles.hasExtension(logFileName)) {
            String prefix = LogFiles.getNameWithoutExtension(logFileName);
            String suffix = LogFiles.getExtension(logFileName);
            // For example, with log path /a/b/nim.log split into nim and log, the target is
            // /a/b/nim_mapped.log.
            mapped = trimLogPath + File.separator + prefix + "_mapped" + "." + suffix;
        } else {
            mapped = trimLogPath + File.separator + logFileName + "_mapped";
        }
        if (mappingWriter == null) {
            mappingWriter = new MappingWriter();
        }
        // The writer is opened after the parent shrink, whether or not page is true.
        mappingWriter.open(mapped, logPath);
    }

    @Override
    void flushInternal() {
        if (mappingWriter != null) {
            mappingWriter.flush();
        }
    }
}
