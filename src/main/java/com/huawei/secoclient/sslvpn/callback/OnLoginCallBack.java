package com.huawei.secoclient.sslvpn.callback;

/**
 * 登录回调接口
 */
public interface OnLoginCallBack {
	/**
	 * 登录结果
	 * 
	 * @param resultCode
	 *            :结果码 1200–1207
	 */
	void onLoginResult(int resultCode);
}
