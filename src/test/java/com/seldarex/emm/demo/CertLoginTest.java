/*
 * Sets authType 3 in the gateway settings. It checks that connect opens the name-and-certificate
 * login with authMode 3, that name and password without a certificate name fail to build, and that
 * adding the name logs in with connect status 1.
 */
package com.seldarex.emm.demo;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.huawei.secoclient.sslvpn.VpnUtils;

import org.junit.Test;

public class CertLoginTest extends AppTest {

    @Override
    protected void configure(JsonObject settings) {
        settings.addProperty("authType", 3);
    }

    @Test
    public void userPasswordAndCertificateBringTheTunnelUp() {
        connect();
        assertEquals(NameAndCertLoginActivity.class, host.current().getClass());
        assertEquals(3, host.current().getIntent().getIntExtra("authMode", 0));
        host.type("et_user_name", "alice");
        host.type("et_password", "Alice@123");
        host.click("bt_login");
        await("登录构建失败");
        host.type("et_cert_name", "alice-cert");
        host.click("bt_login");
        await("登录成功 响应码:1200");
        assertEquals(1, VpnUtils.getConnectStatus());
    }
}
