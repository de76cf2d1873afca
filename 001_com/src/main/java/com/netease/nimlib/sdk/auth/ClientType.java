/*
 * Each nonzero client type code below is a distinct power of two.
 */
package com.netease.nimlib.sdk.auth;

/**
 * 客户端/设备 类型
 */
public interface ClientType {

    int UNKNOW = 0;

    int Android = 1;

    int iOS = 2;

    int Windows = 4;

    int WP = 8;

    int Web = 16;

    int REST = 32;

    int MAC = 64;
}
