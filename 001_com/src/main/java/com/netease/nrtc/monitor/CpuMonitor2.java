/*
 * Builds one profiling sample under the object's lock and writes it into ProfileManager's sink.
 * Total and per-thread CPU come from a parsed top file when it can be read, otherwise from the
 * caller's usage scaled down. Core count, battery level and temperature, the ts value and the
 * memory figure follow.
 */
package com.netease.nrtc.monitor;

import com.netease.nrtc.profile.ProfileManager;

public class CpuMonitor2 {

    public void reportCpuUsage(int cpuUsage, long ts, long appMemoryKb) {
        synchronized (this) {
            ProfileManager.ProfileController profileManager = ProfileManager.getInstance();
            if (profileManager.isEnabled()) {
                return;
            }

            BatteryMonitor batteryMonitor = new BatteryMonitor();
            batteryMonitor.register();

            // A null result means the file gave no data, and the else branch then uses the
            // caller-supplied cpuUsage instead.
            CpuInfoReader.CpuInfo cpuInfo = CpuInfoReader.readCpuInfo("/mnt/sdcard/cpu/top");
            if (cpuInfo != null) {
                ProfileManager.getSink().setCpu(cpuInfo.getTotalCpuUsage());
                StringBuilder sb = new StringBuilder();
                int count = 0;
                // list at most five threads
                for (CpuInfoReader.CpuThreadInfo threadInfo : cpuInfo.getThreads()) {
                    if (sb.length() != 0) {
                        sb.append(',');
                    }

                    // Entries are joined flat with commas, so thread a at 12.5 and thread b at 3
                    // give a,12.50,b,3.00.
                    sb.append(String.format("%s,%.2f", threadInfo.getName(), threadInfo.getCpuUsage()));

                    count++;
                    if (count > 4) {
                        break;
                    }
                }
                ProfileManager.getSink().setCpuThread(sb.toString());
            } else {
                // Divides by 100 as a float, e.g. a cpuUsage of 2500 becomes 25.0.
                ProfileManager.getSink().setCpu(cpuUsage / 100f);
            }

            ProfileManager.getSink().setCpuCoreCnt(Runtime.getRuntime().availableProcessors());
            ProfileManager.getSink().setBattery(batteryMonitor.getBatteryLevel());
            ProfileManager.getSink().setTemperature(batteryMonitor.getBatteryTemperature());
            ProfileManager.getSink().setCpuFreq((int) ts);
            // Kilobytes times 1024 gives bytes, e.g. 2048 becomes 2097152.
            ProfileManager.getSink().setMemoryUsage((int) (appMemoryKb * 1024L));
        }
    }
}
