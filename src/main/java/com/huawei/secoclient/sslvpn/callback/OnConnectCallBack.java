package com.huawei.secoclient.sslvpn.callback;

/**
 * 连接回调接口
 */
public interface OnConnectCallBack {
	/**
	 * 隧道连接成功
	 * 
	 * @param resultCode
	 *            :结果码
	 */
	void onConnectSuccess(int resultCode);

	/**
	 * 隧道连接失败
	 * 
	 * @param resultCode
	 *            :结果码
	 */
	void onConnectFail(int resultCode);
}
