package com.netease.nimlib.sdk;

/**
 * Where a recent contact's content comes from, set in SDKOptions.recentContactContentSource.
 */
public enum RecentContactContentSource {
    MessageTypeTipPreferred
}
