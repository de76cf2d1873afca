/*
 * Holds a login result code plus a file path and name; the three-argument constructor takes the
 * path before the name.
 */
package com.netease.nimlib.rts.internal.net;

public class auth_result {
	public int code;
	public String fileName;
	public String filePath;

	public auth_result() {}

	public auth_result(int code, String filePath, String fileName) {
		this.code = code;
		this.fileName = fileName;
		this.filePath = filePath;
	}
}
