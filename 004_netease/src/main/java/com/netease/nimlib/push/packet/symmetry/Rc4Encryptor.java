/*
 * Implements the RC4 stream cipher. The constructor's key schedule sets up the state array and two
 * positions, and every transformed byte advances them. encrypt and decrypt both XOR the keystream
 * into srcBytes in place and return null, so callers read the result from their own array. The
 * state carries over between calls, so one instance handles one continuous stream. Encrypting and
 * decrypting the same data needs two instances built from the same key and fed the bytes in the
 * same order.
 */
package com.netease.nimlib.push.packet.symmetry;

import java.security.SecureRandom;
import java.util.Random;

/**
 * RC4对称加密
 */
public class Rc4Encryptor implements SymmetricEncryptor {
  // RC4状态数组
  private byte[] sbox = new byte[256];
  /**
   * Unlike the AES encryptors, these positions persist across calls, so the order of calls affects
   * the output.
   */
  private int positionI;
  private int positionJ;

  public static byte[] generateKey() {
    Random random = new SecureRandom();
    byte[] key = new byte[16];
    random.nextBytes(key);
    return key;
  }

  /**
   * 构造方法
   *
   * @param key 密钥
   * @throws NullPointerException 密钥为空时
   */
  public Rc4Encryptor(byte[] key) throws NullPointerException {
    int i;
    for (i = 0; i < 256; i++) {
      sbox[i] = (byte) i;
    }
    positionI = 0;
    positionJ = 0;
    int keyIndex = 0;
    int sboxIndex = 0;
    // A null or empty key is rejected before the schedule loop, where an empty key would make the
    // modulo by key.length divide by zero.
    if (key == null || key.length == 0) {
      throw new NullPointerException();
    }
    for (i = 0; i < 256; i++) {
      // Masking with 0xFF reads bytes as unsigned and keeps the index within 0..255.
      sboxIndex = (((sboxIndex + (sbox[i] & 0xFF) + (key[keyIndex] & 0xFF)) & 0xFF));
      byte temp;
      temp = sbox[i];
      sbox[i] = sbox[sboxIndex];
      sbox[sboxIndex] = temp;
      // The key is reused cyclically, so a 16-byte key is cycled 16 times across the 256 steps.
      keyIndex = (keyIndex + 1) % key.length;
    }
  }

  /**
   * 变换数据
   *
   * @param buffer 缓冲
   * @param offset 偏移
   * @param len    长度
   * @return 处理后数据
   */
  public int transform(byte[] buffer, int offset, int len) {
    // The range must lie inside the buffer. On success the method returns len unchanged.
    if (buffer == null || offset < 0 || len < 0 || offset + len > buffer.length) {
      // invalid parameters
      throw new IllegalArgumentException("illegal rc4 transform arguments");
    }
    int last = offset + len;
    for (int i = offset; i < last; i++) {
      buffer[i] = nextKeyByte(buffer[i]);
    }
    return len;
  }

  @Override
  public byte[] encrypt(byte[] srcBytes, int offset, int count) {
    transform(srcBytes, offset, count);
    return null;
  }

  @Override
  public byte[] decrypt(byte[] srcBytes, int offset, int count) {
    transform(srcBytes, offset, count);
    return null;
  }

  private byte nextKeyByte(byte dataByte) {
    byte keyByte;
    byte temp;
    // Each byte advances i by one and j by the state value at i, then swaps those two entries.
    positionI = (positionI + 1) & 0xff;
    positionJ = (positionJ + (sbox[positionI] & 0xff)) & 0xff;
    // swap
    temp = sbox[positionI];
    sbox[positionI] = sbox[positionJ];
    sbox[positionJ] = temp;
    // The keystream byte is the state entry at the sum of the two swapped values modulo 256.
    int t = ((sbox[positionI] & 0xff)) + (sbox[positionJ] & 0xff) & 0xff;
    keyByte = sbox[t];
    return (byte) (dataByte ^ keyByte);
  }

}
