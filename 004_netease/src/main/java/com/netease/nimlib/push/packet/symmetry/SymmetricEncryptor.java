package com.netease.nimlib.push.packet.symmetry;

/**
 * A symmetric cipher of the link's packets: it encrypts and decrypts count bytes from offset. A
 * stream cipher works in place and gives null; a block cipher gives the new bytes.
 */
public interface SymmetricEncryptor {

    byte[] encrypt(byte[] srcBytes, int offset, int count);

    byte[] decrypt(byte[] srcBytes, int offset, int count);
}
