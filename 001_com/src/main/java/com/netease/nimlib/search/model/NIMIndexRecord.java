package com.netease.nimlib.search.model;

/**
 * One record of the full-text index: a message (type 65536, subtype its message type, dataid its
 * local message id, id its session key) with its text and time. count is how many records matched
 * in its group; doc is the search hit it came from, the anchor of the next page.
 */
public class NIMIndexRecord {

    public long type;

    public long subtype;

    public long dataid;

    public String id;

    public long time;

    public String content;

    public int count;

    public Object doc;
}
