package com.netease.nimlib.push.packet.asymmetric;

/**
 * The asymmetric algorithm that the link's key negotiation uses, with the number that stands for
 * it in the link security config. The numbers are this project's own: no part names them.
 */
public enum AsymmetricType {
    RSA(1),
    RSA_OAEP_1(2),
    RSA_OAEP_256(3),
    SM2(4);

    private final int value;

    AsymmetricType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type of the number; RSA for a number that names none.
     */
    public static AsymmetricType value(int value) {
        for (AsymmetricType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return RSA;
    }
}
