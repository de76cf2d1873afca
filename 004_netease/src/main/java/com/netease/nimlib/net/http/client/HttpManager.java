package com.netease.nimlib.net.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.http.HttpRequests;
import com.netease.nimlib.net.http.util.HttpUtils;
import com.netease.nimlib.threading.TaskExecutor;

import java.util.Map;

/**
 * Http请求处理类
 */
public class HttpManager
{
    /**
     * 单例对象实例
     */
    private static HttpManager instance;

    /**
     * 获取HttpManager单例实例
     *
     * @return HttpManager实例
     */
    public static synchronized HttpManager getInstance()
    {
        // Lazy creation is guarded by the synchronized method, so concurrent callers get the same
        // instance.
        if (instance == null)
        {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 构造函数，设为私有，防止外部类创建实例
     */
    private HttpManager()
    {
    }

    /**
     * HTTP请求结果回调接口
     */
    public interface ResponseListener
    {
        void onResponse(String response, int code, Throwable excepiton);
    }

    private boolean initialized = false;

    private TaskExecutor executor; //io线程池

    private Handler mainHandler;

    /**
     * 初始化方法
     *
     * @param context Context
     */
    public void init(Context context)
    {
        // Later calls do nothing, so the executor and handler are created only once.
        if (!initialized)
        {
            executor = new TaskExecutor("NIM_SDK_HTTP", new TaskExecutor.PoolConfig(1, 2, 30 * 1000, true));
            // The handler is bound to the main looper, so main-thread callbacks work whichever
            // thread calls init().
            mainHandler = new Handler(Looper.getMainLooper());
            initialized = true;
        }
    }

    /**
     * GET方法发起Http请求
     *
     * @param url      不带query的请求base url
     * @param params   请求参数
     * @param onMain   标志回调参数，true在主线程回调，false在IO线程池回调
     * @param tag      记录发起方
     * @param listener 回调方法
     */
    public void request(final String url, final Map<String, String> params, boolean onMain, Object tag, final ResponseListener listener)
    {
        // For GET the params are merged into the URL, so null params are passed on and they are
        // not added a second time.
        String requestUrl = HttpUtils.buildUrl(url, params);
        requestWithOptions(requestUrl, null, null, false, onMain, tag, listener);
    }

    /**
     * POST方法发起Http请求
     *
     * @param url      不带query的请求base url
     * @param params   请求参数
     * @param body     请求数据
     * @param onMain   标志回调参数，true在主线程回调，false在IO线程池回调
     * @param listener 回调方法
     */
    public void requestWithBody(final String url, final Map<String, String> params, final String body, final boolean onMain, final ResponseListener listener)
    {
        requestWithBodyAndTag(url, params, body, onMain, null, listener);
    }

    /**
     * POST方法发起Http请求
     *
     * @param url      不带query的请求base url
     * @param params   请求参数
     * @param body     请求数据
     * @param onMain   标志回调参数，true在主线程回调，false在IO线程池回调
     * @param tag      记录发起方
     * @param listener 回调方法
     */
    public void requestWithBodyAndTag(String url, Map<String, String> params, String body, boolean onMain, Object tag, ResponseListener listener)
    {
        // For POST the params stay separate and are handed to HttpRequests.post together with the
        // body.
        requestWithOptions(url, params, body, true, onMain, tag, listener);
    }

    /**
     * 发起Http请求
     *
     * @param url      不带query的请求base url
     * @param params   请求参数
     * @param body     请求数据
     * @param hasBody  标志发Get请求还是Post请求，false表示GET请求，true表示POST请求
     * @param onMain   标志回调参数，true在主线程回调，false在IO线程池回调
     * @param tag      记录发起方
     * @param listener 回调方法
     */
    public void requestWithOptions(final String url, final Map<String, String> params, final String body, final boolean hasBody, final boolean onMain, final Object tag, final ResponseListener listener)
    {
        // A null timeout is passed unchanged down to HttpRequests.
        requestWithTimeout(url, params, body, hasBody, onMain, tag, null, listener);
    }

    /**
     * 发起Http请求
     *
     * @param url      不带query的请求base url
     * @param params   请求参数
     * @param body     请求数据
     * @param hasBody  标志发Get请求还是Post请求，false表示GET请求，true表示POST请求
     * @param onMain   标志回调参数，true在主线程回调，false在IO线程池回调
     * @param tag      记录发起方
     * @param listener 回调方法
     * @param timeout  请求超时时间
     */
    public void requestWithTimeout(final String url, final Map<String, String> params, final String body, final boolean hasBody, final boolean onMain, final Object tag, final Integer timeout, final ResponseListener listener)
    {
        // Requests made before init() are dropped here without error, and the listener is never
        // called.
        if (!initialized)
        {
            return;
        }

        executor.execute(new RequestTask(url, params, body, listener, hasBody, onMain, tag, timeout));
    }

    /**
     * 发起http任务
     */
    public class RequestTask implements Runnable
    {
        private String url;
        private Map<String, String> params;
        private String body;
        private ResponseListener listener;
        private boolean hasBody;
        private boolean callbackOnMain;
        private Object tag;
        private Integer timeout;

        public RequestTask(String url, Map<String, String> params, String body, ResponseListener listener, boolean hasBody, boolean callbackOnMain, Object tag, Integer timeout)
        {
            this.url = url;
            this.params = params;
            this.body = body;
            this.listener = listener;
            this.hasBody = hasBody;
            this.callbackOnMain = callbackOnMain;
            this.tag = tag;
            this.timeout = timeout;
        }

        @Override
        public void run()
        {
            HttpRequests.HttpResult result = null;
            if (hasBody)
            {
                result = HttpRequests.post(url, params, body, timeout, tag);
            }
            else
            {
                result = HttpRequests.get(url, params, timeout, tag);
            }

            // When false, the listener runs on the executor thread that did the request.
            if (!callbackOnMain)
            {
                if (listener != null)
                {
                    // response is cast to String, so HttpRequests must return a String or null
                    // there. result is used without a null check, so get/post must always return a
                    // result object.
                    listener.onResponse((String) result.response, result.code, result.exception);
                }
            }
            else
            {
                // result is assigned in two branches, so it is not effectively final; this copy
                // lets the anonymous Runnable capture it.
                final HttpRequests.HttpResult finalResult = result;
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The request runs even without a listener; its result is then discarded.
                        if (listener != null)
                        {
                            listener.onResponse((String) finalResult.response, finalResult.code, finalResult.exception);
                        }
                    }
                });
            }
        }
    }
}
