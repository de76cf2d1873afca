/*
 * Encrypts and decrypts strings with AES in GCM mode. encrypt returns Base64 text without line
 * breaks, and decrypt takes that same form back when given the same key and IV strings. The key
 * and IV are the raw bytes of the given strings, so the key string's byte length must be a valid
 * AES key size (16, 24 or 32).
 */
package com.netease.nis.quicklogin.utils;

import android.os.Build;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmUtils {

    public static String decrypt(String content, String AESKey, String IV) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(AESKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // From API 19 the IV goes into a GCMParameterSpec with a 128-bit authentication tag; older
        // releases get a plain IvParameterSpec instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, gcmParameterSpec);
        } else {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        }
        // The input must be Base64 of the ciphertext with its tag; doFinal throws when the tag
        // check fails, as with a wrong key, wrong IV or altered data.
        byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(decrypted);
    }

    public static String encrypt(String content, String AESKey, String IV) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(AESKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, gcmParameterSpec);
        } else {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        }
        byte[] encrypted = cipher.doFinal(content.getBytes());
        // Under GCM the encrypted bytes are the ciphertext followed by the 16-byte tag, and both
        // are Base64-encoded together.
        return new String(Base64.encode(encrypted, Base64.NO_WRAP));
    }

}
