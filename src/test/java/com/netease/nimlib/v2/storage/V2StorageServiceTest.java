/*
 * Uploads a generated file through the V2 storage service and downloads it again. It runs against
 * a local IM server and a local file server, which is registered with the IM server under service
 * number 5. The upload must give a URL under the file server's base URL, and the downloaded copy
 * must match the original bytes. The result field carries the URL first and then the downloaded
 * path.
 */
package com.netease.nimlib.v2.storage;

import static com.netease.nimlib.sdk.ImTestSupport.linkOptions;
import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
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
    private String result;
    private V2NIMError error;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        files = new FileServer().start(0);
        server.addService(5, files);
        server.addAccount("alice", "token-a", "Alice", null, null);
        SDKOptions options = linkOptions(server.getAddress());
        // Points upload address lookup at the local file server.
        options.serverConfig.nosUploadLbs = files.getLbsUrl();
        loginV2(options, new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
        files.stop();
    }

    @Test
    public void aFileUploadedGivesItsUrlAndIsDownloadedBack() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.bin");
        byte[] bytes = new byte[50_000];
        for (int i = 0; i < bytes.length; i++) {
            // The bytes vary with position and wrap at 256: for example, i = 37 gives 259, which
            // is stored as 3. A reordered or truncated copy therefore fails the comparison.
            bytes[i] = (byte) (i * 7);
        }
        Files.write(file.toPath(), bytes);
        V2NIMStorageService storage = NIMClient.getService(V2NIMStorageService.class);
        V2NIMUploadFileTask task = storage.createUploadFileTask(new V2NIMUploadFileParams(file.getPath()));
        storage.uploadFile(task, url -> result = url, e -> error = e, null);
        waitFor(() -> result != null || error != null);
        assertNull(error);
        // The URL is passed as the assertion message so that a mismatch shows it.
        assertTrue(result, result.startsWith(files.getBaseUrl()));

        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.bin");
        String url = result;
        // Cleared so the wait below ends on the download's answer and not on the URL still held
        // from the upload.
        result = null;
        storage.downloadFile(url, copy.getPath(), path -> result = path, e -> error = e, null);
        waitFor(() -> result != null || error != null);
        assertNull(error);
        // The copy is compared byte for byte with all 50,000 bytes that were written.
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }
}
