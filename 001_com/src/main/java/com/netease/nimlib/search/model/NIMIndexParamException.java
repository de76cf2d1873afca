/*
 * Index error for bad parameters; it overrides isBusy to return false, so callers never treat it
 * as a busy condition.
 */
package com.netease.nimlib.search.model;

/**
 * NIM 索引参数异常
 */
public class NIMIndexParamException extends NIMIndexException {
    private static final long serialVersionUID = 3374596591328907630L;

    public NIMIndexParamException(String message) {
        super(message);
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
