/*
 * Parses a TLS entry of the form address@verifyDomain, or a bare address: the part before the
 * first '@' goes to the LbsLink constructor, the trimmed remainder becomes the verify domain, and
 * the link is tagged TLS. Null input gives empty strings rather than an exception. Unlike the QUIC
 * model, validity is left to LbsLink.isValid, and TlsLinkCache adds its own port check.
 */
package com.netease.nimlib.push.tls;

import android.text.TextUtils;

import com.netease.nimlib.push.net.lbs.LbsLink;

/**
 * TLS 探测专用链路地址实体。
 * <p>
 * 模型保持不可变语义：构造后字段不再被修改。
 */
public class TlsLinkAddress extends LbsLink {

    private final String rawLink;

    private final String tlsVerifyDomain;

    public TlsLinkAddress(String link) {
        super(parseHost(link));
        this.rawLink = normalizeLink(link);
        this.tlsVerifyDomain = parseDomain(link);
        setLinkType(LbsLinkType.TLS);
    }

    public TlsLinkAddress(TlsLinkAddress other) {
        super(other);
        // A null source gives an empty raw link and domain instead of failing here.
        this.rawLink = other == null ? "" : other.rawLink;
        this.tlsVerifyDomain = other == null ? "" : other.tlsVerifyDomain;
        setLinkType(LbsLinkType.TLS);
    }

    public String getRawLink() {
        return rawLink;
    }

    public String getTlsVerifyDomain() {
        return tlsVerifyDomain;
    }

    private static String parseHost(String link) {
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

    private static String parseDomain(String link) {
        String result = normalizeLink(link);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        int index = result.indexOf('@');
        // A trailing '@' yields "" rather than an empty substring; only the first '@' splits, so
        // "h@a@b" gives "a@b".
        if (index >= 0 && index + 1 < result.length()) {
            return result.substring(index + 1).trim();
        }
        return "";
    }

    private static String normalizeLink(String link) {
        return link == null ? "" : link.trim();
    }

    @Override
    public String describe() {
        return "TlsLinkAddress{" +
                "rawLink='" + rawLink + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", tlsVerifyDomain='" + tlsVerifyDomain + '\'' +
                ", isValid=" + isValid() +
                '}';
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
