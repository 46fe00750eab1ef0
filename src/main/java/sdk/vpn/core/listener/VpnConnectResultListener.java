package sdk.vpn.core.listener;

import com.huawei.secoclient.callBack.VpnConnectCallBack;
import com.huawei.secoclient.control.SslVpnTools;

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
     * tunnel; 1100 carries the authentication type in arg1.
     */
    @Override
    public void onFirstConnectSuccess(int cauthType, String gatewayIp, String gatewayPort) {
        sslVpnTools.vpnSettings.setConnectIp(gatewayIp);
        sslVpnTools.vpnSettings.setConnectPort(gatewayPort);
        send(1100, cauthType);
    }

    @Override
    public void onFirstConnectFail() {
        send(1102, 0);
    }

    @Override
    public void onNemInfoReceived() {
        send(1101, 0);
    }

    @Override
    public void onForceExit() {
        send(1103, 0);
    }

    @Override
    public void onInterruptReconnectFail() {
        send(1104, 0);
    }

    @Override
    public void onContinueFail() {
        send(1105, 0);
    }

    @Override
    public void onContinueUdpFail() {
        send(1106, 0);
    }

    @Override
    public void onNetExpendResult() {
        send(1207, 0);
    }
}
