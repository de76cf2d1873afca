/*
 * Parses a QUIC entry string of the form address@verifyDomain, or a bare address, into the LbsLink
 * address fields plus a TLS verification domain, and tags the link as QUIC. The three static
 * parsers each normalize the input on their own, so construction does not fail on null and yields
 * empty strings instead. isValid adds a port range check and an '@' shape check on top of the base
 * validity.
 */
package com.netease.nimlib.push.quic;

import android.text.TextUtils;

import com.netease.nimlib.push.net.lbs.LbsLink;

/**
 * QUIC 接入地址模型。
 * <p>
 * 该类负责解析 LBS 返回的 QUIC 配置项字符串，将其拆分为：
 * <ul>
 *     <li>{@link #ip}：连接地址（IP 或域名）</li>
 *     <li>{@link #port}：连接端口</li>
 *     <li>{@link #quicVerifyDomain}：QUIC TLS 证书校验域名</li>
 * </ul>
 * 地址与校验域名之间以 {@code @} 分隔。
 */
public class QuicLinkAddress extends LbsLink {

    /**
     * 原始 link 字符串（归一化后并 trim）。
     */
    private final String rawLink;

    /**
     * QUIC TLS 校验域名。
     */
    private final String quicVerifyDomain;

    /**
     * 根据原始 link 字符串构造地址模型。
     *
     * @param link 原始 link 配置字符串（形如 {@code 地址@校验域名} 或仅地址）
     */
    public QuicLinkAddress(String link) {
        // Only the text before the first '@' reaches the LbsLink constructor: for "h:1@d" that is
        // "h:1", and for "@d" it is the empty string.
        super(parseIp(link));
        this.rawLink = normalizeLink(link);
        this.quicVerifyDomain = parseDomain(link);
        setLinkType(LbsLink.LbsLinkType.QUIC);
    }

    public String getQuicVerifyDomain() {
        return quicVerifyDomain;
    }

    /**
     * 判断地址是否有效。
     *
     * @return true 表示可用于发起 QUIC 握手；false 表示配置非法或缺失必要字段
     */
    @Override
    public boolean isValid() {
        return super.isValid() && port > 0 && port <= 65535 && isRawLinkWellFormed();
    }

    /**
     * 原始串中最多只允许一个 '@'，且其前后都不能为空。
     */
    private boolean isRawLinkWellFormed() {
        int firstAt = rawLink.indexOf('@');
        if (firstAt < 0) {
            return true;
        }
        // Rejects "@d" because firstAt is 0, "h@d@e" because the first and last '@' differ, and
        // "h@" because the domain parsed as empty; a plain "h" with no '@' has already passed
        // above.
        return firstAt > 0 && firstAt == rawLink.lastIndexOf('@') && !quicVerifyDomain.isEmpty();
    }

    /**
     * 从原始 link 字符串中解析连接地址（IP/域名）。
     *
     * @param link 原始 link 配置字符串
     * @return 解析出的地址（已 trim），不含 '@' 时返回归一化后的原串
     */
    private static String parseIp(String link) {
        String result = normalizeLink(link);
        if (TextUtils.isEmpty(result)) {
            return result;
        }
        int index = result.indexOf('@');
        if (index >= 0) {
            result = result.substring(0, index);
        }
        return result.trim();
    }

    /**
     * 从原始 link 字符串中解析 QUIC TLS 校验域名。
     *
     * @param link 原始 link 配置字符串
     * @return 解析出的校验域名（已 trim），如果未配置则返回空字符串
     */
    private static String parseDomain(String link) {
        String result = normalizeLink(link);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        int index = result.indexOf('@');
        // The length guard returns "" for a trailing '@' instead of an empty substring; only the
        // first '@' splits, so "h@a@b" gives the domain "a@b".
        if (index >= 0 && index + 1 < result.length()) {
            return result.substring(index + 1).trim();
        }
        return "";
    }

    /**
     * 将原始 link 字符串转换为可安全运算的格式。
     *
     * @param link 原始 link 配置字符串
     * @return 忽略 null 后 trim 过的字符串（若传入 null 返回空字符串）
     */
    private static String normalizeLink(String link) {
        return link == null ? "" : link.trim();
    }

    /**
     * @return 单行摘要（包含原始配置、解析后的地址信息与合法性）
     */
    @Override
    public String describe() {
        return "QuicLinkAddress{" +
                "rawLink='" + rawLink + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", quicVerifyDomain='" + quicVerifyDomain + '\'' +
                ", isValid=" + isValid() +
                '}';
    }

    /**
     * toString keeps the base form; describe() is the variant that also shows the raw text, the
     * verify domain and validity.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
