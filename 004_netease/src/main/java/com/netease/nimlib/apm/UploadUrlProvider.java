package com.netease.nimlib.apm;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the SDK's event logs are uploaded: the host the setting (system property) nim.event_upload_url
 * names, and the backup hosts of nim.event_upload_backup_urls (comma-separated), tried in order when a
 * request to the one before fails. No host is set by default.
 */
final class UploadUrlProvider {

    private static final UploadUrlProvider INSTANCE = new UploadUrlProvider();

    static UploadUrlProvider getInstance() {
        return INSTANCE;
    }

    String getUploadUrl() {
        return System.getProperty("nim.event_upload_url");
    }

    /**
     * A new list on each call: the caller removes each backup host as it tries it.
     */
    List<String> getBackupUrls() {
        List<String> urls = new ArrayList<>();
        String backups = System.getProperty("nim.event_upload_backup_urls");
        if (!TextUtils.isEmpty(backups)) {
            for (String url : backups.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    urls.add(url.trim());
                }
            }
        }
        return urls;
    }
}
