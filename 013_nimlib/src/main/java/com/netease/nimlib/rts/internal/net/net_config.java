/*
 * Holds the settings that NetManager.login passes to the native login, as plain public fields with
 * integer codes for network, carrier and OS type. toString builds the short key=value summary that
 * login writes to the log.
 */
package com.netease.nimlib.rts.internal.net;

/**
 * 网络库配置参数
 */
public class net_config {
    //网络环境类型
    public static final int NET_TYPE_UNKNOWN = 0;
    /**
     * Network codes are not contiguous: 3G is 1 and WIFI 2, while 2G is 11 and 4G 12.
     */
    public static final int NET_TYPE_3G = 1;
    public static final int NET_TYPE_WIFI = 2;
    public static final int NET_TYPE_2G = 11;
    public static final int NET_TYPE_4G = 12;

    //运营商类型
    public static final int ISP_TYPE_OTHERS = 255;

    //操作系统类型
    public static final int OS_ANDROID = 1;
    public static final int OS_IOS = 2;

    //接入层地址信息
    public String proxyip;
    public String turnip;

    //网络库日志相关配置
    public int log_level;
    public String log_path;

    public String client_name;
    public String id;
    public String channel;

    public int client_type;
    public int os_type; //客户端操作系统类型，参见定义
    public String net_proxy_scheme;
    public String net_proxy_username;
    public String net_proxy_password;
    public int checkproxy;

    public int net_type; //网络环境类型
    public int isp_type;
    public String net_proxy_address;
    public boolean use_net_proxy;

    public int encrypt_type;
    public byte[] encrypt_token;
    public int support_record;

    /**
     * Covers only some fields: proxy credentials, encryption fields, log_level and os_type are
     * left out. A null string field appears as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("p=");
        sb.append(proxyip);
        sb.append(",");

        sb.append("t=");
        sb.append(turnip);
        sb.append(",");

        sb.append("log=");
        sb.append(log_path);
        sb.append(",");

        sb.append("name=");
        sb.append(client_name);
        sb.append(",");

        sb.append("id=");
        sb.append(id);
        sb.append(",");

        sb.append("channel=");
        sb.append(channel);
        sb.append(",");

        sb.append("client_t=");
        sb.append(client_type);
        sb.append(",");

        sb.append("check_proxy=");
        sb.append(checkproxy);
        sb.append(",");

        sb.append("net_t=");
        sb.append(net_type);
        sb.append(",");

        sb.append("isp_t=");
        sb.append(isp_type);
        sb.append(",");

        // The last entry has no trailing comma, so the output is, for example,
        // "...,isp_t=255,support_r=0".
        sb.append("support_r=");
        sb.append(support_record);

        return sb.toString();
    }
}
