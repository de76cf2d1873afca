/*
 * Turns a tag-keyed SparseValueMap of tunnel info into a Serializable holder: the constructor
 * reads the channel id, the tunnel type, two semicolon-separated server lists and a raw config
 * string, and the getters hand them back. All parsing happens once in the constructor; nothing is
 * recomputed or checked later.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tunnel info read from a SparseValueMap. When the property is null or lacks a tag, that field stays
 * null or zero.
 */
public class RTSServers implements Serializable{

    private long channelId;
    private RTSTunnelType tunType;
    /**
     * Stays null unless the tunnelServer tag held a string that splits into at least one piece.
     */
    private List<String> turnServersForTcp;
    private List<String> proxyServerList;

    private String serverConfig;

    public RTSServers(SparseValueMap property) {
        if (property == null) {
            return;
        }
        channelId = property.getLong(IRTSService.TunnelInfoTag.channelId.getValue());
        int type = property.getInteger(IRTSService.TunnelInfoTag.type.getValue());
        // The integer is narrowed to a byte before lookup, so only its low eight bits pick the
        // tunnel type; e.g. 258 is looked up as 2.
        tunType = RTSTunnelType.typeOfValue((byte) type);

        // tcp turn servers
        int tcpTurnTag = IRTSService.TunnelInfoTag.tunnelServer.getValue();
        String tcpTurnServerStr = property.get(tcpTurnTag);
        if (tcpTurnServerStr != null) {
            // split drops trailing empty pieces: "a;b;" gives [a, b], ";" gives an empty array and
            // leaves the list null, and an empty string gives one empty element.
            String[] servers = tcpTurnServerStr.split(";");
            if (servers.length > 0) {
                turnServersForTcp = new ArrayList<>();
                Collections.addAll(turnServersForTcp, servers);
            }
        }

        // proxy servers list
        int proxyServerTag = IRTSService.TunnelInfoTag.proxyServer.getValue();
        String proxyServerStr = property.get(proxyServerTag);
        if (proxyServerStr != null) {
            String[] servers = proxyServerStr.split(";");
            if (servers.length > 0) {
                proxyServerList = new ArrayList<>();
                Collections.addAll(proxyServerList, servers);
            }
        }

        // rts config
        int serverConfigTag = IRTSService.TunnelInfoTag.dispatchServer.getValue();
        serverConfig = property.get(serverConfigTag);
    }

    public long getChannelId() {
        return channelId;
    }

    public RTSTunnelType getTunType() {
        return tunType;
    }

    /**
     * Returns the field itself rather than a copy, so changes a caller makes to the list are seen
     * by later callers.
     */
    public List<String> getTurnServerListForTcp() {
        return turnServersForTcp;
    }

    public String getServerConfig() {
        return serverConfig;
    }

    public List<String> getProxyServerList() {
        return proxyServerList;
    }
}
