/*
 * Encrypts and decrypts with AES using a transformation that takes no IV and a key built from the
 * raw bytes passed in. Each call creates and initializes its own Cipher, so calls share only the
 * key. generateKey returns 16 random bytes, which is an AES-128 key. Any failure is rethrown as
 * EncryptionException with ENCRYPT_FAILED or DECRYPT_FAILED.
 */
package com.netease.nimlib.push.packet.symmetry;

import com.netease.nimlib.util.TextMasker;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加密-无Iv
 */
public class AesEncryptor implements SymmetricEncryptor {

    private final SecretKey key;

    /**
     * Decoded once when the class loads and shared by every instance.
     */
    private static final String transformation = TextMasker.decode("");

    public static byte[] generateKey() {
        SecureRandom random = new SecureRandom();
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }

    /**
     * A raw key of the wrong length for AES is not caught here. It fails later in Cipher.init and
     * surfaces as EncryptionException.
     */
    public AesEncryptor(byte[] key) {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        this.key = new SecretKey() {
            @Override
            public String getAlgorithm() {
                return keySpec.getAlgorithm();
            }

            @Override
            public String getFormat() {
                return keySpec.getFormat();
            }

            @Override
            public byte[] getEncoded() {
                return keySpec.getEncoded();
            }
        };

    }

    @Override
    public byte[] encrypt(byte[] srcBytes, int offset, int count) {
        // A Cipher keeps state between calls, so creating one per call stops concurrent calls on
        // one encryptor from sharing it.
        try {
            // 创建密码器
            Cipher ci = Cipher.getInstance(transformation);
            // 初始化Cipher对象，设置为加密模式
            ci.init(Cipher.ENCRYPT_MODE, key);
            // 获取加密内容的字节数组
            return ci.doFinal(srcBytes, offset, count);
        } catch (Exception e) {
            throw new EncryptionException(EncryptionException.ErrorCode.ENCRYPT_FAILED, "AES encryption failed, message=" + e.getMessage());
        }
    }

    @Override
    public byte[] decrypt(byte[] srcBytes, int offset, int count) {
        try {
            // 创建密码器
            Cipher ci = Cipher.getInstance(transformation);
            // 初始化Cipher对象，设置为解密模式
            ci.init(Cipher.DECRYPT_MODE, key);
            // 获取解密内容的字节数组
            return ci.doFinal(srcBytes, offset, count);
        } catch (Exception e) {
            throw new EncryptionException(EncryptionException.ErrorCode.DECRYPT_FAILED, "AES decryption failed，" + " message=" + e.getMessage());
        }
    }
}
