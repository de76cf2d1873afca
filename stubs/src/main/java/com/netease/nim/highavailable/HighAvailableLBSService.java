/*
 * Stand-in for part of the Java side of the high-availability native library (see
 * HighAvailableObject), which is not in this build.
 */
package com.netease.nim.highavailable;

/**
 * The library's LBS service of an object; this build makes none.
 */
public class HighAvailableLBSService {
}
