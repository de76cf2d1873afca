/*
 * Samples CPU load from tasks posted to the shared monitor handler. Each start() call reads the
 * current frequency of one randomly chosen core. Below Android 8.0, it also takes two snapshots of
 * this process's and the system's cumulative tick counters, a short delay apart, and turns their
 * differences into whole-number percentages. The three published results are written and read
 * under the instance lock, so other threads can poll the getters. An out-of-range sample leaves
 * the previous results in place.
 */
package com.netease.nrtc.monitor;

import android.os.Handler;
import android.os.Process;

import com.netease.nrtc.device.DeviceUtils;
import com.netease.nrtc.utility.HandlerHub;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Compatibility;
import com.netease.yunxin.base.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class CpuMonitor {
    /**
     * Published results, changed only under the instance lock: usage percentages that stay within
     * 0 to 99, and the last positive frequency read.
     */
    private int totalCpuUsage = 0, appCpuUsage = 0;
    private long cpuFreq = 0;
    /**
     * Path of this process's stat file, built once from the pid in the constructor.
     */
    private String statPath;
    private StringBuilder statBuilder;
    private Random random = new Random();

    private final Handler handler = HandlerHub.getInstance().getMonitorHandler();

    /**
     * appCpuTime is the process's summed tick count. The two lists hold idle and total ticks for
     * each leading cpu line of /proc/stat, with the aggregate line first. The last* fields hold
     * the previous snapshot for the differences.
     */
    private long appCpuTime;
    private ArrayList<Long> cpuIdleTimes = new ArrayList<>();
    private ArrayList<Long> cpuTotalTimes = new ArrayList<>();
    private long lastAppCpuTime;
    private ArrayList<Long> lastCpuIdleTimes = new ArrayList<>();
    private ArrayList<Long> lastCpuTotalTimes = new ArrayList<>();
    private int appCpuRate;
    private int totalCpuRate;

    CpuMonitor() {
        statBuilder = new StringBuilder();
        statPath = new StringBuilder()
                .append("/proc/")
                .append(Process.myPid())
                .append("/stat")
                .toString();
    }

    /**
     * 获取APP CPU占用相关数据
     */
    private void readProcessStat() {
        // Fields 13 to 16 (0-based) of the space-split stat text are the process's user and system
        // ticks plus those of its waited-for children. If the file cannot be read, appCpuTime
        // keeps its old value, and /proc/stat is still read afterwards.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(statPath));
            statBuilder.setLength(0);
            String line = "";
            while ((line = reader.readLine()) != null) {
                statBuilder.append(line);
                statBuilder.append("\n");
            }

            String results[] = statBuilder.toString().split(" ");
            long utime = Long.parseLong(results[13]);
            long stime = Long.parseLong(results[14]);
            long cutime = Long.parseLong(results[15]);
            long cstime = Long.parseLong(results[16]);

            appCpuTime = utime + stime + cutime + cstime;
        } catch (FileNotFoundException e) {
            Trace.w("CPUMonitor", "FileNotFoundException: " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(reader);
        }

        readCpuStat();
    }

    /**
     * 获取CpuStat相关数据
     */
    private void readCpuStat() {
        // Appends to the lists instead of replacing them, so callers clear them before each
        // snapshot to keep index 0 on the aggregate line. The total is the sum of tokens 1 to 7:
        // user, nice, system, idle, iowait, irq and softirq.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // 只读取开头连续的cpu行，遇到其他行即停止
                if (line.startsWith("cpu")) {
                    String[] toks = line.split("\\s+");
                    cpuIdleTimes.add(Long.parseLong(toks[4]));
                    cpuTotalTimes.add(Long.parseLong(toks[1]) + Long.parseLong(toks[2])
                            + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                            + Long.parseLong(toks[6]) + Long.parseLong(toks[5])
                            + Long.parseLong(toks[7]));
                } else {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }

    private void updateCpuUsage() {
        if (Compatibility.runningOnOreoOrHigher()) {
            // 8.0及以上直接返回
            return;
        }
        cpuIdleTimes.clear();
        cpuTotalTimes.clear();

        readProcessStat();

        // The second snapshot is taken in a task delayed by 15 on the same handler, so the
        // differences cover that interval.
        ThreadUtils.runOnThreadDelay(handler, new Runnable() {
            @Override
            public void run() {
                try {
                    if (cpuTotalTimes == null || cpuTotalTimes.size() <= 0) {
                        appCpuRate = 0;
                        totalCpuRate = 0;
                    } else {
                        // The first snapshot is copied aside before the lists are cleared and
                        // refilled, because both rates compare index 0 of the old and new lists.
                        lastCpuTotalTimes = (ArrayList) cpuTotalTimes.clone();
                        lastAppCpuTime = appCpuTime;
                        lastCpuIdleTimes = (ArrayList) cpuIdleTimes.clone();
                        cpuTotalTimes.clear();
                        cpuIdleTimes.clear();
                        // For example, if total ticks grow by 200, idle ticks by 150 and the
                        // process by 20, appCpuRate is 20*100/200 = 10 and totalCpuRate is
                        // (200-150)*100/200 = 25, with fractions truncated by the int cast.
                        readProcessStat();

                        // app cpu使用率
                        appCpuRate = (int) ((appCpuTime - lastAppCpuTime) * 100f
                                / ((float) cpuTotalTimes.get(0) - lastCpuTotalTimes.get(0)));

                        // 总体cpu使用率
                        totalCpuRate = (int) ((cpuTotalTimes.get(0) - lastCpuTotalTimes.get(0)
                                - (cpuIdleTimes.get(0) - lastCpuIdleTimes.get(0))) * 100f
                                / ((float) cpuTotalTimes.get(0) - lastCpuTotalTimes.get(0)));
                    }

                    // 进行范围校验，丢弃超出范围的数据
                    if (appCpuRate < 0 || appCpuRate >= 100 || totalCpuRate < 0 || totalCpuRate >= 100) {
                        // A zero tick interval gives NaN, which the int cast turns into 0, or
                        // infinity, which becomes Integer.MAX_VALUE and is rejected here.
                        return;
                    }
                    // Both rates are written together under the lock that the getters use.
                    synchronized (CpuMonitor.this) {
                        totalCpuUsage = totalCpuRate;
                        appCpuUsage = appCpuRate;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 15);
    }

    private void updateCpuFreq() {
        // The core index is drawn uniformly from 0 to core count minus 1; a non-positive reading
        // leaves the previous frequency.
        int randomSelect = random.nextInt(DeviceUtils.getCpuCoreCount());
        long freq = DeviceUtils.readLongFromFile("/sys/devices/system/cpu" + "/cpu" + randomSelect + "/cpufreq/scaling_cur_freq");
        if (freq > 0) {
            synchronized (this) {
                cpuFreq = freq;
            }
        }
    }

    public void start() {
        synchronized (this) {
            // The frequency updates at once, but the usage update completes only in the delayed
            // task, so the usage logged below comes from an earlier round, or is 0 on the first.
            ThreadUtils.runOnThread(handler, new Runnable() {
                @Override
                public void run() {
                    updateCpuFreq();
                    updateCpuUsage();
                    // Logs only when the shared sample tick is a multiple of 30.
                    if (SampleCounter.sampleTick % 30 == 0) {
                        // scaling_cur_freq is in kHz, so dividing by 1e6 gives GHz; for example,
                        // 1800000 prints as 1.80.
                        Trace.d("CPUMonitor", String.format(Locale.US, "cpu monitor stats [total cpu usage: %s,  app cpu usage: %s,  cpu freq: %s GHz]",
                                totalCpuUsage, appCpuUsage, String.format(Locale.US, "%.2f", cpuFreq / 1e6)));
                    }
                }
            });
        }
    }

    public int getTotalCpuUsage() {
        synchronized (this) {
            return totalCpuUsage;
        }
    }

    public int getAppCpuUsage() {
        synchronized (this) {
            return appCpuUsage;
        }
    }

    public long getCpuFreq() {
        synchronized (this) {
            return cpuFreq;
        }
    }
}
