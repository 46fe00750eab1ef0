/*
 * Carries the settings for one connection. The constructor fills the server address, port,
 * algorithm choice, route-cover flag and tunnel mode, and setters add the certificate, library and
 * buffer-size values afterwards. Every value except the tunnel mode is kept as a string, with no
 * parsing or checking.
 */
package com.huawei.secoclient.mode;

public class ConnectModel
{

    /**
     * 服务器地址
     */
    public String serverAddress;

    /**
     * 连接端口
     */
    public String serverPort;

    /**
     * Stays null unless setTCPbuffersize is called, because the constructor does not set it; it is
     * held as text, so the caller must parse any number it needs.
     */
    public String TCPbuffersize;

    /**
     * Like the other path fields below, this is not set by the constructor and stays null until
     * its setter runs.
     */
    public String certPath;

    public String gmSigCertPath;

    public String gmEncCertPath;

    public String soLibPath;


    /**
     * 选择算法类型
     */
    public String gmAlgorithm;

    /**
     * 是否覆盖路由
     */
    public String routeCover;

    /**
     * 隧道模式
     */
    public int tunnelMold;

    /**
     * Fills only the five values passed in; the plain certificate path, both GM certificate paths,
     * the library path and the buffer size start as null.
     */
    public ConnectModel(String serverAddress, String serverPort, String gmAlgorithm, String routeCover, int tunnelMold)
    {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
        this.gmAlgorithm = gmAlgorithm;
        this.routeCover = routeCover;
        this.tunnelMold = tunnelMold;
    }

    public String getCertPath()
    {
        return certPath;
    }

    public String getGmAlgorithm()
    {
        return gmAlgorithm;
    }

    public String getGmEncCertPath()
    {
        return gmEncCertPath;
    }

    public String getGmSigCertPath()
    {
        return gmSigCertPath;
    }

    public String getRouteCover()
    {
        return routeCover;
    }

    public String getServerAddress()
    {
        return serverAddress;
    }

    public String getServerPort()
    {
        return serverPort;
    }

    public String getSoLibPath()
    {
        return soLibPath;
    }

    public String getTCPbuffersize()
    {
        return TCPbuffersize;
    }

    public int getTunnelMold()
    {
        return tunnelMold;
    }

    public void setCertPath(String certPath)
    {
        this.certPath = certPath;
    }

    public void setGmAlgorithm(String gmAlgorithm)
    {
        this.gmAlgorithm = gmAlgorithm;
    }

    public void setGmEncCertPath(String gmEncCertPath)
    {
        this.gmEncCertPath = gmEncCertPath;
    }

    public void setGmSigCertPath(String gmSigCertPath)
    {
        this.gmSigCertPath = gmSigCertPath;
    }

    public void setRouteCover(String routeCover)
    {
        this.routeCover = routeCover;
    }

    public void setServerAddress(String serverAddress)
    {
        this.serverAddress = serverAddress;
    }

    public void setServerPort(String serverPort)
    {
        this.serverPort = serverPort;
    }

    public void setSoLibPath(String soLibPath)
    {
        this.soLibPath = soLibPath;
    }

    public void setTCPbuffersize(String TCPbuffersize)
    {
        this.TCPbuffersize = TCPbuffersize;
    }

    public void setTunnelMold(int tunnelMold)
    {
        this.tunnelMold = tunnelMold;
    }
}
