/*
 * Builds the index directory as SDK root, account, then lucene/index, e.g. rootPath "/r" and
 * account "a" give "/r/a/lucene/index", and logs it before returning.
 */
package com.netease.nimlib.lucene.manager;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.SdkPaths;
import com.netease.nimlib.log.NimLog;

public class IndexPathProvider {

	public static String getIndexPath() {
		StringBuilder path = new StringBuilder();
		path.append(SdkPaths.rootPath);
		path.append("/");
		path.append(NimConfig.getAccount());
		path.append("/");
		path.append("lucene/index");

		String result = path.toString();

		NimLog.info("LuceneIndex", "lucene index path=" + result);

		return result;
	}
}
