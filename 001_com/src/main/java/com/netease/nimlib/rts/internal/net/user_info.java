package com.netease.nimlib.rts.internal.net;

//用户信息（设备 基本设置）
public class user_info {
	/**
	 * NetSession.init passes an empty instance to set_object.
	 */
	public long clientid;
    public int client_os_type;    //操作系统类型
    public int client_net_type;   //网络类型
    public int client_protocal_version;   //协议版本
}
