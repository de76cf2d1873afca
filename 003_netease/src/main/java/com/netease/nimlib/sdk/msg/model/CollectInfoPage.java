package com.netease.nimlib.sdk.msg.model;

import java.util.ArrayList;

/**
 * One page of the collection, with the count of all entries.
 */
public interface CollectInfoPage {

    long getTotal();

    ArrayList<CollectInfo> getCollectList();
}
