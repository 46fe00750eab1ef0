package com.huawei.secoclient.callBack;

/**
 * onModifySuccess follows only result 262144; every other result gives onModifyFail with its code.
 */
public interface VpnModifyPasswordCallBack {

    /**
     * 修改密码成功
     */
    public void onModifySuccess();

    /**
     * 修改密码失败
     *
     * @param code 失败码
     */
    public void onModifyFail(String code);
}
