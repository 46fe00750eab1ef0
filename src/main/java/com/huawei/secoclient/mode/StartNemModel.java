package com.huawei.secoclient.mode;

/**
 * Request to start the network extension in a tunnel mode ("0" to "2").
 */
public class StartNemModel {
    /**
     * 隧道模式
     */
    public String tunnelMode;

    public StartNemModel(String tunnelMode) {
        this.tunnelMode = tunnelMode;
    }
}
