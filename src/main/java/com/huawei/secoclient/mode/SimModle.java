/*
 * Holds an authentication type and an SMS code as plain strings, with no check that either one is
 * present.
 */
package com.huawei.secoclient.mode;

public class SimModle {

    public String authType;

    public String smsCode;

    public String getAuthType() {
        return authType;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
