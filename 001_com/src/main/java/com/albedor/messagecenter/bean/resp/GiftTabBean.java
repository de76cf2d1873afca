package com.albedor.messagecenter.bean.resp;

import com.albedor.messagecenter.bean.AvchatGiftData;

import java.util.List;

/**
 * One tab of the gift panel and its gifts; is_pack 1 marks the user's bag.
 */
public class GiftTabBean {
    private String name;
    private int is_pack;
    private List<AvchatGiftData> data;

    public String getName() {
        return name;
    }

    public int getIs_pack() {
        return is_pack;
    }

    public List<AvchatGiftData> getData() {
        return data;
    }
}
