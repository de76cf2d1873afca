/*
 * Turns one int-keyed string map from the wire into a tunnel description: channel id, tunnel type,
 * tunnel and proxy server lists, and the dispatch server. The keys come from
 * TunnelKeys.TunnelField. The address lists arrive as single strings split on ';'.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.rts.tunnel.attr.TunnelKeys;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通道要素信息，地址列表以 ; 分隔
 */
public class TunnelInfo implements Serializable {
    private long channelId;
    private RTSTunnelType tunnelType;
    private List<String> tunnelServers;
    private List<String> proxyServers;
    private String dispatchServer;

    /**
     * A null map yields an object whose lists, type and dispatch server are null and whose channel
     * id is 0.
     */
    public TunnelInfo(SparseValueMap kv) {
        if (kv == null) {
            return;
        }

        channelId = kv.getLong(TunnelKeys.TunnelField.channelId.getValue());
        // The int value is narrowed to a byte before the type lookup.
        tunnelType = RTSTunnelType.typeOfValue((byte) (kv.getInt(TunnelKeys.TunnelField.type.getValue())));

        String tunnelServerAddresses = kv.getString(TunnelKeys.TunnelField.tunnelServer.getValue());
        if (tunnelServerAddresses != null) {
            // "a;b" gives two entries. ";;" splits to an empty array, because trailing empty parts
            // are dropped, so the list stays null rather than empty.
            String[] tunnelServerAddressesArray = tunnelServerAddresses.split(";");
            if (tunnelServerAddressesArray.length > 0) {
                tunnelServers = new ArrayList<String>();
                Collections.addAll(tunnelServers, tunnelServerAddressesArray);
            }
        }

        // Proxy addresses follow the same rule, and a missing key leaves the list null.
        String proxyServerAddresses = kv.getString(TunnelKeys.TunnelField.proxyServer.getValue());
        if (proxyServerAddresses != null) {
            String[] proxyServerAddressesArray = proxyServerAddresses.split(";");
            if (proxyServerAddressesArray.length > 0) {
                proxyServers = new ArrayList<String>();
                Collections.addAll(proxyServers, proxyServerAddressesArray);
            }
        }

        dispatchServer = kv.getString(TunnelKeys.TunnelField.dispatchServer.getValue());
    }

    /**
     * 获取通道类型
     */
    public RTSTunnelType getTunnelType() {
        return tunnelType;
    }

    /**
     * 获取 tunnel 服务器列表
     */
    public List<String> getTunnelServers() {
        return tunnelServers;
    }

    /**
     * 获取 dispatch 服务器地址
     */
    public String getDispatchServer() {
        return dispatchServer;
    }

    /**
     * 获取 proxy 服务器列表
     */
    public List<String> getProxyServers() {
        return proxyServers;
    }
}
