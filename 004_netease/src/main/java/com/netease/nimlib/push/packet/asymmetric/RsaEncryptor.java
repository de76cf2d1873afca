/*
 * Encrypts a slice of a byte array with a public key in fixed-size blocks and joins each block's
 * ciphertext into one array. It returns null when the bounds are invalid or any step throws.
 */
package com.netease.nimlib.push.packet.asymmetric;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;

import java.security.PublicKey;

import javax.crypto.Cipher;

public class RsaEncryptor {
    /**
     * 按 117 字节分块加密，每块输出 128 字节
     */
    public static byte[] encrypt(PublicKey key, byte[] buffer, int offset, int length) {
        if (buffer == null || offset < 0 || length < 0 || offset + length > buffer.length) {
            return null;
        }

        final int MAX_ENCRYPT_BLOCK = 117;

        try {
            String transformation = TextMasker.unmask("");
            NimLog.info(transformation + "");
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // Ceiling of length/117. For example, 250 gives 249/117+1 = 3 blocks and 384 output
            // bytes. A length of 0 still gives 1 block, so 128 zero bytes are returned.
            int blockCount = (length - 1) / MAX_ENCRYPT_BLOCK + 1;
            byte[] output = new byte[128 * blockCount];

            int block = 0;
            int blockLen;

            for (int i = offset; i < offset + length; i += blockLen) {
                // Every block but the last is 117 bytes, and the last takes the remainder. For 250
                // bytes that is 117, 117 and 16.
                blockLen = Math.min(length - block * MAX_ENCRYPT_BLOCK, MAX_ENCRYPT_BLOCK);
                byte[] crypted = cipher.doFinal(buffer, i, blockLen);
                // Block n's ciphertext lands at offset n*128.
                System.arraycopy(crypted, 0, output, block * 128, crypted.length);

                block++;
            }

            return output;
        } catch (Exception e) {
        }

        return null;
    }
}
