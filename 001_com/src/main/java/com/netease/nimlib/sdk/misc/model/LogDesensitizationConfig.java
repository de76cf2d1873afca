package com.netease.nimlib.sdk.misc.model;

/**
 * Which values the SDK's log masks, set in SDKOptions.logDesensitizationConfig: with
 * hideDownloadUrl, the URLs of downloads.
 */
public class LogDesensitizationConfig implements java.io.Serializable {

    public boolean hideDownloadUrl;

    public boolean isHideDownloadUrl() {
        return hideDownloadUrl;
    }
}
