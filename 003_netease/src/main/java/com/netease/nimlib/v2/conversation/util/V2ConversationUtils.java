/*
 * Turns a conversation online-sync payload carried inside a message's SparseValueMap into a packed
 * notify, then delivers it in one of two ways. Both public entry points call buildOnlineSyncPack.
 * That method filters on SDK state, on the header's service and command ids, and on the presence
 * of tag 51. It then packs a notify record parsed from tag 51, followed by a list holding at most
 * one record parsed from tag 52. dispatchOnlineSyncNotify hands the bytes to RequestDispatcher as a new
 * packet, while processOnlineSyncNotify decodes them itself and calls the handler directly.
 */
package com.netease.nimlib.v2.conversation.util;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.v2.protocol.handler.OnlineSyncNotifyHandler;
import com.netease.nimlib.v2.protocol.notify.OnlineSyncNotify;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class V2ConversationUtils {

    /**
     * 根据消息属性构建会话在线同步通知包，并交给业务层分发
     *
     * @param header      通知包头
     * @param msgProperty 消息属性
     */
    public static void dispatchOnlineSyncNotify(PacketHeader header, SparseValueMap msgProperty) {
        PackWriter pack = buildOnlineSyncPack(header, msgProperty);
        // A null pack means one of the build guards failed; this path then returns without
        // logging, unlike processOnlineSyncNotify.
        if (pack == null) return;
        if (NimLog.isDebugEnabled()) {
            NimLog.debug("V2ConversationUtils", "dispatchOnlineSyncNotify msgProperty = " + msgProperty);
        } else {
            NimLog.info("V2ConversationUtils", "dispatchOnlineSyncNotify header = " + header);
        }
        // The packet gets a fresh header with the fixed ids 0x1C and 0x15 instead of the incoming
        // header, and its body is the packed bytes read back through a PackReader.
        PacketHeader taskHeader = new PacketHeader((byte) 0x1C, (byte) 0x15);
        taskHeader.setV2(true);
        RequestDispatcher.getInstance().onPacket(taskHeader, new PackReader(pack.toByteBuffer()));
    }


    /**
     * 根据消息属性构建会话在线同步通知，解析后直接处理
     *
     * @param header      通知包头
     * @param msgProperty 消息属性
     */
    public static void processOnlineSyncNotify(PacketHeader header, SparseValueMap msgProperty) {
        if (NimLog.isDebugEnabled()) {
            NimLog.debug("V2ConversationUtils", "processOnlineSyncNotify header = " + header + ",msgProperty = " + msgProperty);
        } else {
            NimLog.info("V2ConversationUtils", "processOnlineSyncNotify header = " + header);
        }
        PackWriter pack = buildOnlineSyncPack(header, msgProperty);
        if (pack == null) {
            NimLog.info("V2ConversationUtils", "processOnlineSyncNotify pack == null");
            return;
        }
        // Here the bytes are decoded instead of dispatched, so the handler runs inside this call.
        // Any Throwable while unpacking is logged and the notify is dropped.
        OnlineSyncNotify notify = new OnlineSyncNotify();
        try {
            notify.unpackBody(new PackReader(pack.toByteBuffer()));
        } catch (Throwable e) {
            NimLog.error("V2ConversationUtils", "processOnlineSyncNotify unpackBody error", e);
            return;
        }
        OnlineSyncNotifyHandler.handle(notify);
    }

    private static PackWriter buildOnlineSyncPack(PacketHeader header, SparseValueMap msgProperty) {
        // Guards run in this order and any failure returns null: SDK ready, V2 enabled,
        // msgProperty non-null, header accepted, and a non-empty string at tag 51.
        if (!NimConfig.isInitialized()) return null;
        if (!NimConfig.isV2Enabled()) return null;
        if (msgProperty == null) return null;
        if (!isOnlineSyncHeader(header)) return null;
        String conversationOnlineSyncNotify = msgProperty.getString(51);
        if (TextUtils.isEmpty(conversationOnlineSyncNotify)) return null;
        final SparseValueMap notifySyncRecord = new SparseValueMap();
        try {
            // The JSON keys are decimal tag numbers and each value is read as a string, e.g.
            // {"1":"ab","3":"cd"} puts "ab" at tag 1 and "cd" at tag 3. Bad JSON or a non-numeric
            // key is logged, the record keeps whatever was put before the failure, and the pack is
            // still built.
            JSONObject json = new JSONObject(conversationOnlineSyncNotify);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String tagStr = keys.next();
                String value = json.getString(tagStr);
                notifySyncRecord.put(Integer.parseInt(tagStr), value);
            }
        } catch (Throwable e) {
            NimLog.error("V2ConversationUtils", "dispatchOnlineSyncNotify parse conversationOnlineSyncNotify error,msgProperty = " + msgProperty, e);
        }
        String conversationOnlineSyncData = msgProperty.getString(52);
        List<SparseValueMap> syncRecordArray = new ArrayList<>();
        if (!TextUtils.isEmpty(conversationOnlineSyncData)) {
            SparseValueMap conversationSyncRecord = new SparseValueMap();
            // The record joins the list before parsing, so a present but unparsable tag 52 still
            // yields one possibly empty record; an empty tag 52 leaves the list empty.
            syncRecordArray.add(conversationSyncRecord);
            try {
                JSONObject json = new JSONObject(conversationOnlineSyncData);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String tagStr = keys.next();
                    String value = json.getString(tagStr);
                    conversationSyncRecord.put(Integer.parseInt(tagStr), value);
                }
                // Tag 5 is replaced with msgProperty.getValue() only when the parsed data already
                // contains it.
                if (conversationSyncRecord.has(5)) {
                    conversationSyncRecord.put(5, msgProperty.getValue());
                }
            } catch (Throwable e) {
                NimLog.error("V2ConversationUtils", "dispatchOnlineSyncNotify parse conversationOnlineSyncData error,msgProperty = " + msgProperty, e);
            }
        }
        // The packing order is fixed: the notify record first, then the list of zero or one
        // conversation records.
        PackWriter pack = new PackWriter();
        pack.put(notifySyncRecord);
        VarIntCodec.writeCollection(pack, syncRecordArray);
        return pack;
    }

    /**
     * 判断通知包头是否属于会话在线同步的处理范围
     *
     * @param header 通知包头
     * @return 属于处理范围时返回 true
     */
    static boolean isOnlineSyncHeader(PacketHeader header) {
        // A null header is never accepted. The accepted (service, command) pairs are (7,2),
        // (7,33), (7,14), (4,27), (4,28), (8,3), (8,4), (21,3) and (21,18); for example, service 7
        // with command 14 returns true, while service 7 with command 3 falls through to false.
        if (header == null) return false;

        if (header.getServiceId() == 7 && header.getCommandId() == 2) {
            return true;
        } else if (header.getServiceId() == 7 && header.getCommandId() == 33) {
            return true;
        } else if (header.getServiceId() == 4 && (header.getCommandId() == 27 || header.getCommandId() == 28)) {
            return true;
        } else if (header.getServiceId() == 7 && header.getCommandId() == 14) {
            return true;
        } else if (header.getServiceId() == 8 && header.getCommandId() == 3) {
            return true;
        } else if (header.getServiceId() == 8 && header.getCommandId() == 4) {
            return true;
        } else if (header.getServiceId() == 21 && header.getCommandId() == 3) {
            return true;
        } else if (header.getServiceId() == 21 && header.getCommandId() == 18) {
            return true;
        }

        return false;
    }

}
