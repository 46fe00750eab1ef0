/*
 * Tests password login from end to end, plus the mapping from SDK login results to screen codes. A
 * successful login checks the tunnel the builder recorded and that a pinged echo request comes
 * back as a reply on the device file. Other tests cover disconnect, two service stop paths that
 * broadcast login_out, failed logins, a forced password change, and raw results pushed through
 * JniCallBack.
 */
package com.seldarex.emm.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.secoclient.callBack.JniCallBack;
import com.huawei.secoclient.control.SslVpnTools;
import com.huawei.secoclient.sslvpn.VpnUtils;
import com.seldarex.emm.demo.device.ShadowVpnServiceBuilder;

import org.junit.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.vpn.core.listener.VpnNetAuthenticateListener;

public class LoginTest extends AppTest {

    @Test
    public void loginBringsTheTunnelUp() throws IOException {
        login("alice", "Alice@123");
        await("登录成功 响应码:1200");
        host.click("bu_vpn_status");
        await("已连接");
        ShadowVpnServiceBuilder builder = ShadowVpnServiceBuilder.established;
        assertEquals(List.of("10.0.0.11/24"), builder.addresses);
        // containsAll lets the tunnel carry further DNS servers beyond the two expected.
        assertTrue(builder.dnsServers.containsAll(List.of("10.0.0.53", "10.0.0.54")));
        // 198.51.100.0/24 less 198.51.100.128/25, 203.0.113.0/30 less 203.0.113.1
        assertEquals(List.of("198.51.100.0/25", "203.0.113.0/32", "203.0.113.2/31"), builder.routes);

        // ping returns the request bytes, which come first in the device file, and the reply is
        // appended after them. So the wait ends once the file is longer than the request.
        byte[] request = host.ping("198.51.100.1");
        assertTrue(host.waitFor(() -> builder.device.length() > request.length));
        byte[] written = Files.readAllBytes(builder.device.toPath());
        byte[] reply = Arrays.copyOfRange(written, request.length, written.length);
        assertEquals(request.length, reply.length);
        // The reply has ICMP type 0, with source and destination swapped relative to the request.
        // Bytes 24 to 31, the ICMP identifier, sequence and first payload bytes, must be
        // unchanged.
        assertEquals(0, reply[20]);
        assertArrayEquals(Arrays.copyOfRange(request, 16, 20), Arrays.copyOfRange(reply, 12, 16));
        assertArrayEquals(Arrays.copyOfRange(request, 12, 16), Arrays.copyOfRange(reply, 16, 20));
        assertArrayEquals(Arrays.copyOfRange(request, 24, 32), Arrays.copyOfRange(reply, 24, 32));

        // a header alone writes nothing, and only the given length of a longer buffer is written
        JniCallBack.nativeSSLRevcPacket(new byte[14], 14);
        // Puts 14 bytes before the reply and 10 after it. Passing 14 + reply.length writes just
        // the reply, so the file grows by exactly reply.length, and the 14-byte call before it
        // added nothing.
        byte[] buffer = new byte[14 + reply.length + 10];
        System.arraycopy(reply, 0, buffer, 14, reply.length);
        JniCallBack.nativeSSLRevcPacket(buffer, 14 + reply.length);
        assertEquals(written.length + reply.length, builder.device.length());
    }

    @Test
    public void disconnectTakesTheTunnelDown() {
        login("alice", "Alice@123");
        await("登录成功 响应码:1200");
        host.click("bu_disconect");
        // Disconnect completes later, so waitFor polls the login state. A second disconnect after
        // the tunnel is down gives the failure toast.
        assertTrue(host.waitFor(() -> !JniCallBack.getLoginState()));
        host.click("bu_vpn_status");
        await("未连接");
        host.click("bu_disconect");
        await("断开连接失败");
    }

    @Test
    public void revokingTheVpnStopsTheTunnel() {
        stopsTheTunnel(() -> host.service.onRevoke());
    }

    @Test
    public void destroyingTheServiceStopsTheTunnel() {
        stopsTheTunnel(() -> host.service.onDestroy());
    }

    /**
     * Logs in and listens for login_out on local broadcasts before running stop. It pumps so the
     * queued broadcast is delivered, then expects status 0 and exactly one broadcast.
     */
    private void stopsTheTunnel(Runnable stop) {
        login("alice", "Alice@123");
        await("登录成功 响应码:1200");
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.huawei.secoclient.system.login_out"));
        stop.run();
        host.pump();
        assertEquals(0, VpnUtils.getConnectStatus());
        assertEquals(List.of("com.huawei.secoclient.system.login_out"), broadcasts);
    }

    @Test
    public void failedLoginsAreShown() throws IOException {
        login("alice", "wrong");
        await("登录失败 响应码:1204");
        // a network extension that fails to start
        gateway.type("1912276482");
        await("登录失败 响应码:1207");
        // An empty password fails to build the login and leaves LoginActivity shown.
        host.type("et_password", "");
        host.click("bt_login");
        await("登录构建失败");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void anAccountThatMustChangeItsPasswordLogsInAgainWithTheNewOne() {
        // This account gets code 1202, which opens ModifyPasswordActivity instead of the main
        // screen.
        login("carol", "Carol@123");
        await("需要修改密码 响应码:1202");
        assertEquals(ModifyPasswordActivity.class, host.current().getClass());
        change("Carol@123", "Carol@2026", "Carol@2026");
        await("修改密码成功 响应码:999");
        // the gateway ends the session whose forced change it accepted
        assertTrue(host.waitFor(() -> !JniCallBack.getLoginState()));
        // Once the change is accepted, the old password gives 1204 and only the new one logs in.
        login("carol", "Carol@123");
        await("登录失败 响应码:1204");
        host.type("et_password", "Carol@2026");
        host.click("bt_login");
        await("登录成功 响应码:1200");
        host.click("bu_vpn_status");
        await("已连接");
    }

    @Test
    public void loginResultsMapToTheScreenCodes() {
        List<Integer> codes = new ArrayList<>();
        SslVpnTools tools = SslVpnTools.getInstance();
        // Replacing loginCallBack collects each mapped code instead of showing it.
        tools.loginCallBack = codes::add;
        JniCallBack.setVpnNetAuthenticateResult(new VpnNetAuthenticateListener(tools));
        // In order, the seven results give 1202, 1203, 1201, 1205, 1205, 1204 and 1204, so 10086
        // and 1 both give 1204. The eighth, with PwAlarmNotice 1, gives 1202.
        for (String result : List.of("196614", "196618", "196619", "196616", "196615", "10086", "1")) {
            JniCallBack.pushJNICallback("{\"func\":\"ssl_login_result\",\"result\":\"" + result + "\"}");
        }
        // success, but the password must be changed first
        JniCallBack.pushJNICallback("{\"func\":\"ssl_login_result\",\"result\":\"131072\",\"content\":"
                + "{\"PwAlarmNotice\":\"1\",\"PwAlarmTime\":\"0\",\"EnableModifyPW\":\"1\"}}");
        // Pumping delivers the callbacks queued by pushJNICallback before the assertion.
        host.pump();
        assertEquals(List.of(1202, 1203, 1201, 1205, 1205, 1204, 1204, 1202), codes);
    }
}
