package com.sdk.core;

/**
 * Base of the SDK's static helpers.
 */
public class SdkBase {
}
