package com.huawei.secoclient.callBack;

/**
 * Receives the IP packets that native code takes from the tunnel.
 */
public interface IVpnCallBackPacket {

    /**
     * 写入虚拟网卡
     *
     * @param data 数据包，前14字节为包头
     * @param len  数据长度
     */
    public int writeToVnet(byte[] data, int len);
}
