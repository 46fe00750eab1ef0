package sdk.vpn.core.listener;

import com.huawei.secoclient.callBack.VpnConnectCallBack;
import com.huawei.secoclient.control.SslVpnTools;
import com.huawei.secoclient.sslvpn.ConstValue;

/**
 * Turns the native connect and network-extension events into SslVpnTools' handler messages, so
 * that they are handled on the main thread.
 */
public class VpnConnectResultListener implements VpnConnectCallBack {
    private final SslVpnTools sslVpnTools;

    public VpnConnectResultListener(SslVpnTools sslVpnTools) {
        this.sslVpnTools = sslVpnTools;
    }

    private void send(int what, int arg1) {
        sslVpnTools.handler.obtainMessage(what, arg1, 0).sendToTarget();
    }

    /**
     * The gateway that answered is kept for login and for the route that must stay outside the
     * tunnel; CONNECT_SUCCESS carries the authentication type in arg1.
     */
    @Override
    public void onFirstConnectSuccess(int cauthType, String gatewayIp, String gatewayPort) {
        sslVpnTools.vpnSettings.setConnectIp(gatewayIp);
        sslVpnTools.vpnSettings.setConnectPort(gatewayPort);
        send(ConstValue.CONNECT_SUCCESS, cauthType);
    }

    @Override
    public void onFirstConnectFail() {
        send(ConstValue.CONNECT_FAIL, 0);
    }

    @Override
    public void onNemInfoReceived() {
        send(ConstValue.UDP_TUNNEL_SUCCESS, 0);
    }

    @Override
    public void onForceExit() {
        send(ConstValue.VPN_FORCE_EXIT, 0);
    }

    @Override
    public void onInterruptReconnectFail() {
        send(ConstValue.VPN_RECONNECT_FAIL, 0);
    }

    @Override
    public void onContinueFail() {
        send(ConstValue.VPN_CONTINUE_FAIL, 0);
    }

    @Override
    public void onContinueUdpFail() {
        send(ConstValue.UDP_TUNNEL_FAIL, 0);
    }

    @Override
    public void onNetExpendResult() {
        send(ConstValue.LOGIN_CNEM_FAIL, 0);
    }
}
