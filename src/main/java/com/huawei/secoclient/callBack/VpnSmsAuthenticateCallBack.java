/*
 * Listener that pushJNISmsAuthResult calls with the outcome of an SMS verification.
 */
package com.huawei.secoclient.callBack;

public interface VpnSmsAuthenticateCallBack {
    /**
     * 短信登录验证失败
     */
    public void onSmsAuthFail();

    /**
     * 短信登录验证成功
     */
    public void onSmsAuthSuccess();
}
