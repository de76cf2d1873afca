package com.netease.nimlib.net.nos.lbs;

/**
 * What an upload's status code means, as ResponseClassifier sorts it.
 */
public enum ResponseCategory {
    SUCCESS,
    NO_NETWORK,
    BUSINESS_FAILURE,
    HTTP_4XX,
    HTTP_5XX,
    HTTP_TRANSPORT_FAILURE
}
