package com.huawei.secoclient.callBack;

/**
 * lastPasswordTime is the alarm time when non-zero, -2 when a password change is required,
 * otherwise 0.
 */
public interface VpnNetAuthenticateCallBack {

    /**
     * 登录SSL VPN成功
     *
     * @param lastPasswordTime     用于校验密码提示时间
     * @param isCanModifyPassword  用于判断是否可以进行修改密码
     */
    public void onLoginSuccess(int lastPasswordTime, int isCanModifyPassword);
    /**
     * 用户退出登陆
     * @param code 退出码
     */
    public void onLogout(String code);

    /**
     * 登录SSL VPN失败
     *
     * @param code
     * "196614"   需修改密码
     * "196618"   短信验证码错误
     * "196619"   服务端验证失败
     * "196616"   用户过期
     * "10086"    登陆失败
     */
    public void onLoginError(String code);

}
