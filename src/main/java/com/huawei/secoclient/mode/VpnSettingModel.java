/*
 * Keeps the VPN target address and port, a route-cover flag that defaults to 0, and an app list.
 */
package com.huawei.secoclient.mode;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; changing members can
 * make older serialized copies unreadable. whiteApp serializes only if its runtime list type does.
 */
public class VpnSettingModel implements Serializable {

    public String connectIp;

    public String connectPort;

    public int routeCover = 0;

    public List<String> whiteApp;

    public String getConnectIp() {
        return connectIp;
    }

    public String getConnectPort() {
        return connectPort;
    }

    public int getRouteCover() {
        return routeCover;
    }

    public List<String> getWhiteApp() {
        return whiteApp;
    }

    public void setConnectIp(String connectIp) {
        this.connectIp = connectIp;
    }

    public void setConnectPort(String connectPort) {
        this.connectPort = connectPort;
    }

    public void setRouteCover(int routeCover) {
        this.routeCover = routeCover;
    }

    public void setWhiteApp(List<String> whiteApp) {
        this.whiteApp = whiteApp;
    }

    /**
     * Prints connectIp under the label connectName and leaves out whiteApp; with "host", "443" and
     * 0 the output is VpnSettingModel{connectName='host', connectPort='443', routeCover=0}.
     */
    @Override
    public String toString() {
        return "VpnSettingModel{" +
                "connectName='" + connectIp + '\'' +
                ", connectPort='" + connectPort + '\'' +
                ", routeCover=" + routeCover +
                '}';
    }
}
