/*
 * Where a link host's resolved addresses came from.
 */
package com.netease.nimlib.push.net.address;

public enum AddressSource {
    NONE,
    SYSTEM_DNS
}
