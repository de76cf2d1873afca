/*
 * Holds the integer keys, 0 to 5, of a tunnel's attribute map. TunnelInfo reads every key except
 * stunServer.
 */
package com.netease.nimlib.rts.tunnel.attr;

public class TunnelKeys {
    /**
     * 通道基础 key 的枚举
     */
    public enum TunnelField {
        channelId(0),
        tunnelServer(1),
        proxyServer(2),
        stunServer(3),
        type(4),
        dispatchServer(5);
        private int value;

        TunnelField(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
