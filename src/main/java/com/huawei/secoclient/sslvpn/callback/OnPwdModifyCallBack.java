package com.huawei.secoclient.sslvpn.callback;

/**
 * 修改密码回调接口
 */
public interface OnPwdModifyCallBack {
	/**
	 * 修改密码结果
	 * 
	 * @param resultCode
	 *            :结果码 999–1009
	 */
	void onModifyResult(int resultCode);
}
