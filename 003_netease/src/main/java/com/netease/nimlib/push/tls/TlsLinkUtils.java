/*
 * Prefixes log text with "[TLS_LINK] " when it concerns a TLS link and leaves all other messages
 * as they are. A null message becomes the bare prefix, while a null link returns the message
 * unchanged.
 */
package com.netease.nimlib.push.tls;

import com.netease.nimlib.push.net.lbs.LbsLink;

/**
 * TLS 链路相关通用工具方法。
 * <p>
 * 统一维护 TLS 链路日志前缀等公共逻辑。
 */
public final class TlsLinkUtils {

    private static final String TLS_LINK_PREFIX = "[TLS_LINK] ";

    /**
     * 返回带前缀的 TLS 探测日志内容。
     */
    public static String tagTlsMessage(String msg) {
        return TLS_LINK_PREFIX + (msg == null ? "" : msg);
    }

    /**
     * 根据链路的类型返回日志信息（非 TLS 链路保持原样）。
     */
    public static String tagLinkMessage(LbsLink link, String msg) {
        return link == null ? msg : tagLinkTypeMessage(link.getLinkType(), msg);
    }

    /**
     * 根据链路类型返回日志信息（非 TLS 链路保持原样）。
     */
    public static String tagLinkTypeMessage(LbsLink.LbsLinkType type, String msg) {
        if (type == LbsLink.LbsLinkType.TLS) {
            return tagTlsMessage(msg);
        }
        return msg;
    }
}
