/*
 * Holds the HTTP method enum, whose only value is GET.
 */
package com.sdk.http;

public class HttpConstants {

    public enum HttpMethod {
        GET
    }
}
