package com.huawei.hms.push;

/**
 * Stand-in for the Huawei HMS push SDK (not served): a message HMS delivered.
 */
public class RemoteMessage {
}
