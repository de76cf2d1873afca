package com.netease.nimlib.push.net.lbs;

/**
 * The link addresses a service was given, handed out in turn: nextAddress keeps giving the same
 * one until release says it failed, and after maxTries failures of one address the next is used.
 */
public class LbsServerPool {

    private final String key;

    private final int maxTries;

    private String[] addresses = new String[0];

    private int index;

    private int failures;

    /**
     * key names the pool in the logs; the two middle values (a default address and a backup
     * list) may be null.
     */
    public LbsServerPool(String key, String defaultAddress, String[] backups, int maxTries) {
        this.key = key;
        this.maxTries = maxTries;
        if (defaultAddress != null) {
            addresses = backups == null ? new String[]{defaultAddress} : concat(defaultAddress, backups);
        }
    }

    private static String[] concat(String first, String[] rest) {
        String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    public synchronized void setAddresses(String[] addresses) {
        this.addresses = addresses == null ? new String[0] : addresses;
        index = 0;
        failures = 0;
    }

    public synchronized String nextAddress() {
        if (addresses.length == 0) {
            return null;
        }
        return addresses[index % addresses.length];
    }

    /**
     * The address in use failed once more.
     */
    public synchronized void release() {
        if (++failures >= maxTries) {
            failures = 0;
            index++;
        }
    }

    @Override
    public String toString() {
        return key + " " + java.util.Arrays.toString(addresses);
    }
}
