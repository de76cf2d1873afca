package com.netease.nimlib.sdk.v2.common;

public class V2NIMAntispamConfig {
}
