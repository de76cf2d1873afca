/*
 * Sends lines through a FileLogWriter opened on a "_mapped" companion path next to the current log
 * file. When no writer exists, it appends to the file directly. The writer is opened after the
 * base onInit settles logFilePath, reopened through onFileChanged whenever rolling switches files,
 * and flushed by onFlush.
 */
package com.netease.nimlib.log.writer;

import android.text.TextUtils;

import com.netease.nimlib.log.mapped.FileLogWriter;
import com.netease.nimlib.log.writer.file.FileNames;

import java.io.File;

public class MappedFileLogger extends FileLogger {

    private FileLogWriter fileWriter;


    @Override
    void onInit(boolean immediateShrink) {
        // The base runs first, so logFilePath already names the newly started file when the writer
        // opens.
        super.onInit(immediateShrink);
        initMappedWriter();
    }

    @Override
    void onWrite(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Rolling happens before the write, so onFileChanged can reopen the writer on the new file
        // first.
        RollingLogWriter.RollResult result = rollFileIfNeeded();
        if (this.fileWriter != null) {
            this.fileWriter.write(content);
        } else {
            if (result != null && !TextUtils.isEmpty(logFilePath)) {
                FileNames.appendToFile(content, this.logFilePath);
            }
        }
    }

    @Override
    void onFlush() {
        if (this.fileWriter != null) {
            this.fileWriter.flush();
        }
    }

    @Override
    protected void onFileChanged() {
        initMappedWriter();
    }

    /**
     * Skips when no path is set. An existing writer is closed and reused; otherwise one is
     * created. It is then opened on the companion path, with the real log path.
     */
    private void initMappedWriter() {
        if (TextUtils.isEmpty(logFilePath)) {
            return;
        }
        String filePath = this.logFilePath;
        String memFilePathStr = getMappedPath(filePath);
        if (this.fileWriter != null) {
            this.fileWriter.close();
        } else {
            this.fileWriter = new FileLogWriter();
        }
        this.fileWriter.open(memFilePathStr, filePath);

    }

    /**
     * Example: ".../nim_sdk/a.log" gives ".../nim_sdk/a_mapped.log", and a name without an
     * extension gets "_mapped" appended. filePath must contain File.separator for the directory
     * cut.
     */
    private String getMappedPath(String filePath) {
        String dirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
        String fileName = FileNames.getFileName(filePath);
        if (FileNames.hasExtension(fileName)) {
            StringBuffer mappedPath = new StringBuffer();
            String prefix = FileNames.getNameWithoutExtension(fileName);
            String suffix = FileNames.getExtension(fileName);
            mappedPath.append(dirPath).append(File.separator).append(prefix).append("_mapped").append(".").append(suffix);
            return mappedPath.toString();
        }
        StringBuffer mappedPath = new StringBuffer();
        mappedPath.append(dirPath).append(File.separator).append(fileName).append("_mapped");
        return mappedPath.toString();
    }
}
