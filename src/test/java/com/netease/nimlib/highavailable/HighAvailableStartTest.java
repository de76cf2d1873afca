package com.netease.nimlib.highavailable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.basebizguotang.base.MainApplication;
import com.netease.nim.highavailable.HighAvailableRuntime;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.AccountIdentity;
import com.netease.nimlib.biz.ClearTask;
import com.netease.nimlib.biz.RemoteClearTaskManager;
import com.netease.nimlib.biz.TaskScope;
import com.netease.nimlib.biz.TaskType;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The upload LBS asks for the high-availability tool: the start installs the SDK's runtime adapter
 * for the library, the library does not load, so there is no tool (the SDK's own HTTP serves), and
 * the library's FCS force-refresh is answered from the account's remote clear tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class HighAvailableStartTest {

    @Test
    public void theStartInstallsTheSdksRuntimeAndLeavesNoToolWithoutTheLibrary() {
        MainApplication.initIm(RuntimeEnvironment.getApplication());
        NimConfig.setLoginInfo(new LoginInfo("bob", "token-b", "app-key"));
        RemoteClearTaskManager.getInstance().updateTasks(AccountIdentity.of("bob", "app-key"),
                Collections.singletonList(new ClearTask(TaskType.FCS.getKey(), 100L, "", TaskScope.UID)));

        assertNull(HighAvailableToolHelper.getTool());

        HighAvailableRuntime.ForceRefreshTask task = HighAvailableRuntime.queryFcsForceRefreshTask();
        assertEquals(100L, task.getTimestamp());
        HighAvailableRuntime.markFcsForceRefreshTaskCompleted(task);
        assertNull(HighAvailableRuntime.queryFcsForceRefreshTask());
    }
}
