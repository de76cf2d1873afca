/*
 * An empty interface that declares no methods of its own and serves as a type.
 */
package com.netease.nimlib.sdk.v2.subscription.result;

public interface V2NIMUserStatusSubscribeResult {
}
