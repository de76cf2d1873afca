/*
 * Helpers that turn user text into pieces that can be embedded inside single-quoted SQLite string
 * literals.
 */
package com.netease.nimlib.g.dbapi;

import android.text.TextUtils;

/**
 * sql工具类
 */
public class SqlUtils
{
    /**
     * 转义“'"为“''”
     *
     * @param s s
     * @return 转义后的字符串
     */
    public static String escapeQuotes(String s)
    {
        if (s == null || s.length() == 0)
        {
            return "";
        }

        // Doubling each quote keeps it inside the literal, so it's becomes it''s; null and empty
        // input both give an empty string.
        return s.replace("'", "''");
    }

    /**
     * 为like语句生成模糊查找模式
     *
     * @param content 用于like的内容
     * @return 模糊查找语句片段
     */
    public static String likePattern(String content)
    {
        if (TextUtils.isEmpty(content))
        {
            return "";
        }
        // Backslash is escaped before % and _ so that the backslashes added for them are not
        // doubled again. For example, 5%_x becomes the complete literal '%5\%\_x%' ESCAPE '\',
        // ready to follow LIKE; empty input gives an empty string, not a pattern.
        String tempStr = content.replace("'", "''").replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        StringBuilder sb = new StringBuilder();
        sb.append('\'');
        sb.append('%');
        sb.append(tempStr);
        sb.append('%');
        sb.append('\'');
        sb.append(' ');
        sb.append("ESCAPE '\\'");
        return sb.toString();
    }
}
