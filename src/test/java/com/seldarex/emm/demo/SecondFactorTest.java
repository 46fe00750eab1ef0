/*
 * Drives a login that asks for a second factor through the AppTest host and awaits each log
 * message in turn. A check with no code fails, a wrong code is rejected, and the right code opens
 * the main screen, after which the tunnel connects and a password change succeeds. The second test
 * calls simLoginCheck directly with bad inputs.
 */
package com.seldarex.emm.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.secoclient.callBack.JniCallBack;
import com.huawei.secoclient.control.SslVpnTools;
import com.huawei.secoclient.sslvpn.callback.OnVerificationCodeCallBack;

import org.junit.Test;

public class SecondFactorTest extends AppTest {

    @Test
    public void theRightSmsCodeBringsTheTunnelUp() {
        login("bob", "Bob@12345");
        await("需要进行双因子验证 响应码:1203");
        assertEquals(SimWarningCheckActivity.class, host.current().getClass());
        // No code has been typed yet, so this first check fails.
        host.click("bt_check");
        await("验证构建失败");
        host.type("et_sms_code", "135790");
        host.click("bt_check");
        await("验证码错误 响应码:1301");
        host.type("et_sms_code", "246810");
        host.click("bt_check");
        await("双因子验证成功 响应码:1300");
        assertEquals(MainActivity.class, host.current().getClass());
        host.click("bu_vpn_status");
        await("已连接");
        host.click("bu_modify_password");
        change("Bob@12345", "Bob@23456", "Bob@23456");
        await("修改密码成功 响应码:999");
    }

    @Test
    public void simLoginCheckRefusesWhatItCannotSend() {
        SslVpnTools tools = SslVpnTools.getInstance();
        OnVerificationCodeCallBack callBack = resultCode -> { };
        assertFalse(tools.simLoginCheck("246810", null));
        // A seven-digit code must be refused.
        assertFalse(tools.simLoginCheck("2468101", callBack));
        // Sets the static login flag, after which even a valid six-digit code with a callback is
        // refused.
        JniCallBack.haveLoginSusess = true;
        assertFalse(tools.simLoginCheck("246810", callBack));
    }
}
