/*
 * Collects a user's login details for one login type and stores the password only in the form that
 * VpnConfiguration.nativeEncryptData returns; every other field is stored exactly as given.
 */
package com.huawei.secoclient.mode;

import com.huawei.secoclient.JniNative.VpnConfiguration;

public class LoginModel {


    /**
     * Field initializers run before this body, so deviceCACheck is already "0" here; userName
     * starts as an empty string, while the password, domain and certificate fields stay null.
     */
    public LoginModel(String cauthType) {
        this.cauthType = cauthType;
        userName = "";
    }

    /**
     * 用户名
     */
    public String userName;
    /**
     * 密码（加密后保存）
     */
    public String password;
    /**
     * 域名
     */
    public String domain;
    /**
     * 登录方式
     */
    public String cauthType;
    /**
     * 证书设备名称
     */
    public String certName;
    /**
     * 证书密码
     */
    public String certPassword;
    /**
     * 客户端CA证书校验
     */
    public String deviceCACheck = "0";

    public String getCauthType() {
        return cauthType;
    }

    public String getCertName() {
        return certName;
    }

    public String getCertPassword() {
        return certPassword;
    }

    public String getDeviceCACheck() {
        return deviceCACheck;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Returns the stored encrypted form, not the text that was passed to setPassword.
     */
    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public void setCauthType(String cauthType) {
        this.cauthType = cauthType;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public void setCertPassword(String certPassword) {
        this.certPassword = certPassword;
    }

    public void setDeviceCACheck(String deviceCACheck) {
        this.deviceCACheck = deviceCACheck;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * A null argument is stored as null without calling the native encryptor; passing
     * getPassword() back in would encrypt the already encrypted value a second time.
     */
    public void setPassword(String password) {
        this.password = password == null ? null : VpnConfiguration.nativeEncryptData(password);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
