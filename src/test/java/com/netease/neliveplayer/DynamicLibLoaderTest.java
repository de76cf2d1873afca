/*
 * Checks that a native-library download reports the chosen architecture to the listener set in the
 * SDK config. The test points the download URL at a local JDK HttpServer and builds a loader by
 * hand. It installs that loader as the static instance, calls the static download, and waits up to
 * 10 s for the listener's first report. tearDown restores the URL and clears the instance.
 */
package com.netease.neliveplayer;

import static org.junit.Assert.assertEquals;

import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.netease.neliveplayer.sdk.model.NEDynamicLoadingConfig;
import com.netease.neliveplayer.sdk.model.NESDKConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DynamicLibLoaderTest {

    private HttpServer server;
    /**
     * Captured when the test object is made, before the test overwrites the static URL, so
     * tearDown can put it back.
     */
    private final String savedUrl = NEPlayerConfig.DOWNLOAD_LIBS_URL;

    @After
    public void tearDown() {
        NEPlayerConfig.DOWNLOAD_LIBS_URL = savedUrl;
        DynamicLibLoader.instance = null;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theListenerHearsTheArchitectureThatWasDownloaded() throws Exception {
        // Bound to loopback on a free port with no contexts created, so the JDK server answers any
        // path with 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        NEPlayerConfig.DOWNLOAD_LIBS_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/package/";
        LinkedBlockingQueue<NEDynamicLoadingConfig.ArchitectureType> heard = new LinkedBlockingQueue<>();
        NEDynamicLoadingConfig config = new NEDynamicLoadingConfig();
        config.isDynamicLoading = true;
        config.isArmeabiv7a = true;
        // Only the architecture is recorded; the success flag passed alongside it is not checked.
        // The blocking queue lets poll below wait for the report.
        config.onDynamicLoadingListener = (type, success) -> heard.add(type);
        DynamicLibLoader loader = new DynamicLibLoader();
        loader.context = RuntimeEnvironment.getApplication();
        loader.sdkConfig = new NESDKConfig();
        loader.sdkConfig.dynamicLoadingConfig = config;
        // The static call below runs after this hand-built loader is installed; tearDown sets the
        // instance back to null.
        DynamicLibLoader.instance = loader;

        DynamicLibLoader.downloadSoLibs();

        assertEquals(NEDynamicLoadingConfig.ArchitectureType.NELP_ARCHITECTURE_ARMEABI_V7A, heard.poll(10, TimeUnit.SECONDS));
    }
}
