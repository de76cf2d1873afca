package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Meizu push SDK (not served): the status of one of its commands.
 */
public class SubAliasStatus {
}
