/*
 * Keeps one helper per app key. getInstance rebuilds it whenever SdkSettings.appKey differs from
 * the key it holds, and Objects.equals makes a null key compare safely. sign uses the held key,
 * while decrypt ignores it and uses the data key passed in.
 */
package com.sdk.support;

import com.sdk.crypto.AesUtil;
import com.sdk.settings.SdkSettings;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request urls (HMAC-SHA256, lower-case hex) and decrypts response data, with the key from
 * SdkSettings.appKey.
 */
public class CryptoHelper {

    private static CryptoHelper instance;

    public final String key;

    private CryptoHelper(String key) {
        this.key = key;
    }

    /**
     * A new key in SdkSettings gives a new helper.
     */
    public static synchronized CryptoHelper getInstance() {
        // Synchronized, so concurrent callers check the key and replace the helper one at a time.
        if (instance == null || !Objects.equals(instance.key, SdkSettings.appKey)) {
            instance = new CryptoHelper(SdkSettings.appKey);
        }
        return instance;
    }

    public String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lower-case hex digits, so a 32-byte HMAC gives 64 characters.
            // A negative byte prints its low eight bits, so -1 gives ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public String decrypt(String dataKey, String data) throws Exception {
        // The argument order flips here, because AesUtil takes the data first and the key second.
        return AesUtil.decrypt(data, dataKey);
    }
}
