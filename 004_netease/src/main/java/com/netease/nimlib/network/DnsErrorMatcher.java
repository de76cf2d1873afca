package com.netease.nimlib.network;

import java.net.UnknownHostException;
import java.nio.channels.UnresolvedAddressException;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * dns 错误识别工具
 */
public final class DnsErrorMatcher {
    private static final Set<Class<? extends Throwable>> dnsErrorTypes = Set.of(
            UnresolvedAddressException.class,
            UnknownHostException.class);
    private static final List<String> dnsErrorMessages = List.of(
            "Name or service not known",
            "nodename nor servname provided",
            "unknown host",
            "Temporary failure in name resolution",
            "No such host is known");

    /**
     * DNS 错误的匹配条件：
     *
     * <p>
     * 错误是类型 java.nio.channels.UnresolvedAddressException
     * <p>
     * 错误是类型 java.net.UnknownHostException
     * <p>
     * 错误消息包含以下异常信息之一：
     * <p>
     * Name or service not known
     * <p>
     * nodename nor servname provided
     * <p>
     * unknown host
     * <p>
     * Temporary failure in name resolution
     * <p>
     * No such host is known
     *
     * @param throwable 抛出的异常
     * @return 是否可认为是 dns 错误
     */
    public static boolean isDnsError(Throwable throwable) {
        // Searches the throwable and up to 31 nested causes.
        return matchesError(throwable, dnsErrorTypes, dnsErrorMessages, 32);
    }


    /**
     * @param throwable                   待匹配的目标异常
     * @param targetExceptionTypesToMatch 匹配的目标异常类型
     * @param targetMessagesToMatch       匹配的目标异常消息
     * @param maxDepth                    错误堆栈最大匹配深度
     * @return 匹配成功返回 true，否则返回 false
     */
    public static boolean matchesError(
            Throwable throwable,
            Set<Class<? extends Throwable>> targetExceptionTypesToMatch,
            List<String> targetMessagesToMatch,
            int maxDepth) {
        // A null message list is allowed, and then only types are matched.
        if (throwable == null || targetExceptionTypesToMatch == null) {
            return false;
        }
        Throwable current = throwable;
        int depth = 0;
        IdentityHashMap<Throwable, Boolean> seen = new IdentityHashMap<>();

        // Post-increment with maxDepth 32 examines 32 throwables. A maxDepth of zero or less still
        // examines the throwable itself once.
        while (current != null && (depth++ < Math.max(1, maxDepth))) {
            // Identity rather than equals(), so a cause chain that loops back stops here even if
            // equals() is overridden.
            if (seen.containsKey(current)) {
                // 断环
                break;
            }
            seen.put(current, Boolean.TRUE);

            // 1) 类型匹配
            for (Class<? extends Throwable> type : targetExceptionTypesToMatch) {
                // isInstance also matches subclasses. At each level the type is checked before the
                // message, and the first match at any depth wins.
                if (type.isInstance(current)) {
                    return true;
                }
            }

            // 2) 消息匹配（忽略大小写，使用 contains）
            if (targetMessagesToMatch != null && !targetMessagesToMatch.isEmpty()) {
                // A null message is treated as empty and matches no non-empty target.
                String message = current.getMessage() == null ? "" : current.getMessage();
                // Locale.ROOT keeps the case mapping independent of the device locale, for example
                // Turkish dotted and dotless i.
                String lower = message.toLowerCase(Locale.ROOT);
                for (String target : targetMessagesToMatch) {
                    // An empty target would be contained in every message, so it is skipped.
                    if (target == null || target.isEmpty()) {
                        continue;
                    }
                    if (lower.contains(target.toLowerCase(Locale.ROOT))) {
                        return true;
                    }
                }
            }

            current = current.getCause();
        }

        return false;
    }
}
