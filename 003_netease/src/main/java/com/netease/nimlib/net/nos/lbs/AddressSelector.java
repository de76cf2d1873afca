/*
 * Reorders candidate upload addresses when the first address came from IM NOS LBS and is not a
 * default one. In that case the first matching entry in the list is moved to the end, and the
 * order of all other entries is kept.
 */
package com.netease.nimlib.net.nos.lbs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 上传地址选择规则。
 */
public final class AddressSelector {

    /**
     * 若首个地址为 IM NOS LBS 返回的非默认地址，将列表中第一个与其相同的地址移到末尾。
     */
    @NonNull
    public static List<UploadAddress> prioritizeAddress(@NonNull List<UploadAddress> addresses,
                                                        @Nullable UploadAddress firstAddress) {
        // In every case the result is a new list, so the caller's list is never modified.
        if (!needsLbsPriority(firstAddress)) {
            return new ArrayList<>(addresses);
        }
        List<UploadAddress> ordered = new ArrayList<>(addresses.size());
        UploadAddress prioritizedAddress = null;
        for (UploadAddress address : addresses) {
            // Only the first match is moved: for [A, B, A] with A as the first address, the result
            // is [B, A, A].
            if (prioritizedAddress == null && isSameAddress(address, firstAddress)) {
                prioritizedAddress = address;
                continue;
            }
            ordered.add(address);
        }
        if (prioritizedAddress != null) {
            ordered.add(prioritizedAddress);
        }
        return ordered;
    }

    private static boolean needsLbsPriority(@Nullable UploadAddress address) {
        return address != null
                && !address.isDefaultAddress()
                && address.getSource() == UploadSource.IM_NOS_LBS;
    }

    /**
     * Matches on source, URL and host, ignoring the default flag and the chunk bounds.
     */
    private static boolean isSameAddress(@NonNull UploadAddress left, @NonNull UploadAddress right) {
        if (left.getSource() != right.getSource()) {
            return false;
        }
        if (!left.getUrl().equals(right.getUrl())) {
            return false;
        }
        return Objects.equals(left.getHost(), right.getHost());
    }
}
