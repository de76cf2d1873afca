/*
 * Maps a file's display name to a drawable resource by its extension, with one table of small
 * icons and one of large ones. Both static tables are filled once when the class loads and are
 * only read afterwards. bigIcon and smallIcon each get the extension through FileUtil, lowercase
 * it, look it up in their own table, and fall back to an unknown drawable when it is not there.
 */
package com.albedor.messagecenter.session;

import com.albedor.messagecenter.R;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 按文件扩展名选取文件图标
 */
public class FileIcons {

    /**
     * Small icons keyed by lowercase extension. Several extensions share an icon: xls and xlsx
     * both give the excel drawable, 7z gives the zip one and jpeg gives the jpg one.
     */
    private final static Map<String, Integer> smallIconMap = new HashMap<>();
    /**
     * Large icons with the same nineteen keys as smallIconMap. A new extension has to go into both
     * tables, or one icon size will fall back to the unknown drawable.
     */
    private final static Map<String, Integer> bigIconMap = new HashMap<>();

    static {
        smallIconMap.put("xls", R.drawable.msgcenter_file_ic_session_excel);
        smallIconMap.put("ppt", R.drawable.msgcenter_file_ic_session_ppt);
        smallIconMap.put("doc", R.drawable.msgcenter_file_ic_session_word);
        smallIconMap.put("xlsx", R.drawable.msgcenter_file_ic_session_excel);
        smallIconMap.put("pptx", R.drawable.msgcenter_file_ic_session_ppt);
        smallIconMap.put("docx", R.drawable.msgcenter_file_ic_session_word);
        smallIconMap.put("pdf", R.drawable.msgcenter_file_ic_session_pdf);
        smallIconMap.put("html", R.drawable.msgcenter_file_ic_session_html);
        smallIconMap.put("htm", R.drawable.msgcenter_file_ic_session_html);
        smallIconMap.put("txt", R.drawable.msgcenter_file_ic_session_txt);
        smallIconMap.put("rar", R.drawable.msgcenter_file_ic_session_rar);
        smallIconMap.put("zip", R.drawable.msgcenter_file_ic_session_zip);
        smallIconMap.put("7z", R.drawable.msgcenter_file_ic_session_zip);
        smallIconMap.put("mp4", R.drawable.msgcenter_file_ic_session_mp4);
        smallIconMap.put("mp3", R.drawable.msgcenter_file_ic_session_mp3);
        smallIconMap.put("png", R.drawable.msgcenter_file_ic_session_png);
        smallIconMap.put("gif", R.drawable.msgcenter_file_ic_session_gif);
        smallIconMap.put("jpg", R.drawable.msgcenter_file_ic_session_jpg);
        smallIconMap.put("jpeg", R.drawable.msgcenter_file_ic_session_jpg);
    }

    static {
        bigIconMap.put("xls", R.drawable.msgcenter_file_ic_detail_excel);
        bigIconMap.put("ppt", R.drawable.msgcenter_file_ic_detail_ppt);
        bigIconMap.put("doc", R.drawable.msgcenter_file_ic_detail_word);
        bigIconMap.put("xlsx", R.drawable.msgcenter_file_ic_detail_excel);
        bigIconMap.put("pptx", R.drawable.msgcenter_file_ic_detail_ppt);
        bigIconMap.put("docx", R.drawable.msgcenter_file_ic_detail_word);
        bigIconMap.put("pdf", R.drawable.msgcenter_file_ic_detail_pdf);
        bigIconMap.put("html", R.drawable.msgcenter_file_ic_detail_html);
        bigIconMap.put("htm", R.drawable.msgcenter_file_ic_detail_html);
        bigIconMap.put("txt", R.drawable.msgcenter_file_ic_detail_txt);
        bigIconMap.put("rar", R.drawable.msgcenter_file_ic_detail_rar);
        bigIconMap.put("zip", R.drawable.msgcenter_file_ic_detail_zip);
        bigIconMap.put("7z", R.drawable.msgcenter_file_ic_detail_zip);
        bigIconMap.put("mp4", R.drawable.msgcenter_file_ic_detail_mp4);
        bigIconMap.put("mp3", R.drawable.msgcenter_file_ic_detail_mp3);
        bigIconMap.put("png", R.drawable.msgcenter_file_ic_detail_png);
        bigIconMap.put("gif", R.drawable.msgcenter_file_ic_detail_gif);
        bigIconMap.put("jpg", R.drawable.msgcenter_file_ic_detail_jpg);
        bigIconMap.put("jpeg", R.drawable.msgcenter_file_ic_detail_jpg);
    }

    /**
     * Lowercasing before the lookup makes it case-insensitive, because every key is lowercase. An
     * extension returned as PDF becomes pdf and hits the detail pdf drawable, while an extension
     * with no entry, such as exe, gets the detail unknown drawable.
     */
    public static int bigIcon(String displayName) {
        String ext = FileUtil.getExtensionName(displayName);
        String extlow = ext.toLowerCase();
        Integer icon = bigIconMap.get(extlow);
        // HashMap.get returns null for a missing key, so null here means the extension has no
        // entry.
        if (icon == null) {
            return R.drawable.msgcenter_file_ic_detail_unknow;
        } else {
            return icon;
        }
    }

    /**
     * Same steps as bigIcon but against smallIconMap, so the two differ only in which drawable set
     * they return. A miss gives the session unknown drawable.
     */
    public static int smallIcon(String displayName) {
        String ext = FileUtil.getExtensionName(displayName);
        String extlow = ext.toLowerCase();
        Integer icon = smallIconMap.get(extlow);
        if (icon == null) {
            return R.drawable.msgcenter_file_ic_session_unknow;
        } else {
            return icon;
        }
    }
}
