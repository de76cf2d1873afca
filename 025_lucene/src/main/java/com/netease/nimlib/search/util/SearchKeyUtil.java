package com.netease.nimlib.search.util;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns stored messages into message records of the full-text index (type 65536) and back into
 * the records the search API returns. A record's id is its session's key.
 */
public final class SearchKeyUtil {

    private SearchKeyUtil() {
    }

    public static String getSessionKey(SessionTypeEnum sessionType, String sessionId) {
        return sessionType.getValue() + "|" + sessionId;
    }

    public static NIMIndexRecord toIndexRecord(IMMessageImpl message) {
        NIMIndexRecord record = new NIMIndexRecord();
        record.type = 65536L;
        record.subtype = message.getMsgType().getValue();
        record.dataid = message.getMessageId();
        record.id = getSessionKey(message.getSessionType(), message.getSessionId());
        record.time = message.getTime();
        record.content = message.getContent();
        return record;
    }

    /**
     * The records of the messages stored with ids after fromSeq up to toSeq.
     */
    public static List<NIMIndexRecord> queryRecords(long fromSeq, long toSeq, String account) {
        List<NIMIndexRecord> records = new ArrayList<>();
        for (IMMessageImpl message : MsgDBHelper.queryMsgListBySeqRange(fromSeq, toSeq)) {
            records.add(toIndexRecord(message));
        }
        return records;
    }

    public static List<MsgIndexRecord> toMsgIndexRecords(List<NIMIndexRecord> records, String query) {
        if (records == null) {
            return null;
        }
        List<MsgIndexRecord> result = new ArrayList<>(records.size());
        for (NIMIndexRecord record : records) {
            result.add(new MsgIndexRecord(record, query));
        }
        return result;
    }
}
