package com.netease.nimlib.rts.internal;

import android.content.Context;
import android.os.Handler;

public abstract class IRTSEngine
{
    /**建立连接
     *  @param config RTS服务所需配置项
     *  @return 登录请求是否已发起
     *  @details 内部包括了连接和登录过程
     *  回调事件中可以通过回调的 code 来判断是否登录成功
     */
    public abstract boolean connect(RTSConfig config);

    /**重建连接
     *  @return true:重连接口已调用
     */
    public abstract boolean reconnect();

    /**
     * 关闭连接
     */
    public abstract void disconnect();

    public abstract boolean send(byte[] bytes, int len, long to);

    /**资源释放
     */
    public abstract void dispose();

    //创建engine实例
    public static IRTSEngine create(Context context, RTSCallback callback, Handler handler,String logDir)
    {
        // Always builds RTSEngineImpl. Its constructor loads the native library and may throw
        // UnsatisfiedLinkError or RuntimeException.
        return new RTSEngineImpl(context, callback, handler,logDir);
    }
}
