package com.netease.nimlib.search.keyword;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text for the full-text index. Indexed text becomes one token per CJK character and one
 * per run of letters or digits, lowercased, so the index's whitespace analyzer reads the tokens
 * joined by spaces. A search keyword becomes its CJK runs, matched as phrases of adjacent
 * characters (true), and its words, matched as prefixes (false).
 */
public final class KeywordSplitter {

    private static final KeywordSplitter INSTANCE = new KeywordSplitter();

    public static KeywordSplitter getInstance() {
        return INSTANCE;
    }

    private KeywordSplitter() {
    }

    /**
     * The tokens of text to index, in order; lowerCase folds the words' case.
     */
    public ArrayList<String> split(String text, boolean lowerCase) {
        ArrayList<String> tokens = new ArrayList<>();
        for (Pair<String, Boolean> part : parts(text, lowerCase)) {
            if (part.second) {
                for (int i = 0; i < part.first.length(); i++) {
                    tokens.add(String.valueOf(part.first.charAt(i)));
                }
            } else {
                tokens.add(part.first);
            }
        }
        return tokens;
    }

    /**
     * The parts of a keyword: a CJK run with true, a lowercased word with false.
     */
    public List<Pair<String, Boolean>> split(String keyword) {
        return parts(keyword, true);
    }

    private static List<Pair<String, Boolean>> parts(String keyword, boolean lowerCase) {
        List<Pair<String, Boolean>> parts = new ArrayList<>();
        if (keyword == null) {
            return parts;
        }
        StringBuilder run = new StringBuilder();
        boolean runIsCjk = false;
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            boolean cjk = isCjk(c);
            if (!cjk && !Character.isLetterOrDigit(c)) {
                flush(parts, run, runIsCjk);
                continue;
            }
            if (run.length() > 0 && cjk != runIsCjk) {
                flush(parts, run, runIsCjk);
            }
            runIsCjk = cjk;
            run.append(cjk || !lowerCase ? c : Character.toLowerCase(c));
        }
        flush(parts, run, runIsCjk);
        return parts;
    }

    private static void flush(List<Pair<String, Boolean>> parts, StringBuilder run, boolean cjk) {
        if (run.length() > 0) {
            parts.add(new Pair<>(run.toString(), cjk));
            run.setLength(0);
        }
    }

    private static boolean isCjk(char c) {
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL;
    }
}
