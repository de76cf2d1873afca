/*
 * Declares no methods; the type is an empty service interface.
 */
package com.netease.nimlib.sdk.v2;

public interface V2NIMMultiService {
}
