/*
 * Type with no fields or methods; its instances carry no data.
 */
package com.netease.nimlib.sdk.v2.statistics.model;

public class V2NIMDatabaseInfo {
}
