/*
 * Holds one resolution result (address family, address list, TTL, status code and error text) and
 * picks an address from it. getAddressRandom and getAddressFirst both check isSuccess first, which
 * needs status 0 and a non-empty list, so their index access stays in range. Any throwable they
 * hit is logged through LogUtils and turned into a null return, the same as a null or failed
 * result.
 */
package com.netease.nim.highavailable;

import androidx.annotation.NonNull;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class HighAvailableProtocolResult {
	private static final String TAG = "HighAvailableProtocolResult";
	/*
	addresses	List<String>	域名对应的IP地址列表

	aresStatus	int	等于0表示成功
	 */

	public int family;
	public List<String> addresses;
	public int ttl;
	public int aresStatus;
	public String errorMessage;

	public int getFamily() {
		return family;
	}

	public void setFamily(int family) {
		this.family = family;
	}

	@NonNull
	public List<String> getAddresses() {
		// A null list reads as empty, so callers and isSuccess never see null here.
		if (addresses == null) {
			return new ArrayList<>();
		}
		return addresses;
	}

	public static String getAddressRandom(HighAvailableProtocolResult result) {
		try {
			if (result == null) {
				return null;
			}
			if (!result.isSuccess()) {
				return null;
			}
			SecureRandom random = new SecureRandom();
			// isSuccess guarantees a size of at least 1, so nextInt gets a positive bound; with
			// three addresses the index is 0, 1 or 2.
			int randomIndex = random.nextInt(result.getAddresses().size());
			return result.getAddresses().get(randomIndex);
		} catch (Throwable e) {
			LogUtils.e(TAG, "getAddressRandom catch " + e + " " + result + " ", e);
		}
		return null;
	}

	public static String getAddressFirst(HighAvailableProtocolResult result) {
		try {
			if (result == null) {
				return null;
			}
			if (!result.isSuccess()) {
				return null;
			}
			return result.getAddresses().get(0);
		} catch (Throwable e) {
			LogUtils.e(TAG, "getAddressFirst catch " + e + " " + result + " ", e);
		}
		return null;
	}

	/**
	 * Starts with an empty list rather than null, though setAddresses can still store null later.
	 */
	public HighAvailableProtocolResult(){
		this.addresses = new ArrayList<>();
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
	 * Status 0 alone is not enough; an empty address list also counts as failure.
	 */
	public final boolean isSuccess() {
		return getAresStatus() == 0
				&& !getAddresses().isEmpty();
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

	public boolean isValid() {
		return aresStatus == 0 && addresses != null && !getAddresses().isEmpty();
	}
}
