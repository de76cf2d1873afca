/*
 * Produces log-safe forms of values. Download URLs are Base64-encoded with letter case swapped,
 * but only when the given config asks for URLs to be hidden. General text passes through unchanged
 * while the initialized global SDK options have console logging on, and goes through TextMasker
 * otherwise. encodeText is the encoder behind the URL path. The two console-log checks read either
 * an explicit options object or the global NimConfig options.
 */
package com.netease.nimlib.log.desensitize;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.util.TextMasker;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;

import java.nio.charset.StandardCharsets;

/**
 * 敏感信息处理器
 *
 */
public class LogDesensitizer {

    /**
     * 脱敏 url 地址
     *
     * @param url    地址内容
     * @param config 脱敏配置
     * @return 脱敏后的地址
     */
    @Nullable
    public static String desensitizeDownloadUrl(@Nullable String url, @Nullable LogDesensitizationConfig config) {
        // A null config, or one with URL hiding off, returns the URL untouched, so encoding only
        // runs when hiding is requested.
        if (config == null || !config.isHideDownloadUrl()) {
            return url;
        }
        return encodeText(url);
    }

    /**
     * 将原始文本转换为可打印日志
     *
     * @param input 原始文本
     * @return 若输出控制台日志，则返回原始文本；其他情况下返回遮蔽后的文本
     */
    @Nullable
    public static String toLoggable(@Nullable CharSequence input) {
        // String.valueOf turns a null input into the text "null" here rather than returning null.
        if (isConsoleLogActive()) {
            return String.valueOf(input);
        }
        return TextMasker.mask(input);
    }

    /**
     * 对文本进行 Base64 编码后交换字母大小写
     *
     * @param input 原始文本
     * @return 处理后的文本
     */
    @Nullable
    public static String encodeText(@Nullable String input) {
        // Input that StringUtils treats as empty is returned as is instead of being encoded.
        if (StringUtils.isEmpty(input)) {
            return input;
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Base64.DEFAULT inserts line breaks and a trailing newline, and these are kept in the
            // result. Example: "ab" encodes to "YWI=" plus a newline, which becomes "ywi=" plus a
            // newline after the case swap.
            byte[] binaryDataArray = Base64.encode(input.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            String base64String = new String(binaryDataArray, StandardCharsets.UTF_8);
            char[] base64Array = base64String.toCharArray();
            for (char aChar : base64Array) {
                char currentChar = aChar;
                // Only ASCII letters change case; digits, '+', '/', '=' and newlines pass through,
                // so swapping case back and Base64-decoding restores the input.
                if (aChar >= 'A' && aChar <= 'Z') {
                    currentChar = (char) (aChar + 'a' - 'A');
                } else if (aChar >= 'a' && aChar <= 'z') {
                    currentChar = (char) (aChar + 'A' - 'a');
                }
                sb.append(currentChar);
            }
        } catch (Throwable e) {
            // On failure the text built so far is returned, possibly empty, not the original
            // input.
            NimLog.error("LogDesensitizationConfigHelper", "encodeString Exception", e);
        }

        return sb.toString();
    }

    /**
     * Reads an explicitly passed options object and gives false for null, unlike
     * isConsoleLogActive, which reads the global options.
     */
    public static boolean isConsoleLogEnabled(SDKOptions sdkOptions) {
        return sdkOptions != null && sdkOptions.consoleLogEnabled;
    }

    /**
     * This is false until NimConfig is initialized, so toLoggable masks text before that point.
     */
    public static boolean isConsoleLogActive() {
        return NimConfig.isInitialized() && NimConfig.getOptions().consoleLogEnabled;
    }
}
