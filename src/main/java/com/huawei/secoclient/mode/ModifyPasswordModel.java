package com.huawei.secoclient.mode;

/**
 * Password change request; both passwords are held in their natively encrypted form.
 */
public class ModifyPasswordModel {
    /**
     * 旧密码（加密后）
     */
    public String oldPassword;
    /**
     * 新密码（加密后）
     */
    public String newPassword;

    public ModifyPasswordModel(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
