package com.netease.nrtc.sdk;

/**
 * Plain data holder for version and build details; all fields are public and mutable, with no
 * validation applied.
 */
public class NRtcVersion {
    public int versionCode;              // 版本号
    public String versionName;           // 版本名称
    public String buildRevision;         // VCS版本号
    public String buildBranch;           // 编译分支
    public String buildType;             // Build类型
    public String buildHost;             // 编译机器
    public String buildDate;             // 编译时间
    public String serverEnv;             // 服务器环境
}
