/*
 * Starts NIMClient with a new temporary storage root and a 1 MB log size limit, and checks the
 * files under log/nim_sdk. With logging off, no file may gain content. With logging on, enough
 * lines are written to force a roll-over, and the test checks the gzip archive and the size and
 * content of the current file.
 */
package com.netease.nimlib.log;

import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SdkLogFileTest {

    /**
     * Each call uses a new temporary directory, so one test never sees another test's log files.
     */
    private static File start(boolean openLog) throws Exception {
        File root = Files.createTempDirectory("nim").toFile();
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = root.getAbsolutePath();
        options.maxLogFileSizeInMB = 1;
        options.openLog = openLog;
        NIMClient.init(RuntimeEnvironment.getApplication(), null, options);
        return root;
    }

    @Test
    public void withTheLogOffNothingIsWritten() throws Exception {
        File root = start(false);
        NimLog.i("LogTest", "a line");
        NimLog.flush();
        // The wait gives any background writing time to finish before the directory is checked.
        Thread.sleep(300);
        File[] files = new File(root, "log/nim_sdk").listFiles();
        // The check passes when the directory was never created (listFiles returns null), or when
        // every file is empty or has "_mapped" in its name.
        assertTrue(files == null || Arrays.stream(files).allMatch(f -> f.length() == 0 || f.getName().contains("_mapped")));
    }

    @Test
    public void theSdkLogGoesToAFileThatRollsAtTheOptionsSize() throws Exception {
        File root = start(true);
        // 1200 lines of over 1000 characters each come to more than 1,200,000 bytes, above the
        // 1,048,576 bytes of the 1 MB limit, so at least one roll-over must happen.
        char[] filler = new char[1000];
        Arrays.fill(filler, 'x');
        for (int i = 0; i < 1200; i++) {
            NimLog.i("LogTest", "line " + i + " " + new String(filler));
        }
        NimLog.i("LogTest", "the last line");
        NimLog.flush();

        File dir = new File(root, "log/nim_sdk");
        long deadline = System.currentTimeMillis() + 10_000;
        String[] names;
        File current;
        // Polls every 50 ms for up to 10 s until a .log file holds the last line. The file can be
        // rolled away while this runs, which is why read returns "" in that case.
        do {
            Thread.sleep(50);
            names = dir.list();
            current = names == null ? null : Arrays.stream(dir.listFiles()).filter(f -> f.getName().endsWith(".log")).findFirst().orElse(null);
        } while ((current == null || !read(current).contains("the last line"))
                && System.currentTimeMillis() < deadline);
        // The first archive, ending in .log.1.gz, shows that the roll-over took place.
        assertTrue(Arrays.toString(names), Arrays.stream(names).anyMatch(n -> n.endsWith(".log.1.gz")));
        // The current file stays below 1 MB, the size given in the options.
        assertTrue(current.length() < 1024 * 1024);
        assertTrue(read(current).contains("the last line"));
    }

    /** The file's text; empty when it was rolled away between listing and reading. */
    private static String read(File file) throws IOException {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (NoSuchFileException rolled) {
            return "";
        }
    }
}
