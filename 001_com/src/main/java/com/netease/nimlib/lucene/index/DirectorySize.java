/*
 * Adds up the lengths of all files beneath a directory, recursing into subdirectories; any
 * exception, such as listFiles returning null, returns the partial sum.
 */
package com.netease.nimlib.lucene.index;

import java.io.File;

public class DirectorySize {

	public static long directorySize(File dir) {
		long result = 0;
		try {
			File[] fileList = dir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					result += directorySize(fileList[i]);
				} else {
					result += fileList[i].length();
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
	}
}
