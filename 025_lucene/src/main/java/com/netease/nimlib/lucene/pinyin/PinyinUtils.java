/*
 * Turns text into lowercase, toneless pinyin search tokens, and offers two text checks: whether a
 * string holds a CJK ideograph and whether it counts as an English word. The three converters
 * share one static output format and walk the text char by char through getPinyinArray. For each
 * char they take the first reading pinyin4j gives, lowercase ASCII letters, keep digits and drop
 * everything else. getPinyinTokens combines them in order: full pinyin, then initials, then
 * per-character readings.
 */
package com.netease.nimlib.lucene.pinyin;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin处理工具类
 */
public class PinyinUtils {

    /**
     * Configured once in the static block below and only read afterwards, so every lookup uses the
     * same toneless, lowercase format.
     */
    private static final HanyuPinyinOutputFormat pinyinFormat=new HanyuPinyinOutputFormat();

    static {
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_U_AND_COLON the vowel ü comes out as "u:", so tokens can contain a colon.
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
    }

    /**
     * 获取Pinyin的tokens
     */
    public static List<String> getPinyinTokens(String text) {
        List<String> tokens=new ArrayList<>();
        if(TextUtils.isEmpty(text)) {
            return tokens;
        }

        // 全拼
        String fullPinyin=getFullPinyin(text);
        if(!TextUtils.isEmpty(fullPinyin)) {
            tokens.add(fullPinyin);
        }

        // 首字母
        String initials=getInitials(text);
        if(!TextUtils.isEmpty(initials)) {
            tokens.add(initials);
        }

        // 单个拼音字符
        if(text.length()>1) {
            // Per-character readings are skipped for one-character text because they would repeat
            // the full pinyin token. The list can still hold duplicates: "Ab-3" gives ["ab3",
            // "ab3", "a", "b", "3"], with the hyphen dropped everywhere.
            tokens.addAll(getPinyinChars(text));
        }

        return tokens;
    }

    /**
     * 获取全拼
     */
    public static String getFullPinyin(String text) {
        if(TextUtils.isEmpty(text)) {
            return "";
        }

        StringBuilder sb=new StringBuilder();
        for(int i=0;i<text.length();i++) {
            char c=text.charAt(i);
            String[] pinyinArray=getPinyinArray(c);

            // A polyphonic character contributes only its first reading.
            if(pinyinArray!=null && pinyinArray.length>0) {
                sb.append(pinyinArray[0]);
            } else if(isAsciiLetter(c)) {
                sb.append(Character.toLowerCase(c));
            } else if(Character.isDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 获取首字母
     */
    public static String getInitials(String text) {
        if(TextUtils.isEmpty(text)) {
            return "";
        }

        StringBuilder sb=new StringBuilder();
        for(int i=0;i<text.length();i++) {
            char c=text.charAt(i);
            String[] pinyinArray=getPinyinArray(c);

            if(pinyinArray!=null && pinyinArray.length>0) {
                String pinyin=pinyinArray[0];
                if(!TextUtils.isEmpty(pinyin)) {
                    // Only the first letter of the reading is kept, so "zhuang" contributes "z";
                    // letters and digits below are already single chars and are appended whole.
                    sb.append(pinyin.charAt(0));
                }
            } else if(isAsciiLetter(c)) {
                sb.append(Character.toLowerCase(c));
            } else if(Character.isDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 获取单个拼音字符
     */
    public static List<String> getPinyinChars(String text) {
        List<String> result=new ArrayList<>();
        if(TextUtils.isEmpty(text)) {
            return result;
        }

        for(int i=0;i<text.length();i++) {
            char c=text.charAt(i);
            String[] pinyinArray=getPinyinArray(c);

            if(pinyinArray!=null && pinyinArray.length>0) {
                result.add(pinyinArray[0]);
            } else if(isAsciiLetter(c)) {
                result.add(String.valueOf(Character.toLowerCase(c)));
            } else if(Character.isDigit(c)) {
                result.add(String.valueOf(c));
            }
        }
        return result;
    }

    /**
     * 获取字符的拼音
     */
    private static String[] getPinyinArray(char c) {
        try {
            // pinyin4j returns null for a char with no Hanyu reading, such as a Latin letter or
            // punctuation, which sends callers on to their letter and digit branches.
            return PinyinHelper.toHanyuPinyinStringArray(c,pinyinFormat);
        } catch(BadHanyuPinyinOutputFormatCombination e) {
            NimLog.error("PinyinUtils","getPinyinArray error for char: " + c,e);
            // A format error is logged and treated like a missing reading, so conversion moves on
            // to the next char instead of throwing.
            return null;
        }
    }

    private static boolean isAsciiLetter(char c) {
        return (c>='a' && c<='z') || (c>='A' && c<='Z');
    }

    /**
     * 判断是否为中文
     */
    public static boolean containsChinese(String text) {
        if(TextUtils.isEmpty(text)) return false;

        for(int i=0;i<text.length();i++) {
            char c=text.charAt(i);
            if(isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isChineseChar(char c) {
        // Covers three BMP blocks: CJK Unified Ideographs, Extension A and Compatibility
        // Ideographs. Because single chars are tested, ideographs stored as surrogate pairs never
        // match.
        return (c>=0x4E00 && c<=0x9FFF) || // 基本汉字
                (c>=0x3400 && c<=0x4DBF) || // 扩展A区
                (c>=0xF900 && c<=0xFAFF);   // 兼容汉字
    }

    /**
     * 判断是否为英文单词
     */
    public static boolean isEnglishWord(String text) {
        if(TextUtils.isEmpty(text)) {
            return false;
        }

        // 检查长度
        if(text.length()<1 || text.length()>15) {
            return false;
        }

        // 检查每个字符是否为英文字母
        boolean hasLetter=true;
        for(int i=0;i<text.length();i++) {
            char c=text.charAt(i);
            if(!((c>='a' && c<='z') || (c>='A' && c<='Z'))) {
                hasLetter=false;
                break;
            }
        }

        if(!hasLetter) {
            return false;
        }

        // 过滤常见停用词
        String lowerText=text.toLowerCase();
        if(isStopWord(lowerText)) {
            return false;
        }

        return isAccepted(lowerText);
    }

    /**
     * 判断是否为停用词
     */
    private static boolean isStopWord(String word) {
        String[] stopWords={"the","and","or","not","yes","no","ok","hi","hello","good","bad","new","old","big","small","test","admin","user"};

        // Exact match against a fixed list of eighteen lowercase words; the caller must pass
        // lowercase text, since "The" would not match.
        for(String stopWord : stopWords) {
            if(stopWord.equals(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否被接受（当前全部接受）
     */
    private static boolean isAccepted(String word) {
        return true;
    }
}
