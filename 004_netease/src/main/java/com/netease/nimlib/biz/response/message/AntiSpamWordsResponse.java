package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The sensitive words: each a map of 1 the word and 2 what to do with it (1 replace, 2 refuse,
 * 3 leave to the server).
 */
@ResponseId(service = 7, command = "30")
public class AntiSpamWordsResponse extends Response {

    private final List<SparseValueMap> words = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        int count = reader.readVarIntLength();
        for (int i = 0; i < count; i++) {
            words.add((SparseValueMap) reader.readInto(new SparseValueMap()));
        }
        return null;
    }

    public List<SparseValueMap> getWords() {
        return words;
    }
}
