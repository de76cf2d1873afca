/*
 * Wraps native calls for HTTP requests and host IP lookups behind a Java API, plus the plain data
 * types that those calls take and hand back through callbacks. HavHttpRequest holds optional
 * settings in boxed fields and reports each unset one as -1, so a single int value can carry "not
 * set". Host lookups choose an address family from the device's current IPv4/IPv6 support, and
 * queryHostIPSync turns the async lookup into a blocking call. DnsResult and pickIpFromList then
 * reduce a finished lookup to a single address string.
 */
package com.netease.nim.highavailable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.network.IpSupportChecker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class HighAvailableTool {

    /**
     * Passed, along with environmentHandle, into every async host lookup as the first two native
     * arguments; the other native methods take neither value.
     */
    private final long nativePtr;
    private final int environmentHandle;

    public HighAvailableTool(long nativePtr, int environmentHandle) {
        this.nativePtr = nativePtr;
        this.environmentHandle = environmentHandle;
    }

    // BEGIN Http -------------------------------------------------------------------------------------------------

    public boolean postHttpRequest(HavHttpRequest request) {
        // Returns the native call's boolean result unchanged; any outcome of the request itself
        // arrives later through the request's callbacks.
        return nativePostHttpRequest(request);
    }

    public void cancelHttpRequest(long requestId) {
        nativeCancelHttpRequest(requestId);
    }

    /**
     * Optional settings are kept in boxed fields so "never set" (null) differs from a real value;
     * the int getters below turn null into -1.
     */
    public static class HavHttpRequest {
        private long id;
        private Integer method;    // 请求方法
        private String url;
        private String body;    // 请求body, 可为空
        private String head;    // 请求的头, 可为空
        private String host;    // 请求的头headers的host值, 可为空
        private Integer timeout;    // 超时时间, 可为空
        private Integer multipleTimeout;    // 超时翻倍时间, 可为空
        private Boolean useHttpDnsIfFail;    // 是否httpdns兜底, 可为空
        private Integer addrFamily;
        private Integer requestScene;    // 请求场景, 可为空
        private HttpRequestCheckCallback checkCallback;
        private HttpRequestCompleteCallback completeCallback;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Returns -1 when no method was set; setMethod takes an Integer, so passing null resets it
         * to -1.
         */
        public int getMethod() {
            if (method == null) {
                return -1;
            } else {
                return method;
            }
        }

        public void setMethod(Integer method) {
            this.method = method;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        /**
         * The timeout getters follow one rule: null maps to -1, and a set value, including 0, is
         * returned as it is.
         */
        public int getTimeout() {
            if (timeout == null) {
                return -1;
            } else {
                return timeout;
            }
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public int getMultipleTimeout() {
            if (multipleTimeout == null) {
                return -1;
            } else {
                return multipleTimeout;
            }
        }

        public void setMultipleTimeout(int multipleTimeout) {
            this.multipleTimeout = multipleTimeout;
        }

        /**
         * Three-state result rather than a boolean: -1 unset, 1 true, 0 false.
         */
        public int isUseHttpDnsIfFail() {
            if (useHttpDnsIfFail == null) {
                return -1;
            } else {
                return useHttpDnsIfFail ? 1 : 0;
            }
        }

        public void setUseHttpDnsIfFail(boolean useHttpDnsIfFail) {
            this.useHttpDnsIfFail = useHttpDnsIfFail;
        }

        public int getAddrFamily() {
            if (addrFamily == null) {
                return -1;
            } else {
                return addrFamily;
            }
        }

        public void setAddrFamily(int addrFamily) {
            this.addrFamily = addrFamily;
        }

        public int getRequestScene() {
            if (requestScene == null) {
                return -1;
            } else {
                return requestScene;
            }
        }

        public void setRequestScene(int requestScene) {
            this.requestScene = requestScene;
        }

        public HttpRequestCheckCallback getCheckCallback() {
            return checkCallback;
        }

        public void setCheckCallback(HttpRequestCheckCallback checkCallback) {
            this.checkCallback = checkCallback;
        }

        public HttpRequestCompleteCallback getCompleteCallback() {
            return completeCallback;
        }

        public void setCompleteCallback(HttpRequestCompleteCallback completeCallback) {
            this.completeCallback = completeCallback;
        }
    }

    /**
     * Fields have getters only and no setter or constructor here, so from Java alone they keep
     * their defaults (null or 0).
     */
    public static class HttpRequestCheckParam {
        private String url;
        private long id;
        private int index;
        private int code;
        private String head;
        private String body;

        public String getUrl() {
            return url;
        }

        public long getId() {
            return id;
        }

        public int getIndex() {
            return index;
        }

        public int getCode() {
            return code;
        }

        public String getHead() {
            return head;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "HttpRequestCheckParam{" +
                    "url='" + url + '\'' +
                    ", id=" + id +
                    ", index=" + index +
                    ", code=" + code +
                    ", head='" + head + '\'' +
                    ", body='" + body + '\'' +
                    '}';
        }
    }

    /**
     * Gets a check parameter plus a success flag and returns a boolean to its caller.
     */
    public interface HttpRequestCheckCallback{
        boolean onHttpRequestCheck(HttpRequestCheckParam param, boolean success);
    }

    /**
     * Like the check parameter, read-only from Java; code is an object and may be null, which
     * toString prints as "null".
     */
    public static class HttpRequestCompleteParam {
        private long id;
        private HttpResponseCode code;
        private String head;
        private String body;

        public long getId() {
            return id;
        }

        public HttpResponseCode getCode() {
            return code;
        }

        public String getHead() {
            return head;
        }

        public String getBody() {
            return body;
        }

        public static class HttpResponseCode {
            private int errorCode;
            private String errorMessage;

            public int getErrorCode() {
                return errorCode;
            }

            public String getErrorMessage() {
                return errorMessage;
            }

            @Override
            public String toString() {
                return "HttpResponseCode{" +
                        "errorCode=" + errorCode +
                        ", errorMessage='" + errorMessage + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "HttpRequestCompleteParam{" +
                    "id=" + id +
                    ", code=" + code +
                    ", head='" + head + '\'' +
                    ", body='" + body + '\'' +
                    '}';
        }
    }

    public interface HttpRequestCompleteCallback{
        void onHttpRequestComplete(HttpRequestCompleteParam param);
    }

    // END Http ---------------------------------------------------------------------------------------------------

    // BEGIN Query Host IP -----------------------------------------------------------------------------------

    public boolean queryHostIP(String host, int type, QueryHostIPCallback callback) {
        // Returns the native call's boolean; the resolved IP is delivered to the callback as host,
        // type and ip.
        return nativeQueryHostIP(host, type, callback);
    }

    public interface QueryHostIPCallback{
        void onQueryHostIPResult(String host, int type, String ip);
    }

    // END Query Host IP -------------------------------------------------------------------------------------

    // BEGIN Query Host IP Async
    // -------------------------------------------------------------------
    public static final int EMAddressFamily_Unknown = 0;
    /**
     * These values are what getAddrFamily returns and what the addrFamily arguments of the lookups
     * take; getAddrFamily never returns Unknown (0).
     */
    public static final int EMAddressFamily_IPv4 = 1;
    public static final int EMAddressFamily_IPv6 = 2;
    public static final int EMAddressFamily_Unspecified = 3;

    /**
     * Derives the family from current IP support and forwards to the overload below, which
     * receives it ready-made.
     */
    public void queryHostIPAsync(String host, int timeoutMs, int tryCount, HighAvailableQueryHostIPAsyncCallback callback) {
        // The address family is worked out again on every call, never cached, so it follows
        // whatever IpSupportChecker reports at that moment.
        boolean[] ipv = IpSupportChecker.getIpSupport(NimConfig.getContext()); // isIPv4, isIPv6
        // ipv[0] is IPv4 support and ipv[1] is IPv6 support, in that order, as the trailing
        // comment on the line above notes.
        int addrFamily = getAddrFamily(ipv[0], ipv[1]);

        queryHostIPAsync(host, addrFamily, timeoutMs, tryCount, callback);
    }

    /**
     * Forwards the instance's nativePtr and environmentHandle with the caller's arguments; results
     * come back only through the callback.
     */
    public void queryHostIPAsync(String host, int addrFamily, int timeoutMs, int tryCount, HighAvailableQueryHostIPAsyncCallback callback) {
        nativeQueryHostIPAsync(nativePtr, environmentHandle, host, addrFamily, timeoutMs, tryCount, callback);
    }

    public static int getAddrFamily() {
        boolean[] ipv = IpSupportChecker.getIpSupport(NimConfig.getContext()); // isIPv4, isIPv6
        return getAddrFamily(ipv[0], ipv[1]);
    }

    /**
     * Maps the two flags: (true, false) gives IPv4 (1), (false, true) gives IPv6 (2), and both
     * true or both false give Unspecified (3), so a device with no detected support still asks for
     * either family.
     */
    public static int getAddrFamily(boolean hasIPv4, boolean hasIPv6) {
        if (hasIPv4 && !hasIPv6) {
            return EMAddressFamily_IPv4;
        } else if (!hasIPv4 && hasIPv6) {
            return EMAddressFamily_IPv6;
        } else {
            return EMAddressFamily_Unspecified;
        }
    }

    /** Pick the first IP from host's ip4, ip6 results.
     * @param isIPv6Preferred True: IPv6 Prior, False: IPv4 Prior Pick first
     * @return IP, maybe null
     */
    public static String pickIpFromList(DnsResult result, boolean isIPv6Preferred) {
        // A null result returns null at once, before either protocol result is read.
        if (result == null) return null;
        HighAvailableProtocolResult ipv6ProtocolResult = result.ipv6;
        HighAvailableProtocolResult ipv4ProtocolResult = result.ipv4;
        String ipv6Str = HighAvailableProtocolResult.getAddressFirst(ipv6ProtocolResult);
        String ipv4Str = HighAvailableProtocolResult.getAddressFirst(ipv4ProtocolResult);
        if (isIPv6Preferred) {// IPv6 Prior
            if (ipv6Str != null) {
                return ipv6Str;
            } else if (ipv4Str != null){
                return ipv4Str;
            }
        } else {// IPv4 Prior
            if (ipv4Str != null){
                return ipv4Str;
            } else if (ipv6Str != null) {
                return ipv6Str;
            }
        }
        return null;
    }

    /**
     * Immutable holder of one lookup; either protocol result may be null, which pickIpFromList
     * handles through getAddressFirst.
     */
    public static final class DnsResult {
        public final String host;
        public final HighAvailableProtocolResult ipv4;
        public final HighAvailableProtocolResult ipv6;
        public DnsResult(String host, HighAvailableProtocolResult ipv4, HighAvailableProtocolResult ipv6) {
            this.host = host;
            this.ipv4 = ipv4;
            this.ipv6 = ipv6;
        }

        @Override
        public String toString() {
            return "DnsResult{" +
                    "host='" + host + '\'' +
                    ", ipv4=" + ipv4 +
                    ", ipv6=" + ipv6 +
                    '}';
        }
    }
    // Synchronous wrapper around the async query
    public DnsResult queryHostIPSync(String host, int addrFamily, int timeoutMs, int retryCount)
            throws InterruptedException, TimeoutException {
        // The callback can run on a thread other than the one waiting, so the result travels
        // through an AtomicReference and the latch signals completion.
        final AtomicReference<DnsResult> resultHolder = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);

        // Calls the native method directly instead of going through queryHostIPAsync, with the
        // same argument order and the caller's addrFamily.
        nativeQueryHostIPAsync(nativePtr, environmentHandle, host, addrFamily, timeoutMs, retryCount,
                new HighAvailableQueryHostIPAsyncCallback() {
                    @Override
                    public void onQueryHostIPResult(String host, HighAvailableProtocolResult ipv4Result, HighAvailableProtocolResult ipv6Result) {
                        // Storing the result before countDown means the waiting thread, once await
                        // returns true, sees the stored value.
                        resultHolder.set(new DnsResult(host, ipv4Result, ipv6Result));
                        latch.countDown();
                    }
                });

        // Casting to long first keeps the product from overflowing int. Example: timeoutMs 2000
        // and retryCount 3 give 2000 × 3 × 5 = 30000 ms; if either is 0 the wait is 0 ms, so await
        // returns false unless the callback has already fired.
        long timeoutMillis = (long) timeoutMs * retryCount * 5L; // ms
        boolean completed;
        // Returns false when the wait runs out; a callback that arrives after that still sets the
        // holder, but nothing reads it.
        completed = latch.await(timeoutMillis, TimeUnit.MILLISECONDS); // Block current thread
        if (!completed) {
            throw new TimeoutException("queryHostIP timeout after " + timeoutMillis + " ms");
        }

        // After completion the holder is expected to hold the callback's DnsResult; if it is
        // empty, the method throws IllegalStateException rather than return null.
        DnsResult result = resultHolder.get();
        if (result == null) {
            throw new IllegalStateException("Result is null after completion");
        }
        return result;
    }

    private native boolean nativePostHttpRequest(HavHttpRequest request);
    private native void nativeCancelHttpRequest(long requestId);
    private native boolean nativeQueryHostIP(String host, int type, QueryHostIPCallback callback);
    /**
     * The first two parameters receive nativePtr and environmentHandle in that order; swapping
     * them at the call sites would pass each value into the other's slot.
     */
    private native void nativeQueryHostIPAsync(long customParameters, int serviceInterface, String host, int addrFamily, int timeoutMs, int tryCount, HighAvailableQueryHostIPAsyncCallback callback);
}
