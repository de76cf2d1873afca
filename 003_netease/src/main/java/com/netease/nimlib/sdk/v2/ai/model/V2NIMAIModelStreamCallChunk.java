package com.netease.nimlib.sdk.v2.ai.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;

import java.io.Serializable;

/**
 * AI模型流式调用的数据块
 */

public class V2NIMAIModelStreamCallChunk implements Serializable {
    public V2NIMAIModelStreamCallChunk(String content, long chunkTime, int type, int index) {
        this.content = content;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }

    /**
     * Leaves content null and the numeric fields zero; outside callers must use the four-argument
     * constructor.
     */
    private V2NIMAIModelStreamCallChunk() {

    }

    /**
     * 返回数据块内容
     *
     * @return 数据块内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 返回数据块的时间戳
     *
     * @return 数据块的时间戳
     */
    public long getChunkTime() {
        return chunkTime;
    }

    /**
     * 返回数据块的类型
     *
     * @return 数据块的类型 int类型
     */
    public int getType() {
        return type;
    }

    /**
     * 返回数据块的索引
     *
     * @return 数据块的索引
     */
    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // The two branches differ only in content: when NimLog.isDebugEnabled() is false it passes through g.a
        // before being appended. Any field added later must go into both branches.
        if (NimLog.isDebugEnabled()) {
            final StringBuilder sb = new StringBuilder("V2NIMAIModelStreamCallChunk{");
            sb.append("content='").append(content).append('\'');
            sb.append(", chunkTime=").append(chunkTime);
            sb.append(", type=").append(type);
            sb.append(", index=").append(index);
            sb.append('}');
            return sb.toString();
        } else {
            final StringBuilder sb = new StringBuilder("V2NIMAIModelStreamCallChunk{");
            sb.append("content='").append(TextMasker.mask(content)).append('\'');
            sb.append(", chunkTime=").append(chunkTime);
            sb.append(", type=").append(type);
            sb.append(", index=").append(index);
            sb.append('}');
            return sb.toString();
        }
    }

    private String content;//数据块内容
    private long chunkTime;//数据块的时间戳
    private int type;//数据块类型
    private int index;//数据块索引
}
