/*
 * Encrypts and decrypts with AES in the mode given by SymmetryType2, using a fresh random IV for
 * each encryption. encrypt returns the IV followed by the ciphertext. decrypt takes the IV from
 * the front of its input range and decrypts the bytes that follow. Both directions take the IV
 * length from ivBits, so the peer must use the same value. buildParamSpec wraps the IV as a
 * GCMParameterSpec for GCM and as an IvParameterSpec for any other mode. generateKey returns 32
 * random bytes, which is an AES-256 key.
 */
package com.netease.nimlib.push.packet.symmetry;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加密-带Iv
 */
public class AesIvEncryptor implements SymmetricEncryptor {
    /**
     * One generator per instance supplies every IV this instance produces.
     */
    private final SecureRandom random = new SecureRandom();
    private final SymmetryType2 mode;
    private final int ivBits;
    private final SecretKey key;
    private final String transformation;

    public AesIvEncryptor(@NonNull SymmetryType2 mode, byte[] raw, int ivBits) {
        this.mode = mode;
        this.transformation = this.mode.getTransformation();
        NimLog.info("AESSymmetricEncryptor", "AESSymmetricEncryptor transformation = " + transformation);
        this.ivBits = ivBits;
        SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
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

    public static byte[] generateKey() {
        SecureRandom random = new SecureRandom();
        byte[] key = new byte[32];
        random.nextBytes(key);
        return key;
    }

    @Override
    public byte[] encrypt(byte[] srcBytes, int offset, int count) {
        // ivBits is in bits, so 96 gives a 12-byte IV and 128 gives 16 bytes.
        int ivSize = ivBits / 8;
        byte[] iv = new byte[ivSize];
        random.nextBytes(iv);
        try {
            // 创建密码器
            Cipher ci = Cipher.getInstance(transformation);
            // 设置iv向量
            AlgorithmParameterSpec spec = buildSpec(iv);
            // 初始化Cipher对象，设置为加密模式
            ci.init(Cipher.ENCRYPT_MODE, key, spec);
            // 获取加密内容的字节数组
            byte[] encrypt_byte_array = ci.doFinal(srcBytes, offset, count);

            int iv_len = iv.length;
            int encrypt_len = encrypt_byte_array.length;
            // Layout is iv followed by ciphertext. For example, a 12-byte IV plus 20 bytes of
            // cipher output gives a 32-byte body.
            byte[] body = new byte[iv_len + encrypt_len];

            System.arraycopy(iv, 0, body, 0, iv_len);
            System.arraycopy(encrypt_byte_array, 0, body, iv_len, encrypt_len);

            return body;
        } catch (Exception e) {
            throw new EncryptionException(EncryptionException.ErrorCode.ENCRYPT_FAILED, "AES encryption failed, message=" + e.getMessage());
        }
    }

    @Override
    public byte[] decrypt(byte[] srcBytes, int offset, int count) {
        try {
            // The first ivSize bytes after offset are the IV and the remaining count - ivSize
            // bytes are ciphertext. A count smaller than ivSize fails and is wrapped as
            // DECRYPT_FAILED.
            int ivSize = ivBits / 8;
            // 创建密码器
            Cipher ci = Cipher.getInstance(transformation);
            // 设置iv向量
            AlgorithmParameterSpec spec = buildParamSpec(srcBytes, offset, ivSize);
            // 初始化Cipher对象，设置为解密模式
            ci.init(Cipher.DECRYPT_MODE, key, spec);
            // 获取解密内容的字节数组
            return ci.doFinal(srcBytes, offset + ivSize, count - ivSize);
        } catch (Exception e) {
            throw new EncryptionException(EncryptionException.ErrorCode.DECRYPT_FAILED, "AES decryption failed，" + " message=" + e.getMessage());
        }
    }

    private AlgorithmParameterSpec buildSpec(byte[] iv) {
        return buildParamSpec(iv, 0, iv.length);
    }

    private AlgorithmParameterSpec buildParamSpec(byte[] iv, int offset, int len) {
        AlgorithmParameterSpec spec;
        switch (mode) {
            case AES_GCM_NoPadding: {
                // The GCM tag length in bits is taken from the IV length, so a 12-byte IV gives a
                // 96-bit tag. Both sides must agree on it.
                spec = new GCMParameterSpec(len * 8, iv, offset, len);
                break;
            }
            default: {
                spec = new IvParameterSpec(iv, offset, len);
                break;
            }
        }
        return spec;
    }

    /**
     * Returns an IV length in bits: 96 for GCM and 128 for every other mode.
     */
    public static int ivLengthFor(SymmetryType mode) {
        switch (mode) {
            case AES_GCM_NoPadding:
                return 96;
            default:
                return 128;
        }
    }
}
