package com.netease.nimlib.ipc;

/**
 * The SDK's content provider when the V2 API is on, under its own authority (".ipc.provider.v2").
 */
public class NIMContentProviderV2 extends NIMContentProvider {
}
