package com.huawei.secoclient.sslvpn.callback;

/**
 * 短信验证码校验回调接口
 */
public interface OnVerificationCodeCallBack {
	/**
	 * 校验结果
	 * 
	 * @param resultCode
	 *            :结果码 1300–1302
	 */
	void onVerificationCodeResult(int resultCode);
}
