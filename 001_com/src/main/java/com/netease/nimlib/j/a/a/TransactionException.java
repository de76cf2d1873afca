/*
 * Unchecked exception with an optional detail message.
 */
package com.netease.nimlib.j.a.a;

public class TransactionException extends RuntimeException {
    public TransactionException() {
    }

    public TransactionException(String detailMessage) {
        super(detailMessage);
    }
}
