/*
 * Holds the running state of one streamed model call: a message text, an integer type and the
 * latest chunk. It is filled through the three-argument constructor or the setters, and copy()
 * duplicates it field by field.
 */
package com.netease.nimlib.sdk.v2.ai.model;

import java.io.Serializable;

/**
 * AI模型流式调用的内容
 */

public class V2NIMAIModelStreamCallContent implements Serializable {
    public V2NIMAIModelStreamCallContent() {
    }

    public V2NIMAIModelStreamCallContent(String msg, int type, V2NIMAIModelStreamCallChunk lastChunk) {
        this.msg = msg;
        this.type = type;
        this.lastChunk = lastChunk;
    }

    /**
     * 获取流式调用的消息内容
     *
     * @return 消息内容
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 设置流式调用的消息内容
     *
     * @param msg 消息内容
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 获取流式调用的消息类型
     *
     * @return 消息类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置流式调用的消息类型
     *
     * @param type 消息类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取最后一个流式调用的数据块
     *
     * @return 最后一个流式调用的数据块
     */
    public V2NIMAIModelStreamCallChunk getLastChunk() {
        return lastChunk;
    }

    /**
     * 设置最后一个流式调用的数据块
     *
     * @param lastChunk 最后一个流式调用的数据块
     */
    public void setLastChunk(V2NIMAIModelStreamCallChunk lastChunk) {
        this.lastChunk = lastChunk;
    }

    @Override
    public String toString() {
        // The msg text is never written out: a fixed run of asterisks stands in for it whatever
        // msg holds, null included, while lastChunk goes through its own toString and shows as
        // "null" when unset.
        final StringBuilder sb = new StringBuilder("V2NIMAIModelStreamCallContent{");
        sb.append("msg='")
                .append("******")
                .append('\'');
        sb.append(", type=").append(type);
        sb.append(", lastChunk=").append(lastChunk);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Shallow copy: msg and type are copied, but the new object refers to the same lastChunk
     * instance as the original, so both share that one chunk object.
     */
    public V2NIMAIModelStreamCallContent copy() {
        V2NIMAIModelStreamCallContent content = new V2NIMAIModelStreamCallContent();
        content.msg = this.msg;
        content.type = this.type;
        content.lastChunk = this.lastChunk;
        return content;
    }

    private String msg; // 消息体
    private int type; // 消息类型
    private V2NIMAIModelStreamCallChunk lastChunk; // 流式调用的最后一个数据块
}
