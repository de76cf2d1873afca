package com.netease.nimlib.coexist.database;

/**
 * 基础数据库操作接口
 */
public interface DatabaseOperations {

    /**
     * 打开数据库
     */
    void open();

    /**
     * 关闭数据库
     */
    void close();

    /**
     * 是否已准备好
     *
     * @return boolean
     */
    boolean isReady();

    /**
     * 是否已被关闭
     *
     * @return boolean
     */
    boolean isClosed();
}
