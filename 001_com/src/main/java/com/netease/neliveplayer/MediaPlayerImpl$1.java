/*
 * Downloads the resource at url with an HTTP GET, saves the body to a file, parses that file into
 * play info entries and replaces the contents of the owning player's playInfoList. Whatever
 * happens, the finally block notifies the owner's lock, so a thread blocked on that lock waiting
 * for the list is woken on success, on a non-200 reply, on an IOException and on the early return
 * for a null stream. On any failure playInfoList keeps its previous contents.
 */
package com.netease.neliveplayer;

import com.netease.neliveplayer.util.log.Logger2;
import com.netease.neliveplayer.util.hash.UrlHasher;
import com.netease.neliveplayer.util.storage.StorageDirs;
import com.netease.neliveplayer.util.storage.StorageManager;
import com.netease.neliveplayer.util.storage.StorageType;
import com.netease.yunxin.base.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

final class MediaPlayerImpl$1 implements Runnable {
    final String url;
    final MediaPlayerImpl this$0;

    MediaPlayerImpl$1(final MediaPlayerImpl this$0, final String pVal) {
        this.this$0 = this$0;
        url = pVal;
    }


    @Override
    public final void run() {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            int responseCode = connection.getResponseCode();
            // Only a 200 status is stored; any other code is just logged and the list is left
            // untouched.
            if (responseCode == 200) {
                inputStream = connection.getInputStream();
                if (null == inputStream) {
                    return;
                }

                StorageManager.getInstance().ensureDirectories();
                // The file name is UrlHasher's key for the url plus an .idx suffix, so the same
                // url always maps to the same file and a later download overwrites it.
                File file = new File(StorageDirs.getDirectory(StorageType.TYPE_FILE) + UrlHasher.toFileKey(url) + ".idx");
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];

                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
                outputStream.close();
                connection.disconnect();
                ArrayList list = this$0.infoParser.parsePlayInfoList(file.getAbsolutePath());
                // Clearing before addAll replaces the entries rather than appending, so repeated
                // downloads do not pile up duplicates.
                this$0.playInfoList.clear();
                this$0.playInfoList.addAll(list);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("HttpURLConnection responseCode->");
                builder.append(responseCode);
                Logger2.error("NEMediaPlayer", builder.toString());
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();

        } finally {
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
            // wake up the thread waiting for the play info list
            synchronized (this$0.lock) {
                // notify wakes only one thread waiting on the lock; any other waiters stay
                // blocked.
                this$0.lock.notify();
            }
        }

    }
}
