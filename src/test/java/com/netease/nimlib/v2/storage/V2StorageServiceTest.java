package com.netease.nimlib.v2.storage;

import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageService;
import com.netease.nimlib.sdk.v2.storage.V2NIMUploadFileParams;
import com.netease.nimlib.sdk.v2.storage.V2NIMUploadFileTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.fileserver.FileServer;
import stubs.imserver.ImServer;

/**
 * The V2 storage service the core plugin registers: a file uploaded through it goes to the file
 * server stand-in and gives the file's URL, from which the service downloads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class V2StorageServiceTest {

    private ImServer server;
    private FileServer files;
    private final List<StatusCode> statuses = new ArrayList<>();
    private final Observer<StatusCode> statusObserver = statuses::add;
    private String result;
    private V2NIMError error;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        files = new FileServer().start(0);
        server.addService(5, files);
        server.addAccount("alice", "token-a", "Alice", null, null);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = server.getAddress();
        options.serverConfig.nosUploadLbs = files.getLbsUrl();
        NIMClient.initV2(RuntimeEnvironment.getApplication(), new LoginInfo("alice", "token-a"), options);
        waitFor(() -> statuses.contains(StatusCode.LOGINED));
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        NimConfig.setV2Enabled(false);
        server.stop();
        files.stop();
    }

    @Test
    public void aFileUploadedGivesItsUrlAndIsDownloadedBack() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.bin");
        byte[] bytes = new byte[50_000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(file.toPath(), bytes);
        V2NIMStorageService storage = NIMClient.getService(V2NIMStorageService.class);
        V2NIMUploadFileTask task = storage.createUploadFileTask(new V2NIMUploadFileParams(file.getPath()));
        storage.uploadFile(task, url -> result = url, e -> error = e, null);
        waitFor(() -> result != null || error != null);
        assertNull(error);
        assertTrue(result, result.startsWith(files.getBaseUrl()));

        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.bin");
        String url = result;
        result = null;
        storage.downloadFile(url, copy.getPath(), path -> result = path, e -> error = e, null);
        waitFor(() -> result != null || error != null);
        assertNull(error);
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }
}
