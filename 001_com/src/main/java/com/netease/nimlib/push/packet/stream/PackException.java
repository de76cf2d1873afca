/*
 * Unchecked error PackWriter throws when a value can't be encoded or won't fit.
 */
package com.netease.nimlib.push.packet.stream;

public class PackException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PackException() {
        super("PackError");
    }
}
