/*
 * Signals that the index system is busy; isBusy always returns true so callers can tell it apart
 * from other index errors.
 */
package com.netease.nimlib.search.model;

/**
 * NIM 索引系统忙的异常。
 */
public class NIMIndexBusyException extends NIMIndexException {
    private static final long serialVersionUID = 3374596591328907630L;

    public NIMIndexBusyException(String message) {
        super(message);
    }

    @Override
    public boolean isBusy() {
        return true;
    }
}
