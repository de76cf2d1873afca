package com.netease.nimlib.sdk;

/**
 * How downloads from the file service are authorised, set in SDKOptions.fcsDownloadAuthStrategy.
 */
public interface FcsDownloadAuthStrategy {
}
