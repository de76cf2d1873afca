package com.netease.nimlib.rts.internal.net;

/**
 * 网络库接口
 */
public class Netlib {
    /**
     * Native handle set by init(). 0 means the native object was not created.
     */
    private long native_object; //网络库对象

    /**
     * 创建网络对象
     *
     * @return 创建是否成功
     */
    public boolean create() {
        // Every call overwrites the handle, so a second create() loses the earlier native object.
        native_object = init();
        if (native_object == 0) {
            return false;
        }
        return true;
    }

    /**
     * 释放网络库
     *
     * @return 释放是否成功
     */
    public boolean dispose() {
        // Succeeds only when uninit() returns error code 0. The handle field is not cleared
        // afterwards.
        if (0 != uninit()) {
            return false;
        }
        return true;
    }

    /**
     * 初始化网络
     *
     * @return 网络库对象
     */
    private native long init();

    /**
     * 反初始化网络
     *
     * @return 错误码
     */
    private native int uninit();

    /**
     * 登录
     *
     * @param config 网络库的配置参数
     * @return 错误码
     */
    public native int login(net_config config);

    /**
     * 重连
     *
     * @return 错误码
     */
    public native int relogin();

    /**
     * 设置回调及相关对象
     *
     * @param callback  回调接口
     * @param user_info 本帐号的信息
     * @param auth      鉴权的结果信息
     * @return 错误码
     */
    public native int set_object(net_callback callback, user_info user_info, auth_result auth);

    /**
     * 发送数据
     *
     * @param data_buf 要发送数据的缓冲区对象
     * @param data_len 缓冲区的长度
     * @param channel  对端的帐号
     * @return 错误码
     */
    public native int send_data_to(byte[] data_buf, int data_len, long channel);

    /**
     * 登出
     *
     * @return 错误码
     */
    public native int logout();

};
