/*
 * Parses a text listing of CPU usage, read from the file at the given path, into a CpuInfo. Each
 * non-empty trimmed line goes to two parsers. One looks for a summary line with '%cpu' and '%idle'
 * tokens and computes the overall busy fraction. The other first finds the CPU and THREAD column
 * positions on a header line, then records a CpuThreadInfo for each later row whose first field is
 * this process's id. Both parsers keep their progress in the CpuInfo being filled, so a header
 * must precede the rows it describes.
 */
package com.netease.nrtc.monitor;

import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class CpuInfoReader {

    /**
     * Accumulates results; the flag and the -1 column sentinels record which parts of the listing
     * have already been found.
     */
    public static class CpuInfo {
        private boolean hasTotalCpuUsage;
        private float totalCpuUsage;

        private int cpuColumn = -1;
        private int threadColumn = -1;

        private List<CpuThreadInfo> threads = new LinkedList<>();

        void setTotalCpuUsage(float totalCpuUsage) {
            this.totalCpuUsage = totalCpuUsage;
            this.hasTotalCpuUsage = true;
        }

        void setColumns(int cpuColumn, int threadColumn) {
            this.cpuColumn = cpuColumn;
            this.threadColumn = threadColumn;
        }

        void addThread(String threadName, float cpu) {
            threads.add(new CpuThreadInfo(threadName, cpu));
        }

        boolean hasTotalCpuUsage() {
            return hasTotalCpuUsage;
        }

        boolean hasColumns() {
            return cpuColumn != -1 && threadColumn != -1;
        }

        int getCpuColumn() {
            return cpuColumn;
        }

        int getThreadColumn() {
            return threadColumn;
        }

        public float getTotalCpuUsage() {
            return totalCpuUsage;
        }

        public List<CpuThreadInfo> getThreads() {
            return threads;
        }

        @Override
        public String toString() {
            return "CpuInfo{" +
                    "cpu=" + totalCpuUsage +
                    ", threads=" + threads +
                    '}';
        }
    }

    public static class CpuThreadInfo {
        private String name;
        private float cpuUsage;

        CpuThreadInfo(String name, float cpu) {
            this.name = name;
            this.cpuUsage = cpu;
        }

        public String getName() {
            return name;
        }

        public float getCpuUsage() {
            return cpuUsage;
        }

        @Override
        public String toString() {
            return "CpuThreadInfo{" +
                    "name='" + name + '\'' +
                    ", cpu=" + cpuUsage +
                    '}';
        }
    }

    /**
     * Returns null when the file does not exist; an IOException while reading is printed and the
     * partly filled CpuInfo is still returned.
     */
    public static CpuInfo readCpuInfo(String cmd) {
        File file = new File(cmd);
        if (!file.exists()) {
            return null;
        }

        CpuInfo cpuInfo = new CpuInfo();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                parseTotalCpuLine(line, cpuInfo);
                parseProcessLine(line, cpuInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cpuInfo;
    }

    private static void parseTotalCpuLine(String line, CpuInfo cpu) {
        // Only the first summary line that yields a non-zero total is used; later summary lines
        // are ignored.
        if (cpu.hasTotalCpuUsage()) {
            return;
        }
        // 检测到是记录总体cpu使用率的
        if (line.contains("%cpu") && line.contains("%idle")) {
            String[] splits = line.split("\\s+");
            int totalUsage = 0, idle = 0;
            for (String str : splits) {
                if (str.contains("%cpu")) {
                    // Tokens are whitespace-separated and the suffix is removed before parsing, so
                    // '800%cpu' gives 800.
                    totalUsage = Integer.parseInt(str.replaceAll("%cpu", ""));
                } else if (str.contains("%idle")) {
                    idle = Integer.parseInt(str.replaceAll("%idle", ""));
                }
            }
            // 总体cpu使用率: (总的cpu使用率 - idle) / 总的cpu使用率
            if (totalUsage != 0) {
                // For example, 800%cpu with 700%idle gives (800 - 700) / 800 = 0.125. A total of 0
                // leaves the usage unset, so a later line can still supply it.
                cpu.setTotalCpuUsage((totalUsage - idle) * 1.0f / totalUsage);
            }
        }
    }

    private static void parseProcessLine(String line, CpuInfo cpu) {
        // Columns are searched again on every line until one line has both a CPU and a THREAD
        // token. A line with only one of them stores a single index, which the next search
        // overwrites.
        if (!cpu.hasColumns()) {
            int cpuColumn = findCpuColumn(line);
            int threadColumn = findThreadColumn(line);
            cpu.setColumns(cpuColumn, threadColumn);
        }
        if (!cpu.hasColumns()) {
            return;
        }
        int cpuColumn = cpu.getCpuColumn();
        int threadColumn = cpu.getThreadColumn();

        // Only rows whose first field equals this process id are kept.
        if (line.split("\\s+")[0].equals(String.valueOf(Process.myPid()))) {
            String[] splits = line.split("\\s+");
            int max = Math.max(cpuColumn, threadColumn);
            // Rows with fewer fields than the widest used column are skipped, so indexing below
            // cannot go out of bounds.
            if (splits.length <= max) {
                return;
            }
            String cpuStr = splits[cpuColumn];
            if (cpuStr.endsWith("%")) {
                cpuStr = cpuStr.substring(0, cpuStr.lastIndexOf("%"));
            }
            // The value is divided by the core count and by 100, so 25% on 8 cores gives 0.03125.
            float cpu0 = Float.parseFloat(cpuStr) / Runtime.getRuntime().availableProcessors() / 100;
            cpu.addThread(splits[threadColumn], cpu0);
        }
    }

    /**
     * Returns the index of the first whitespace-separated token containing 'CPU', so '%CPU' also
     * matches, or -1 if there is none. Indices refer to the trimmed line, which is split the same
     * way as the data rows.
     */
    private static int findCpuColumn(String line) {
        if (line.contains("CPU")) {
            String[] splits = line.split("\\s+");
            for (int i = 0; i < splits.length; i++) {
                if (splits[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search as findCpuColumn, for a token containing 'THREAD'.
     */
    private static int findThreadColumn(String line) {
        if (line.contains("THREAD")) {
            String[] splits = line.split("\\s+");
            for (int i = 0; i < splits.length; i++) {
                if (splits[i].contains("THREAD")) {
                    return i;
                }
            }
        }
        return -1;
    }
}
