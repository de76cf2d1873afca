/*
 * Callbacks registered through Netlib.set_object and implemented by NetSession. Each returns an
 * int, and NetSession returns 0 from every one; cb_data_recv's third argument is the peer id.
 */
package com.netease.nimlib.rts.internal.net;

/*
 * jni回调接口
 * */
public interface net_callback {
	public abstract int cb_user_join(user_info u);

	public abstract int cb_user_leave(long uid, int reason);

	public abstract int cb_peer_disconnected();

	public abstract int cb_server_disconnected();

	public abstract int cb_login(auth_result ar);

	public abstract int cb_connected();

	public abstract int cb_data_recv(byte[] data, int len, long uid, long tranid);

	public abstract int cb_error_callback(int err);
	
	public abstract int cb_logout_finish_callback();
}
