/*
 * Connects the high-availability runtime to SDK services by installing an adapter whose methods
 * delegate to native library loading, logging, network checks, A/B test settings and remote clear
 * tasks. The adapter holds no state of its own. FCS force-refresh work runs in two steps: a query
 * wraps a ClearTask, and the runtime later hands that wrapper back to be marked completed.
 */
package com.netease.nimlib.highavailable;

import android.content.Context;

import com.netease.nim.highavailable.HighAvailableRuntime;
import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.biz.ClearTask;
import com.netease.nimlib.biz.RemoteClearTaskManager;
import com.netease.nimlib.biz.AccountIdentity;
import com.netease.nimlib.biz.TaskType;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.network.IpSupportChecker;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.util.LibraryLoader;
import com.netease.nimlib.push.net.MultiLinkResults;
import com.netease.nimlib.push.net.lbs.LbsLink.LbsLinkType;

final class HighAvailableSetup {

    /**
     * Each call installs a fresh adapter instance, and instances carry no fields, so repeated
     * calls behave the same.
     */
    static void installAdapter() {
        HighAvailableRuntime.setAdapter(new RuntimeAdapter());
    }

    private static final class RuntimeAdapter implements HighAvailableRuntime.Adapter {

        @Override
        public boolean loadLibrary(String libraryName) {
            return LibraryLoader.load(libraryName);
        }

        @Override
        public int log(int level, String tag, String message, Throwable throwable) {
            return NimLog.log(level, tag, message, throwable);
        }

        @Override
        public boolean printToLogcat() {
            return NimLog.printToLogcat();
        }

        @Override
        public boolean[] getIpSupport(Context context) {
            return IpSupportChecker.getIpSupport(context);
        }

        @Override
        public boolean isNetworkConnected(Context context) {
            return NetworkUtils.isNetworkConnected(context);
        }

        @Override
        public boolean isIpv6Win(String lbsProtocol) {
            // The A/B switch is checked first, so IPv6 is never reported as winning while it is
            // disabled, whatever the device supports.
            if (!AbTestManager.isIpv6Enabled()) {
                return false;
            }
            return MultiLinkResults.isIpv6Win(parseLbsProtocol(lbsProtocol));
        }

        /**
         * Casting to long before shifting left by 20 avoids int overflow; for example, 5 MB
         * becomes 5 × 1,048,576 = 5,242,880 bytes.
         */
        @Override
        public long getFcsMultipartUploadThresholdInBytes() {
            // megabytes to bytes
            return (long) AbTestManager.getFcsMultipartThresholdMb() << 20;
        }

        @Override
        public HighAvailableRuntime.ForceRefreshTask queryFcsForceRefreshTask() {
            // The lookup is scoped to the current app key and account.
            AccountIdentity identity = AccountIdentity.of(NimConfig.getAccount(), NimConfig.getAppKey());
            ClearTask task = RemoteClearTaskManager.getInstance().queryTask(identity, TaskType.FCS);
            if (task == null) {
                return null;
            }
            // The raw ClearTask travels inside the wrapper so that
            // markFcsForceRefreshTaskCompleted can recover it later.
            return new HighAvailableRuntime.ForceRefreshTask(task, task.getTimestamp());
        }

        @Override
        public void markFcsForceRefreshTaskCompleted(HighAvailableRuntime.ForceRefreshTask task) {
            // This guard makes the cast below safe, and wrappers not built by
            // queryFcsForceRefreshTask are ignored.
            if (task == null || !(task.getRawTask() instanceof ClearTask)) {
                return;
            }
            AccountIdentity identity = AccountIdentity.of(NimConfig.getAccount(), NimConfig.getAppKey());
            RemoteClearTaskManager.getInstance().markTaskCompleted(identity, (ClearTask) task.getRawTask());
        }

        private LbsLinkType parseLbsProtocol(String lbsProtocol) {
            // Enum valueOf throws on null and matches only exact constant names, so a null, empty,
            // lowercase or unknown protocol falls back to TCP.
            if (lbsProtocol == null || lbsProtocol.length() == 0) {
                return LbsLinkType.TCP;
            }
            try {
                return LbsLinkType.valueOf(lbsProtocol);
            } catch (IllegalArgumentException ignored) {
                return LbsLinkType.TCP;
            }
        }
    }
}
