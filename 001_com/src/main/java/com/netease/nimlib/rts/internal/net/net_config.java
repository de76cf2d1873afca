/*
 * Plain settings object that NetSession.login writes to the log and then hands to Netlib.login.
 * The constants name codes for operating systems, network types and an "others" carrier type; the
 * fields are set directly by callers.
 */
package com.netease.nimlib.rts.internal.net;

public class net_config {
    public static final int OS_ANDROID = 1;
    public static final int OS_IOS = 2;

    public static final int NET_TYPE_UNKNOWN = 0;
    public static final int NET_TYPE_3G = 1;
    public static final int NET_TYPE_WIFI = 2;
    /**
     * The 2G and 4G codes are 11 and 12, so they do not follow on from the 3G and Wi-Fi values of
     * 1 and 2.
     */
    public static final int NET_TYPE_2G = 11;
    public static final int NET_TYPE_4G = 12;

    public static final int ISP_TYPE_OTHERS = 255;
    public String proxyip;  //连接服务器ip
    public String turnip;   //中转节点ip
    public String log_path;
    public int client_type;
    public String client_name;
    public String id;
    public String channel; //渠道号
    public int checkproxy;  //是否检查代理

    public int net_type;        //网络类型
    public int isp_type;        //运营商类型
    public int support_record;  //是否支持录制

    public int log_level;

    public byte[] encrypt_token; //加密key
    public String net_proxy_address;  //代理地址
    public String net_proxy_username;
    public String net_proxy_password;
    public String net_proxy_scheme;  //代理协议
    public int    encrypt_type;
    public boolean use_net_proxy;

    /**
     * Writes only routing and client fields as comma-separated key=value pairs. log_level,
     * encrypt_token, encrypt_type, use_net_proxy and every net_proxy_ field are left out, so none
     * of them reach the log line in NetSession.login.
     */
    @Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("p=");
		builder.append(proxyip);
		builder.append(",t=");
		builder.append(turnip);
		builder.append(",log=");
		builder.append(log_path);
		builder.append(",name=");
		builder.append(client_name);
		builder.append(",id=");
		builder.append(id);
		builder.append(",channel=");
		builder.append(channel);
		builder.append(",client_t=");
		builder.append(client_type);
		builder.append(",check_proxy=");
		builder.append(checkproxy);
		builder.append(",net_t=");
		builder.append(net_type);
		builder.append(",isp_t=");
		builder.append(isp_type);
		builder.append(",support_r=");
		builder.append(support_record);
		return builder.toString();
	}
}
