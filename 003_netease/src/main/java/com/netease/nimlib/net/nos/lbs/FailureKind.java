package com.netease.nimlib.net.nos.lbs;

/**
 * The failures of an upload request that RetryPolicy decides on: the request did not get through,
 * or the server answered 5xx.
 */
public enum FailureKind {
    HTTP_TRANSPORT_FAILURE,
    HTTP_5XX
}
