package com.huawei.secoclient.callBack;

/**
 * First connect results and the network-extension events that follow them.
 */
public interface VpnConnectCallBack {

    /**
     * 首次连接成功
     *
     * @param cauthType 认证方式 0–3，其它为4
     * @param gatewayIp 网关IP
     * @param gatewayPort 网关端口
     */
    public void onFirstConnectSuccess(int cauthType, String gatewayIp, String gatewayPort);

    /**
     * 首次连接失败
     */
    public void onFirstConnectFail();

    /**
     * 网络扩展信息已下发
     */
    public void onNemInfoReceived();

    /**
     * 强制下线
     */
    public void onForceExit();

    /**
     * 异常下线，重连失败
     */
    public void onInterruptReconnectFail();

    /**
     * 断线重连失败
     */
    public void onContinueFail();

    /**
     * UDP通道建立失败
     */
    public void onContinueUdpFail();

    /**
     * 其它网络扩展结果，即开启网络扩展失败
     */
    public void onNetExpendResult();
}
