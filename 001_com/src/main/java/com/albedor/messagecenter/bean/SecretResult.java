package com.albedor.messagecenter.bean;

import java.util.List;

/**
 * One page of the secret-chat list.
 */
public class SecretResult {
    private List<SecretInfo> list;

    public List<SecretInfo> getList() {
        return list;
    }
}
