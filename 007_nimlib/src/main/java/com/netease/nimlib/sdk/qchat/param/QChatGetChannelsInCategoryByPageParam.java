package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 分页返回频道分组下的频道
 */
public class QChatGetChannelsInCategoryByPageParam {

	private final @NonNull
    Long    serverId,
        	categoryId,
        	timeTag;
    /**
     * This is the only optional field and the only one that is not final.
     */
    private Integer limit;

	/**
	 * Leaves limit null until setLimit is called.
	 */
	public QChatGetChannelsInCategoryByPageParam(long serverId, long categoryId, long timeTag) {
		this.serverId   = serverId;
		this.categoryId = categoryId;
		this.timeTag    = timeTag;
	}

	public @NonNull
	Long getServerId() {
		return serverId;
	}

	public @NonNull
	Long getCategoryId() {
		return categoryId;
	}

	public @NonNull
	Long getTimeTag() {
		return timeTag;
	}

	public Integer getLimit() {
		return limit;
	}

	/**
	 * @param limit 次数限制
	 */
	public void setLimit(Integer limit) {
		// Any value is accepted, including null or a negative.
		this.limit = limit;
	}
}
