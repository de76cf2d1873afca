/*
 * Base checked exception for index errors that carries a message; isBusy returns false here, and
 * subclasses override it to report a busy condition.
 */
package com.netease.nimlib.search.model;

/**
 * NIM 索引异常
 */
public class NIMIndexException extends Exception {
    private static final long serialVersionUID = -4045601267315586789L;

    public NIMIndexException(String message) {
        super(message);
    }

    /**
     * 是否是忙
     */
    public boolean isBusy() {
        return false;
    }

}
