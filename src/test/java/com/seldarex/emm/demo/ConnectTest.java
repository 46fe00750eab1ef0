/*
 * Tests the connect screen and the input checks in StartConnect. The first two tests drive the UI
 * through Host and read what the Gateway recorded or which toasts appeared. The third types event
 * codes at the gateway after connecting. The last two call StartConnect directly through accepts,
 * which changes one field of a valid entity and returns the verdict.
 */
package com.seldarex.emm.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.secoclient.control.SslVpnTools;
import com.huawei.secoclient.sslvpn.callback.OnConnectCallBack;
import com.huawei.secoclient.sslvpn.entity.ConnectEntity;
import com.huawei.secoclient.sslvpn.entity.ServerAddrEntity;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.Consumer;

public class ConnectTest extends AppTest {

    @Test
    public void connectSendsTheChosenOptionsAndOpensLogin() throws IOException {
        // Item 0 of the tunnel mold dialog must show up as tunnelMold 0 in the request. Ticking
        // cbx_algorithm comes before picking the two certificate files.
        host.click("bu_tunnel_mold");
        host.chooseItem(0);
        host.click("cbx_algorithm");
        File enc = File.createTempFile("enc", ".cer");
        File sig = File.createTempFile("sig", ".cer");
        host.pick("tv_gm_enc", enc);
        host.pick("tv_gm_sig", sig);
        connect();
        assertEquals(LoginActivity.class, host.current().getClass());
        // get() fails the test if no recorded request contains firstConnect. The address is
        // expected as ip:port.
        String request = gateway.requests.stream().filter(line -> line.contains("firstConnect")).findFirst().get();
        assertTrue(request, request.contains("\"address\":\"127.0.0.1:" + gateway.port + "\""));
        assertTrue(request, request.contains("\"tunnelMold\":0"));
        assertTrue(request, request.contains("\"gmEncCertPath\":\"" + enc.getPath() + "\""));
        assertTrue(request, request.contains("\"gmSigCertPath\":\"" + sig.getPath() + "\""));
    }

    @Test
    public void failedConnectsAreShown() throws IOException {
        int closedPort;
        // Binding port 0 yields a free port, which is closed again, so the connect is refused and
        // gives code 1102.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        host.type("et_connect_ip", "127.0.0.1");
        host.type("et_connect_port", String.valueOf(closedPort));
        host.click("bu_conect");
        await("连接失败 响应码:1102");
        // An empty port surfaces the NumberFormatException text in the toast. A malformed host
        // with a valid port then fails at build time.
        host.type("et_connect_port", "");
        host.click("bu_conect");
        await("连接异常：java.lang.NumberFormatException: For input string: \"\"");
        host.type("et_connect_ip", "-bad-");
        host.type("et_connect_port", "443");
        host.click("bu_conect");
        await("连接构建失败");
    }

    @Test
    public void gatewayEventsReachTheMainScreen() throws IOException {
        connect();
        // await only looks past toasts it has already matched, so each event's toast must follow
        // the previous one.
        gateway.type("720896");
        await("强制下线 响应码:1103");
        gateway.type("720900");
        await("dhcp续租失败 响应码:1105");
        gateway.type("458758");
        await("UDP隧道建立失败 响应码:1106");
        gateway.type("720898");
        await("断线重连失败 响应码:1104");
    }

    private boolean accepts(Consumer<ConnectEntity> change) {
        // Baseline entity with one server on port 443 and constructor values 0, 0 and 2, which the
        // first assertion shows StartConnect accepts.
        ConnectEntity entity = new ConnectEntity(List.of(new ServerAddrEntity("vpn.example.com", 443)), 0, 0, 2);
        change.accept(entity);
        // The callbacks do nothing, so only the synchronous boolean from StartConnect is tested.
        return SslVpnTools.getInstance().StartConnect(host.current(), entity, new OnConnectCallBack() {
            @Override
            public void onConnectSuccess(int resultCode) {
            }

            @Override
            public void onConnectFail(int resultCode) {
            }
        });
    }

    @Test
    public void startConnectChecksItsRanges() {
        // Each case changes one field from the baseline. gmAlgorithm 2, routeCover -1, tunnelMold
        // 3 and tcpbuffersize 2 are refused. gmAlgorithm 1 is refused without certificate paths
        // and accepted with both.
        assertTrue(accepts(entity -> { }));
        assertFalse(accepts(entity -> entity.setGmAlgorithm(2)));
        assertFalse(accepts(entity -> entity.setRouteCover(-1)));
        assertFalse(accepts(entity -> entity.setTunnelMold(3)));
        assertFalse(accepts(entity -> entity.setTcpbuffersize(2)));
        assertFalse(accepts(entity -> entity.setGmAlgorithm(1)));
        assertTrue(accepts(entity -> {
            entity.setGmAlgorithm(1);
            entity.setGmEncCertPath("/enc.cer");
            entity.setGmSigCertPath("/sig.cer");
        }));
        // Port 65536, one past the 16-bit maximum, is refused.
        assertFalse(accepts(entity -> entity.setServerAddrEntityList(List.of(new ServerAddrEntity("10.0.0.1", 65536)))));
    }

    @Test
    public void startConnectTakesIpAddressesAndDomainNames() {
        // Dotted IPv4 addresses, host names and names with a port suffix are accepted.
        for (String address : List.of("10.19.12.121", "vpn.example.com", "vpn-1.example.com:8443")) {
            assertTrue(address, accepts(entity -> entity.setServerAddrEntityList(List.of(new ServerAddrEntity(address, 443)))));
        }
        // A leading hyphen, an underscore, a three-part IPv4 address, an all-digit last label and
        // a 128-character string are each refused.
        for (String address : List.of("-bad-", "vpn_1.example.com", "10.0.0", "vpn.example.123", "a".repeat(128))) {
            assertFalse(address, accepts(entity -> entity.setServerAddrEntityList(List.of(new ServerAddrEntity(address, 443)))));
        }
    }
}
