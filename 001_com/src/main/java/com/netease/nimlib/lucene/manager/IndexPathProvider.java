package com.netease.nimlib.lucene.manager;

import com.netease.nimlib.SdkCache;
import com.netease.nimlib.SdkPaths;
import com.netease.nimlib.log.core.wrapper.Logger2;

public class IndexPathProvider {

	/**
	 * Each account gets its own index directory: <rootPath>/<account>/lucene/index.
	 */
	public static String getIndexPath() {
		StringBuilder path = new StringBuilder();
		path.append(SdkPaths.rootPath);
		path.append("/");
		path.append(SdkCache.getAccount());
		path.append("/");
		path.append("lucene/index");

		String result = path.toString();

		Logger2.info("LuceneIndex", "lucene index path=" + result);

		return result;
	}
}
