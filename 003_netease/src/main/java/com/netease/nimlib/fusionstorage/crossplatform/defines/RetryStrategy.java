package com.netease.nimlib.fusionstorage.crossplatform.defines;

/**
 * How an upload of an UploadConfig is retried. The config only carries it: no member of it is read
 * in this build.
 */
public class RetryStrategy {
}
