/*
 * Holds one address resolution result: an address family, a list of address strings, a TTL, a
 * status code and an error message. Static helpers pick one address from a result. Both helpers
 * first require isSuccess, which needs status 0 and a non-empty address list. They turn a null
 * result, a failed result or any thrown error into a null return, and log the error.
 */
package com.netease.nim.highavailable;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class HighAvailableProtocolResult {

    private static final String TAG = "HighAvailableProtocolResult";

    public int family;
    public List<String> addresses = new ArrayList<>();
    public int ttl;
    public int aresStatus;
    public String errorMessage;

    public int getFamily() {
        return family;
    }

    public void setFamily(int family) {
        this.family = family;
    }

    /**
     * If the field has been set to null, each call returns a new empty list, so callers never get
     * null but anything they add to that list is not kept.
     */
    @NonNull
    public List<String> getAddresses() {
        if (addresses == null) {
            return new ArrayList<>();
        }
        return addresses;
    }

    public static String getAddressRandom(HighAvailableProtocolResult result) {
        if (result == null) {
            return null;
        }
        try {
            if (!result.isSuccess()) {
                return null;
            }
            // The index is drawn from 0 to size minus one, so with three addresses it is 0, 1 or
            // 2; isSuccess above has already checked the list.
            SecureRandom random = new SecureRandom();
            int index = random.nextInt(result.getAddresses().size());
            return result.getAddresses().get(index);
        } catch (Throwable throwable) {
            NimLog.e(TAG, String.format("getAddressRandom catch %s %s ", throwable, result), throwable);
        }
        return null;
    }

    public static String getAddressFirst(HighAvailableProtocolResult result) {
        if (result == null) {
            return null;
        }
        try {
            if (!result.isSuccess()) {
                return null;
            }
            // Always the first entry, so repeated calls on the same result give the same address.
            return result.getAddresses().get(0);
        } catch (Throwable throwable) {
            NimLog.e(TAG, String.format("getAddressFirst catch %s %s ", throwable, result), throwable);
        }
        return null;
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getAresStatus() {
        return aresStatus;
    }

    public void setAresStatus(int aresStatus) {
        this.aresStatus = aresStatus;
    }

    /**
     * Status 0 alone is not enough: the list from getAddresses must also be reported non-empty by
     * CollectionUtils.isNullOrEmpty.
     */
    public final boolean isSuccess() {
        return (this.getAresStatus() == 0) && !CollectionUtils.isNullOrEmpty(this.getAddresses());
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "HighAvailableDnsResult{" +
                "family=" + family +
                ", addresses=" + addresses +
                ", ttl=" + ttl +
                ", aresStatus=" + aresStatus +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }

    /**
     * Same test as isSuccess, but it checks the field itself for null and then asks getAddresses
     * whether it is empty, without going through CollectionUtils.
     */
    public boolean isValid() {
        return aresStatus == 0 && addresses != null && !getAddresses().isEmpty();
    }
}
