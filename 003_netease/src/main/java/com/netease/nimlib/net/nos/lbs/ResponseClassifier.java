/*
 * Maps an upload status code to a ResponseCategory. Network availability is checked first, so any
 * code reports NO_NETWORK while offline. The network check can be supplied through NetworkChecker,
 * and the default one asks NetworkUtils.
 */
package com.netease.nimlib.net.nos.lbs;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.util.NetworkUtils;

/**
 * 上传失败归因。
 */
public class ResponseClassifier {

    private final NetworkChecker networkChecker;

    public ResponseClassifier() {
        this(new NetworkChecker() {
            @Override
            public boolean isNetworkAvailable() {
                return NetworkUtils.isNetworkConnected(NimConfig.getContext());
            }
        });
    }

    public ResponseClassifier(@NonNull NetworkChecker networkChecker) {
        this.networkChecker = networkChecker;
    }

    @NonNull
    public ResponseCategory classify(int statusCode) {
        if (!networkChecker.isNetworkAvailable()) {
            return ResponseCategory.NO_NETWORK;
        }
        if (statusCode == 200) {
            return ResponseCategory.SUCCESS;
        }
        // The order of the checks matters: 520 is caught here before the 5xx range, so it counts
        // as a business failure rather than HTTP_5XX.
        if (statusCode == 520 || statusCode == 600 || statusCode == 699
                || statusCode == 10000 || statusCode == 10001) {
            return ResponseCategory.BUSINESS_FAILURE;
        }
        if (statusCode >= 400 && statusCode < 500) {
            return ResponseCategory.HTTP_4XX;
        }
        if (statusCode == 799 || statusCode == 899 || statusCode == 1099) {
            return ResponseCategory.HTTP_TRANSPORT_FAILURE;
        }
        if (statusCode >= 500 && statusCode < 600) {
            return ResponseCategory.HTTP_5XX;
        }
        // Any other code, such as 302, 0 or a negative value, is treated as a business failure.
        return ResponseCategory.BUSINESS_FAILURE;
    }

    /**
     * 网络可用性检测器。
     */
    public interface NetworkChecker {
        boolean isNetworkAvailable();
    }
}
