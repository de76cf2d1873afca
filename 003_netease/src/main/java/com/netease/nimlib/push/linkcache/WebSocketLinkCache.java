/*
 * Gives the WebSocket link type a single shared cache of plain LbsLink entries. In WebSocket mode,
 * when no cached response supplied any addresses, the configured server addresses are used
 * instead.
 */
package com.netease.nimlib.push.linkcache;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.push.net.lbs.LbsLink;

public class WebSocketLinkCache extends LbsLinkCache {

    private static WebSocketLinkCache instance;

    public synchronized static WebSocketLinkCache getInstance() {
        if (instance == null) {
            instance = new WebSocketLinkCache();
        }
        return instance;
    }

    private WebSocketLinkCache() {

        // 无缓存时使用配置中的地址
        if (NimConfig.isWebSocketMode() && CollectionUtils.isEmpty(links)) {
            for (String link : NimConfig.getOptions().getServerConfig().getLinkAddresses()) {
                // Configured entries skip the validity filter, since they are added here directly
                // instead of through updateLinks.
                LbsLink Link = new LbsLink(link);
                Link.setLinkType(LbsLink.LbsLinkType.WEBSOCKET);
                Link.setFallback(false);
                links.add(Link);
            }
        }
    }

    @NonNull
    @Override
    protected LbsLink.LbsLinkType getLinkType() {
        return LbsLink.LbsLinkType.WEBSOCKET;
    }
}
