/*
 * Parses textual IPv4 and IPv6 addresses into their 4- and 16-byte forms, throwing
 * IllegalArgumentException on malformed input.
 */
package com.netease.nimlib.net.channel.pipeline;

import java.util.Arrays;

/**
 * IP地址解析工具类
 */
public class IpAddressUtil {

    public static String stripBrackets(String ip) {
        // Removes every bracket, so "[::1]" becomes "::1".
        return ip.replace("[", "").replace("]", "");
    }

    public static byte[] parseIpv4(String ip) {
        String[] octets = ip.split("\\.");
        if (octets.length != 4) {
            throw new IllegalArgumentException("Invalid IPv4 address");
        }

        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i += 1) {
            // Non-numeric parts make parseInt throw NumberFormatException; "256" passes parsing
            // but fails the range check.
            int val = Integer.parseInt(octets[i]);
            if (val < 0 || val > 255) {
                throw new IllegalArgumentException("Invalid octet in IPv4 address");
            }
            bytes[i] = (byte) val;
        }
        return bytes;
    }

    public static byte[] parseIpv6(String ip) {
        String[] octets = stripBrackets(ip).split(":");
        // Fewer than 3 parts is rejected, since even a short form such as "1::2" splits into
        // three.
        if (octets.length < 3 || octets.length > 8) {
            throw new IllegalArgumentException("Invalid IPv6 address");
        }

        byte[] bytes = new byte[16];
        int i = 0;
        boolean elided = false;

        for (String val : octets) {
            if (val.isEmpty()) {
                if (elided && octets[0].isEmpty() && i == 16 - ((octets.length - 1) * 2)) {
                    // Second empty part of a leading "::"; it stands for no group of its own.
                    i += 2;
                    continue;
                }
                if (elided) {
                    throw new IllegalArgumentException("Invalid IPv6 address: multiple '::'");
                }
                elided = true;
                // For "1::2" the parts are "1", "", "2"; at the empty part the index is 1, so i =
                // 16 - (3 - 1 - 1) * 2 = 14, and "2" fills bytes 14 and 15.
                i = 16 - ((octets.length - Arrays.asList(octets).indexOf(val) - 1) * 2);
            } else {
                int num = Integer.parseInt(val, 16);
                if (val.length() > 4 || Character.digit(val.charAt(0), 16) < 0) {
                    throw new IllegalArgumentException("Invalid group in IPv6 address");
                }
                // Each group yields two bytes, high byte first; bytes skipped by the elision keep
                // their default zero.
                bytes[i++] = (byte) (num >> 8);
                bytes[i++] = (byte) num;
            }
        }
        // A trailing "::" leaves no empty part after split, so its zero groups are not counted.
        if (i != 16 && !stripBrackets(ip).endsWith("::")) {
            throw new IllegalArgumentException("Invalid IPv6 address");
        }

        return bytes;
    }

}
