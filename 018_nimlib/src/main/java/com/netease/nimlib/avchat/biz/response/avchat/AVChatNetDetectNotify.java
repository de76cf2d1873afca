/*
 * Decodes the service 6, command 12 notification that starts a network check. The body is one
 * integer-keyed string map; unpackBody copies keys 1 to 5 into typed fields, and any absent key
 * leaves its field at 0 or null.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 6, command = "12")
public class AVChatNetDetectNotify extends Response {

    private String ipJson;
    private String taskTypeJson;
    private int taskCount;
    private long timetag;
    private String proxyJson;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // Lookup order does not matter here since each value is fetched by key; key 4 is read as a
        // long timestamp and key 3 as an int count, while keys 1, 2 and 5 stay strings.
        SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
        if (property.contains(1)) {
            ipJson = property.get(1);
        }
        if (property.contains(4)) {
            timetag = property.getLong(4);
        }
        if (property.contains(5)) {
            proxyJson = property.get(5);
        }
        if (property.contains(3)) {
            taskCount = property.getInteger(3);
        }
        if (property.contains(2)) {
            taskTypeJson = property.get(2);
        }
        return null;
    }

    public String getIpJson() {
        return ipJson;
    }

    public String getTaskTypeJson() {
        return taskTypeJson;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public long getTimetag() {
        return timetag;
    }

    public String getProxyJson() {
        return proxyJson;
    }
}
