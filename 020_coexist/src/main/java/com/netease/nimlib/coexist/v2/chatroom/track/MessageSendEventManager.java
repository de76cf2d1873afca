/*
 * Tracks timing for each chatroom message send and reports one "msgSend" event per message to
 * ApmReporter. startTrackEvent creates a model keyed by the message client id and attaches a
 * TimeConsumingStatistics object to the message. recordStartUpload and recordStopUpload measure
 * upload time. recordSerialIdOfProtocol links a packet serial id to the client id;
 * recordSendProtocolUi later consumes that link to stamp the send time and rewrite field 39 of the
 * packet. recordCallbackApi stamps the callback time, and stopTrackEvent removes the model, fills
 * in the result and reports it. The three HashMaps hold state shared by all calls and have no
 * locking, and only packets whose service/command pair is (13,6) or (36,6) take part.
 */
package com.netease.nimlib.coexist.v2.chatroom.track;

import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.nimlib.coexist.apm.ApmReporter;
import com.netease.nimlib.coexist.biz.BizInfo;
import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.coexist.ipc.request.ProtocolRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.ClientInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.report.model.ReportErrorMessages;
import com.netease.nimlib.coexist.report.model.TrackEventModel;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.coexist.report.type.ReportType;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.session.TimeConsumingStatistics;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMessageImpl;

import java.util.HashMap;
import java.util.Map;

public class MessageSendEventManager {
    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and exactly once by the class-loading rules.
     */
    private static class InstanceHolder{
        private static final MessageSendEventManager INSTANCE = new MessageSendEventManager();
    }

    public static MessageSendEventManager getInstance() {
        return MessageSendEventManager.InstanceHolder.INSTANCE;
    }

    // 记录发送中消息Model信息
    private final Map<String, TrackEventModel> trackedModels = new HashMap<>();
    // 记录上传时间
    private final Map<String, Long> uploadStartTimes = new HashMap<>();
    // 记录序列号与消息内部标识的映射关系
    private final Map<Short, String> serialToUuid = new HashMap<>();
    /**
     * 开始追踪事件。
     */
    public void startTrackEvent(@NonNull ChatroomMessageImpl message, long timeInMs) {
        // Any Throwable is caught and logged, so a tracking failure does not reach the caller's
        // send path.
        try {
            TrackEventModel model = TrackEventModel.create();

            model.setV2Mode(true);

            // Whether server time is synced is decided once and stored on the model. Every later
            // timestamp for this message reuses that flag, so all of its times are on the same
            // clock.
            boolean isNtpTime = ServerTimeHelper.isServerTimeSynced();
            model.setNtpTime(isNtpTime);
            long ntpTime = ServerTimeHelper.toServerTime(isNtpTime, timeInMs);
            model.setStartTime(ntpTime);

            model.setMessageClientId(message.getMessageClientId());
            model.setCreateTime(message.getCreateTime());
            model.setSenderId(message.getSenderId());

            String roomIdStr = message.getRoomId();
            // A room id that does not parse as a long is only logged; roomId stays unset and
            // tracking goes on.
            try {
                model.setRoomId(Long.parseLong(roomIdStr));
            } catch (Exception e) {
                NimLog.e("V2ChatroomMessageSendEventManager",
                        String.format("failed to convert room id(%s) to long", roomIdStr), e);
            }

            model.setType(ReportType.ChatRoom.getValue());
            model.setClientType(ClientInfo.getClientType());
            model.setBizId(BizInfo.getBizId());
            NimLog.info("V2ChatroomMessageSendEventManager startTrackEvent " + "model = " + model.toMap());
            // Models are keyed by client id, so starting again with the same id replaces the
            // earlier model.
            trackedModels.put(message.getMessageClientId(), model);
            // The message gets a fresh statistics object, replacing any existing one. Its send
            // time is set only under NTP and stays at the default otherwise.
            attachSendTime(message, ntpTime, isNtpTime);
        } catch (Throwable e) {
            NimLog.e("V2ChatroomMessageSendEventManager", " startTrackEvent Exception", e);
        }
    }

    private void attachSendTime(@NonNull ChatroomMessageImpl message, long startTime, boolean isNtpTime) {
        TimeConsumingStatistics ext = new TimeConsumingStatistics();
        if (isNtpTime) {
            ext.setSendTime(startTime);
        }

        message.setTimeConsumingStatistics(ext);
    }

    /**
     * 记录开始上传转为链接的时间。
     */
    public void recordStartUpload(@NonNull ChatroomMessageImpl message) {
        try {
            String uuid = message.getMessageClientId();
            NimLog.info("V2ChatroomMessageSendEventManager recordStartUpload " + "uuid = " + uuid);
            if(StringUtils.isEmpty(uuid)){
                return;
            }
            // Both upload stamps come from elapsedRealtime, which is monotonic. A start at 10000
            // and a stop at 12500 give 2500 ms, unaffected by wall-clock changes.
            final long timeInMs = SystemClock.elapsedRealtime();
            uploadStartTimes.put(uuid, timeInMs);
        } catch (Throwable e) {
            NimLog.e("V2ChatroomMessageSendEventManager", " recordStartUpload Exception", e);
        }

    }

    /**
     * 记录停止上传转为链接的时间，计算上传耗时。
     */
    public void recordStopUpload(@NonNull ChatroomMessageImpl message) {
        try {
            final long timeInMs = SystemClock.elapsedRealtime();
            String uuid = message.getMessageClientId();
            NimLog.info("V2ChatroomMessageSendEventManager recordStopUpload " + "uuid = " + uuid);
            if(StringUtils.isEmpty(uuid)){
                return;
            }
            // The start time is removed, so each start pairs with at most one stop. A stop with no
            // recorded start, or with a non-positive start, does nothing.
            Long startUploadTime = uploadStartTimes.remove(uuid);
            if (startUploadTime == null || startUploadTime <= 0L) {
                return;
            }

            TrackEventModel model = trackedModels.get(uuid);
            if (model == null) {
                return;
            }

            long uploadDuration = timeInMs - startUploadTime;
            model.setUploadDuration(uploadDuration);

            // The duration is always stored on the model, but it reaches the message's statistics
            // only when the model uses NTP time.
            recordUploadDuration(message, uploadDuration, model.isNtpTime());
        } catch (Throwable e) {
            NimLog.e("V2ChatroomMessageSendEventManager", " recordStopUpload Exception", e);
        }

    }

    /**
     * 记录上传耗时信息。
     */
    private void recordUploadDuration(@NonNull ChatroomMessageImpl message, long dur, boolean isNtpTime) {
        // 没有NTP无法统计耗时信息
        if (!isNtpTime) {
            return;
        }

        // The statistics object may be missing if startTrackEvent failed before attaching it, so
        // it is created on demand.
        TimeConsumingStatistics ext = getOrCreateExtension(message);
        ext.updateUploadTime(dur);
    }

    /**
     * 记录消息序列号与消息内部标识之间的映射关系。
     */
    public void recordSerialIdOfProtocol(Request event){
        try {
            if(event == null){
                return;
            }
            Pair<String, Short> messageBasicInfo = extractMessageAndSerial(event);
            // A serial that is zero or negative as a signed short is not recorded, and neither is
            // a request that does not carry a tracked message.
            if (messageBasicInfo == null || StringUtils.isEmpty(messageBasicInfo.first) || messageBasicInfo.second <= 0) {
                return;
            }

            // A later packet with the same serial overwrites the earlier mapping.
            serialToUuid.put(messageBasicInfo.second, messageBasicInfo.first);
        } catch (Throwable e) {
            NimLog.e("V2ChatroomMessageSendEventManager", " recordSerialIdOfProtocol Exception", e);
        }

    }

    /**
     * 记录发送消息协议时机。
     */
    public void recordSendProtocolUi(ProtocolRequest request) {
        try {
            if(request == null || !request.isSuccess() || !isTrackableRequest(request)){
                return;
            }
            NimLog.info("V2ChatroomMessageSendEventManager recordSendProtocolUi" );
            // Looking up the model removes the serial mapping, so each serial can stamp a send
            // time only once.
            TrackEventModel model = findTrackedModel(request);
            if (model == null) {
                return;
            }

            long currentTime = ServerTimeHelper.getTimestamp(model.isNtpTime());
            // A non-positive timestamp means no time is available. The model keeps its old send
            // time, and insertSendTimeToPacketData returns without changes.
            if (currentTime > 0L) {
                model.setSendTime(currentTime);
            }

            insertSendTimeToPacketData(request, currentTime);
        } catch (Throwable e) {
            NimLog.e("V2ChatroomMessageSendEventManager", " recordSendProtocolUi Exception", e);
        }

    }

    /**
     * 填充发送时间耗时信息
     */
    public void insertSendTimeToPacketData(ProtocolRequest request, long currentTime) {
        try {
            if (currentTime <= 0L) {
                return;
            }
            if (request.getHeader() == null) {
                return;
            }
            if(!isTrackableRequest(request)){
                return;
            }
            // Re-encodes the body into a SparseValueMap, edits key 39, then replaces the request's
            // packet with the edited data.
            PackReader packetEncoder = new PackReader(request.getBody().toByteBuffer());
            SparseValueMap packetData = new SparseValueMap();
            packetEncoder.readInto(packetData);
            // Field 39 holds the message's client-side timing JSON.
            int cmdKey = 39;
            String clientExtJsonStr = packetData.getString(cmdKey);

            TimeConsumingStatistics ext = TimeConsumingStatistics.fromJson(clientExtJsonStr);
            // The send time is updated only when the JSON already carries a positive send time,
            // which startTrackEvent sets only under NTP. Otherwise the string is written back as
            // it was read.
            if (ext.getSendTime() > 0L) {
                ext.updateSendTime(currentTime);
                clientExtJsonStr = ext.toJson().toString();
            }

            NimLog.info("V2ChatroomMessageSendEventManager after insertSendTimeToPacketData. clientExt is " + clientExtJsonStr);

            // If field 39 was absent, nothing is put. The packet is still re-encoded and replaced
            // from the decoded map.
            if (clientExtJsonStr != null) {
                packetData.put(cmdKey, clientExtJsonStr);
            }
            PackWriter wrapper = new PackWriter();
            wrapper.put(packetData);
            request.setPacket(wrapper);
        } catch (Throwable e) {
            NimLog.e("V2ChatroomMessageSendEventManager", " insertSendTimeToPacketData Exception", e);
        }

    }

    /**
     * 记录回调上层API的时机。
     */
    public void recordCallbackApi(@NonNull ChatroomMessageImpl message){
        try {
            // The callback stamp uses elapsedRealtime converted with the model's own NTP flag, the
            // same way the start time was.
            final long currentTime = SystemClock.elapsedRealtime();
            NimLog.info("V2ChatroomMessageSendEventManager recordCallbackApi" + " time = " + currentTime);
            TrackEventModel model = trackedModels.get(message.getMessageClientId());
            if (model == null) {
                return;
            }

            long time = ServerTimeHelper.toServerTime(model.isNtpTime(), currentTime);
            model.setCallbackTime(time);
        } catch (Throwable e) {
            NimLog.e("V2ChatroomMessageSendEventManager", " recordCallbackApi Exception", e);
        }

    }

    /**
     * Takes the fields the server gave the sent message (its time and sender) into its tracked
     * model.
     */
    public void updateTrackData(@NonNull ChatroomMessageImpl message) {
        TrackEventModel model = trackedModels.get(message.getMessageClientId());
        if (model != null) {
            model.setCreateTime(message.getCreateTime());
            model.setSenderId(message.getSenderId());
        }
    }

    /**
     * 结束事件跟踪。
     */
    public void stopTrackEvent(@NonNull ChatroomMessageImpl message, int resultCode) {
        try {
            NimLog.info("V2ChatroomMessageSendEventManager stopTrackEvent " + "resultCode = " + resultCode);
            // Removing the model ends tracking for this id, so later calls with this id find
            // nothing. A stop without a start reports nothing.
            TrackEventModel model = trackedModels.remove(message.getMessageClientId());
            if (model != null) {
                //结果
                model.setResultCode(resultCode);
                long currentTime = ServerTimeHelper.getTimestamp(model.isNtpTime());
                if (currentTime > 0L) {
                    model.setStopTime(currentTime);
                }

                model.setCreateTime(message.getCreateTime());

                // For a non-200 code, the message comes first from the ReportErrorMessages table,
                // then from the V2NIMErrorCode description, and finally falls back to the default.
                // For example, a code missing from the table but known to V2NIMErrorCode gets that
                // description.
                if (resultCode != 200) {
                    if (ReportErrorMessages.ERROR_MESSAGES.containsKey(resultCode)) {
                        model.setErrorMessage(ReportErrorMessages.ERROR_MESSAGES.get(resultCode));
                    } else {
                        V2NIMErrorCode errorCode = V2NIMErrorCode.fromCode(resultCode);
                        if (errorCode != null) {
                            model.setErrorMessage(errorCode.getDescription());
                        } else {
                            model.setErrorMessage(ReportErrorMessages.DEFAULT_MESSAGE);
                        }
                    }
                } else {
                    // A 200 result gets an empty description instead of an error message.
                    model.setDescription("");
                }
                ApmReporter.report("msgSend", model);
            }
        } catch (Throwable e) {
            NimLog.e("V2ChatroomMessageSendEventManager", " stopTrackEvent Exception", e);
        }

    }

    public boolean isTrackableRequest(ProtocolRequest request){
        if(request == null){
            return false;
        }
        boolean isTrackablePacket = isTrackablePacket(request.getHeader());
        return isTrackablePacket;
    }

    private TrackEventModel findTrackedModel(ProtocolRequest request){
        if(!isTrackableRequest(request)){
            return null;
        }
        // A null request yields serial 0, which recordSerialIdOfProtocol never stores, so the
        // lookup misses.
        Short serial = getSerialId(request);
        String uuid = serialToUuid.remove(serial);
        if (StringUtils.isEmpty(uuid)) {
            return null;
        }

        return trackedModels.get(uuid);
    }

    private short getSerialId(ProtocolRequest request) {
        if (request == null) {
            return 0;
        }

        return getSerialOfPacket(request.getHeader());
    }

    /**
     * The pair is built only when every check passes: the header is present and trackable, the V2
     * transaction holds a ChatroomMessageImpl as its first argument, and that message has a
     * non-empty client id. Any failed check gives null.
     */
    private Pair<String, Short> extractMessageAndSerial(Request event) {
        if(event == null){
            return null;
        }
        PacketHeader header = event.getHeader();
        if (header == null) {
            return null;
        }
        boolean isTrackablePacket = isTrackablePacket(header);
        if(!isTrackablePacket){
            return null;
        }
        Object payload = event.getV2Transaction();

        if (!(payload instanceof Transaction)) {
            return null;
        }

        Transaction params = (Transaction) payload;
        Object[] args = params.getArgs();

        if (args == null || args.length == 0) {
            return null;
        }

        Object firstArg = args[0];
        if (!(firstArg instanceof ChatroomMessageImpl)) {
            return null;
        }

        String uuid = ((ChatroomMessageImpl) firstArg).getMessageClientId();
        if (StringUtils.isEmpty(uuid)) {
            return null;
        }

        short sn = header.getSerialId();

        return new Pair<>(uuid, sn);
    }

    private short getSerialOfPacket(PacketHeader header) {
        if(header == null){
            return 0;
        }
        return header.getSerialId();
    }

    private boolean isTrackablePacket(PacketHeader header){
        if(header == null){
            return false;
        }
        byte cmdId = header.getServiceId();
        byte subCmdId = header.getCommandId();
        boolean trackablePacket;

        // The service id and command id are compared together, so command 6 under any other
        // service is not tracked.
        if ((cmdId == 13 && subCmdId == 6) || (cmdId == 36 && subCmdId == 6)) {
            trackablePacket = true;
        } else {
            trackablePacket = false;
        }
        return trackablePacket;
    }

    @NonNull
    private TimeConsumingStatistics getOrCreateExtension(@NonNull ChatroomMessageImpl message) {
        TimeConsumingStatistics ext = message.getTimeConsumingStatistics();
        if (ext == null) {
            ext = new TimeConsumingStatistics();
            message.setTimeConsumingStatistics(ext);
        }

        return ext;
    }

}
