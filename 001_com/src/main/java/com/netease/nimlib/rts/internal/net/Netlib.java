/*
 * Declares the JNI entry points and manages one native instance. create stores the handle that
 * init returns and treats non-zero as success. dispose treats an uninit result of 0 as success.
 */
package com.netease.nimlib.rts.internal.net;

public class Netlib
{
	 //初始化
	 private native long init();
	 //去除初始化
	 private native int  uninit();
	 //注册回调
	 public native int set_object(net_callback o, user_info u, auth_result ar);

	 //登录
	 public native int login(net_config config);

	 //退出登录
	 public native int logout();

	 //重连
	 public native int relogin();

	 //发送消息
	 public native int send_data_to(byte [] data, int len, long peer_id);

	 private long native_object;

	 public boolean create()
	 {
		  native_object = init();

		  if (native_object != 0)
		  {
			   return true;
		  }
		  return false;
	 }

	 public boolean dispose()
	 {
		  int ret = uninit();
		  if (ret == 0)
		  {
			   return true;
		  }

		  return false;
	 }
}
