/*
 * A link host's resolved addresses: one IPv4 and one IPv6 address picked to connect to, every address
 * the lookup gave, and where they came from.
 */
package com.netease.nimlib.push.net.address;

import java.util.List;

public class DualStackAddress {

    private final List<String> bestChoices;

    private final List<String> allAddresses;

    private final AddressSource source;

    public DualStackAddress(List<String> bestChoices, List<String> allAddresses, AddressSource source) {
        this.bestChoices = bestChoices;
        this.allAddresses = allAddresses;
        this.source = source;
    }

    @Override
    public String toString() {
        return "DualStackAddress{" +
                "bestChoices=" + bestChoices +
                ", allAddresses=" + allAddresses +
                ", source=" + source +
                '}';
    }
}
