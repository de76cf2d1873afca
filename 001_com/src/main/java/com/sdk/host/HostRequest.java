/*
 * Request type that chooses its main host when it is built. In test mode it uses the test host
 * configured through SDKManager, or the production host when none is set; outside test mode it
 * uses the production host.
 */
package com.sdk.host;

import android.content.Context;

import com.sdk.base.module.manager.SDKManager;
import com.sdk.config.Config;
import com.sdk.config.Config.HostEnvironment;
import com.sdk.config.SdkCallback;
import com.sdk.listener.SdkResponseListener;
import com.sdk.request.BaseRequest;
import com.sdk.util.Logger2;

public class HostRequest<T> extends BaseRequest<T> {

    public HostRequest(Context context, SdkResponseListener<T> callback, SdkCallback sdkCallback) {
        super(context, callback, sdkCallback);
        // The host is resolved right after the superclass constructor, so each request reads
        // Config.testMode at the moment it is created.
        resolveHost();
    }

    public final void resolveHost() {
        if (Config.testMode) {
            // 测试环境
            String host = SDKManager.getTestHost();
            String statisticalTestHost = SDKManager.getStatisticalTestHost();
            if (!Logger2.isNotEmpty(statisticalTestHost)) {
                statisticalTestHost = HostEnvironment.PRODUCE_STATISTICAL.getHost();
            }
            // When Logger2.isNotEmpty rejects the configured test host, test mode falls back to
            // the production host.
            if (!Logger2.isNotEmpty(host)) {
                host = HostEnvironment.PRODUCE_DZH.getHost();
            }
            mainHost = host;
        } else {
            // 生产环境
            mainHost = HostEnvironment.PRODUCE_DZH.getHost();
            HostEnvironment.PRODUCE_STATISTICAL.getHost();
        }
    }
}
