/*
 * Works on URL text: getHost2 parses through java.net.URI and returns only the host, while
 * replaceHost edits the authority by hand, swapping the host but keeping scheme, user info, port,
 * path, query and fragment. Both throw IllegalArgumentException on bad input rather than returning
 * null.
 */
package com.netease.nimlib.net.upload.util;

import java.net.IDN;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * URL 工具（自动处理 IDN 与 IPv6）
 */
public final class UrlUtil {

    /** 仅解析出 host（去掉端口） */
    public static String getHost2(String urlStr) {
        if (urlStr == null) throw new IllegalArgumentException("urlStr is null");
        // parseUri rejects relative URLs, so a URL with no scheme fails here.
        URI uri = parseUri(urlStr);

        // 用 URI 解析（会去掉端口）
        String host = uri.getHost();
        if (host != null && !host.isEmpty()) return host;

        throw new IllegalArgumentException("URL has no host: " + urlStr);
    }

    /** 把 urlStr 中的 host（含可能的端口）替换为 newHost；用户信息与端口保持不变；对 IDN 自动做 ASCII(Punycode) 转换；IPv6 自动加 [] */
    public static String replaceHost(String url, String newHost) {
        if (url == null || newHost == null || newHost.trim().isEmpty()) {
            throw new IllegalArgumentException("invalid args");
        }

        // 1) 找 scheme 与 authority 的范围
        int schemeEnd = url.indexOf(':');
        if (schemeEnd <= 0) throw new IllegalArgumentException("missing scheme: " + url);
        // 要求有 "//"
        if (!url.startsWith("//", schemeEnd + 1)) {
            throw new IllegalArgumentException("no authority: " + url);
        }
        int authStart = schemeEnd + 3; // 跳过 "://"
        // authority 到第一个 '/', '?', '#' 或字符串末尾
        int authEnd = url.length();
        // The authority ends at the first '/', '?' or '#', and everything from there on is copied
        // back unchanged.
        for (int i = authStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') { authEnd = i; break; }
        }

        String authority = url.substring(authStart, authEnd);

        // 2) 拆 userinfo（以第一个 '@' 分割）
        String userInfo = null;
        String hostPort = authority;
        int at = authority.indexOf('@');
        if (at >= 0) {
            userInfo = authority.substring(0, at);
            hostPort = authority.substring(at + 1);
        }

        // 3) 取出 port
        String port = null;
        if (hostPort.startsWith("[")) { // IPv6: [::1]:8080
            int rb = hostPort.indexOf(']');
            if (rb < 0) throw new IllegalArgumentException("malformed IPv6: " + url);
            String rest = hostPort.substring(rb + 1); // 可能是 ":8080" 或 ""
            // Only text after the closing bracket can hold a port, so colons inside the IPv6
            // address are ignored.
            if (rest.startsWith(":")) port = rest.substring(1);
        } else {
            // For user@h:8080 this gives port 8080; with no colon the port stays null and none is
            // written back.
            int colon = hostPort.lastIndexOf(':'); // IPv4/域名端口
            if (colon >= 0) {
                port = hostPort.substring(colon + 1);
            }
        }

        // 4) 生成新的 host 文本（IDN ASCII + IPv6 加方括号）
        String newHostForUrl;
        try {
            // 域名场景：转 Punycode；IPv6/IPv4 输入会原样返回
            String ascii = IDN.toASCII(newHost);
            newHostForUrl = ascii;
            // IPv6 需要用 [] 包裹再拼端口
            if (ascii.indexOf(':') >= 0 && !(ascii.startsWith("[") && ascii.endsWith("]"))) {
                // 没有端口的 IPv6 文本字符串（如 2001:db8::1）
                newHostForUrl = "[" + ascii + "]";
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid newHost: " + newHost, e);
        }

        // 5) 重新拼装 authority（保留 userinfo 与 port）
        StringBuilder newAuth = new StringBuilder();
        if (userInfo != null) newAuth.append(userInfo).append('@');
        newAuth.append(newHostForUrl);
        if (port != null && !port.isEmpty()) newAuth.append(':').append(port);

        // 6) 拼回整体（scheme + "://" + newAuth + 原后续部分(path/query/fragment)）
        return url.substring(0, authStart) + newAuth + url.substring(authEnd);
    }

    // ============== 内部：安全解析与校验 ==============

    private static URI parseUri(String urlStr) {
        try {
            URI uri = new URI(urlStr);
            // 要求为绝对URI（有协议）
            if (uri.getScheme() == null) {
                throw new IllegalArgumentException("URL must be absolute (missing scheme): " + urlStr);
            }
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Malformed URL: " + urlStr, e);
        }
    }
}
