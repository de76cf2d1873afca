/*
 * Decides whether a packet may pass by checking its (service id, command id) pair against a fixed
 * set of six allowed pairs. The set is filled once in the static initializer and only read
 * afterwards.
 */
package com.netease.nimlib.qchat.filter;

import android.util.Pair;

import com.netease.nimlib.push.packet.PacketHeader;

import java.util.HashSet;
import java.util.Set;

/**
 * 圈组包过滤器，判断包的(mid, cid)是否在允许集合中
 */
public class QChatPacketFilter {
    private static Set<Pair<Byte, Byte>> validPairs = new HashSet<Pair<Byte, Byte>>();

    static {
        validPairs.add(new Pair<Byte, Byte>((byte) 0x03, (byte) 0x10));
        validPairs.add(new Pair<Byte, Byte>((byte) 0x06, (byte) 0x01));
        validPairs.add(new Pair<Byte, Byte>((byte) 0x06, (byte) 0x12));
        validPairs.add(new Pair<Byte, Byte>((byte) 0x06, (byte) 0x03));
        validPairs.add(new Pair<Byte, Byte>((byte) 0x06, (byte) 0x04));
        validPairs.add(new Pair<Byte, Byte>((byte) 0x06, (byte) 0x16));
    }


    public static boolean isAllowed(PacketHeader packet) {
        // A fresh Pair is built for each lookup; it matches a stored entry because Pair compares
        // both values by equals, not by identity.
        Pair<Byte, Byte> mid_cid = new Pair<Byte, Byte>(packet.getServiceId(), packet.getCommandId());
        return validPairs.contains(mid_cid);
    }
}
