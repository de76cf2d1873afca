package com.netease.nimlib.v2;

/**
 * The code a transaction ends with when its service threw: 414 for a bad argument, 1000 for any
 * other fault (the codes ErrorClassifier falls back to).
 */
public final class ResultCodes {

    private ResultCodes() {
    }

    public static int codeForError(boolean isArgError) {
        return isArgError ? 414 : 1000;
    }
}
