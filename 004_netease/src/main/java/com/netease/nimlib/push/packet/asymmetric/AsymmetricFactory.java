/*
 * Keeps one shared instance that pairs an asymmetric cipher with a symmetric type and a public-key
 * cache read through the Context. setAlgorithmTypes builds the cipher, so getCipher,
 * getCipherPublicKey and getCipherKeyLength need it to have run first. The cache is filled by
 * initKeyCache, or lazily by getPublicKey. getKeyVersion, updateKey and resetKeyCache use the
 * cache without loading it, so one of those two must run before them.
 */
package com.netease.nimlib.push.packet.asymmetric;

import android.content.Context;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.symmetry.SymmetryType;

import java.security.PublicKey;

/**
 * 非对称加密工厂实现类，根据非对称算法类型创建对应的加密实现。
 */
public class AsymmetricFactory {

    private static AsymmetricFactory instance;

    private static Object lock = new Object();

    private Context context;

    private KeyCache keyCache;

    private AsymmetricType asymmetricType;

    private SymmetryType symmetryType;

    private AsymmetricCipher cipher;

    /**
     * Builds the instance under the lock on the first call. Later calls return that same instance
     * and ignore the Context they pass.
     */
    public static AsymmetricFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AsymmetricFactory(context);
                }
            }
        }

        return instance;
    }

    private AsymmetricFactory(Context context) {
        this.context = context;
    }

    public AsymmetricType getAsymmetricType() {
        return asymmetricType;
    }

    public SymmetryType getSymmetryType() {
        return symmetryType;
    }

    public void initKeyCache() {
        keyCache = KeyCache.load(context);
    }

    /**
     * Each call replaces the previous cipher, so callers holding the old one from getCipher keep
     * using it.
     */
    public void setAlgorithmTypes(AsymmetricType aType, SymmetryType sType) {
        asymmetricType = aType;
        symmetryType = sType;
        NimLog.d("AsymmetricFactory", "asymmetricType=" + asymmetricType + ",symmetryType=" + symmetryType);
        // Any type other than SM2, RSA_OAEP_1 or RSA_OAEP_256 falls back to plain RSA. A null
        // aType throws NullPointerException at the switch.
        switch (aType) {
            case SM2:
                cipher = new Sm2Cipher(context);
                break;
            case RSA_OAEP_1:
                cipher = new RsaCipher(context, AsymmetricType.RSA_OAEP_1);
                break;
            case RSA_OAEP_256:
                cipher = new RsaCipher(context, AsymmetricType.RSA_OAEP_256);
                break;
            default:
                cipher = new RsaCipher(context, AsymmetricType.RSA);
                break;
        }
    }

    public PublicKey getCipherPublicKey() {
        return cipher.publicKey;
    }

    public int getCipherKeyLength() {
        return cipher.keyLength;
    }

    public AsymmetricCipher getCipher() {
        return cipher;
    }

    /**
     * 获取公钥缓存
     */
    public PublicKey getPublicKey() {
        // Loads the cache on first use if initKeyCache has not run yet.
        if (keyCache == null) {
            keyCache = KeyCache.load(context);
        }

        return keyCache.publicKey;
    }

    /**
     * 获取密钥版本号
     */
    public int getKeyVersion() {
        return keyCache.keyVersion;
    }

    /**
     * 更新密钥缓存
     */
    public void updateKey(int keyVersion, byte[] newKey, long expire) {
        keyCache.update(keyVersion, newKey, expire);
    }

    /**
     * 重置密钥缓存
     */
    public void resetKeyCache() {
        keyCache.reset();
    }
}
