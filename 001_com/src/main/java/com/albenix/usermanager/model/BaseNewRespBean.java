package com.albenix.usermanager.model;

/**
 * The answer envelope with its data.
 */
public class BaseNewRespBean<T> extends BaseRespBean {
    private T data;

    public T getData() {
        return data;
    }
}
