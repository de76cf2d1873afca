/*
 * Unchecked error for undecodable packet data: too few bytes, bad lengths, unknown charset or
 * failed inflate.
 */
package com.netease.nimlib.push.packet.stream;

public class UnpackException extends RuntimeException {
    public static final long serialVersionUID = 12L;

    public UnpackException() {
        this("Unpack error");
    }

    public UnpackException(String message) {
        super(message);
    }
}
