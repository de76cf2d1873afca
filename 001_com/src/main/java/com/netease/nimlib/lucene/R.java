package com.netease.nimlib.lucene;

public final class R {
	private R() {
	}
}
