/*
 * Unchecked pipeline error whose toString appends the cause's own toString after ", inner cause:",
 * so the wrapped error shows in logs.
 */
package com.netease.nimlib.net.channel.pipeline;

/**
 * 管道异常
 */
public class ChannelException extends RuntimeException {

	public ChannelException() { }

	public ChannelException(String message, Throwable cause) {
		super(message, cause);
	}

	public ChannelException(String message) {
		super(message);
	}

	@Override
	public String toString() {
		if (getCause() != null) {
			return "" + super.toString() + ", inner cause:" + getCause().toString();
		}

		return super.toString();
	}
}
