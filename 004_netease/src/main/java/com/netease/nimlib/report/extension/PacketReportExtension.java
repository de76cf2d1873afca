/*
 * Builds a report record for a long-connection packet, keyed by the packet's service and command
 * ids and its serial id. Unlike the HTTP and LBS records, the foreground state is set in the
 * constructor, and create only attaches network information.
 */
package com.netease.nimlib.report.extension;

import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.SdkRuntimeUtils;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.PushManager;

/**
 * 长连接通道请求的统计数据模型
 */
public class PacketReportExtension extends NetworkEventExtension {

    /**
     * 工厂方法
     */
    public static PacketReportExtension create(com.netease.nimlib.report.event.PacketEvent packetEvent, PacketHeader packet, int code, String target) {
        PacketReportExtension extension = new PacketReportExtension(packetEvent, packet, code, target);
        extension.attachCurrentNetworkInfo();
        return extension;
    }

    public PacketReportExtension(com.netease.nimlib.report.event.PacketEvent packetEvent, PacketHeader packet, int code, String target) {
        // 设置事件类型
        setEventType(Integer.valueOf(packetEvent.getValue()));
        // With a null packet only the event type is set; status code, target, description and
        // foreground stay at their defaults.
        if (packet != null) {
            // 操作类型
            setOperationType(packet.getServiceId() + "-" + packet.getCommandId());
            // 状态码
            setStatusCode(Integer.valueOf(code));
            // 额外信息
            setDescription(packet.getSerialId() + "");
            // 目标对象
            setTarget(target);
            // 当前 APP 运行状态
            if (SdkRuntimeUtils.isMainProcess()) {
                setForeground(AppForegroundWatcherCompat.isForeground());
            } else {
                setForeground(PushManager.getInstance().isAppForeground());
            }
        }
    }
}
