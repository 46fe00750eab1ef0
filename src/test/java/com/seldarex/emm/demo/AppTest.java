package com.seldarex.emm.demo;

import static org.junit.Assert.assertTrue;

import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.secoclient.callBack.JniCallBack;
import com.huawei.secoclient.control.SslVpnTools;
import com.huawei.secoclient.service.SslVpnService;
import com.seldarex.emm.demo.host.Gateway;
import com.seldarex.emm.demo.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Each test starts the gateway stand-in on a free port and the app as start.sh does. The SDK's
 * state is static and outlives a test in Robolectric's sandbox, so after each the tunnel, the
 * login and the process's singletons are reset, as a new process would find them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Gateway gateway;
    protected Host host;
    private int toastsAwaited;

    /**
     * Changes the gateway's settings for the tests of a class.
     */
    protected void configure(JsonObject settings) {
    }

    @Before
    public void startApp() throws IOException {
        JsonObject settings = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/gateway/gateway.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        configure(settings);
        File file = File.createTempFile("gateway", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        gateway = new Gateway(file.getPath(), 0);
        host = new Host();
    }

    @After
    public void stopApp() {
        if (SslVpnService.vpnEstablished == 1) {
            host.service.stopVpn();
        }
        JniCallBack.haveLoginSusess = false;
        SslVpnTools.instance = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        gateway.close();
    }

    /**
     * Waits for a toast after those already awaited.
     */
    protected void await(String toast) {
        assertTrue("no toast \"" + toast + "\" in " + host.toasts, host.waitFor(
                () -> host.toasts.subList(toastsAwaited, host.toasts.size()).contains(toast)));
        toastsAwaited = host.toasts.lastIndexOf(toast) + 1;
    }

    protected void connect() {
        host.type("et_connect_ip", "127.0.0.1");
        host.type("et_connect_port", String.valueOf(gateway.port));
        host.click("bu_conect");
        await("连接成功");
    }

    protected void login(String user, String password) {
        connect();
        host.type("et_user_name", user);
        host.type("et_password", password);
        host.click("bt_login");
    }

    /**
     * Fills in the password change screen and submits it.
     */
    protected void change(String oldPassword, String newPassword, String confirmPassword) {
        host.type("et_old_password", oldPassword);
        host.type("et_new_password", newPassword);
        host.type("et_again_old_password", confirmPassword);
        host.click("btn_commit");
    }
}
