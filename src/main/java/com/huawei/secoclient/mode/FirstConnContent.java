/*
 * Holds the gateway, version, login-type and check fields that a server returns on first
 * connection, all as public strings with plain getters and setters. SecondCallBackFirstConn
 * carries one instance as its content.
 */
package com.huawei.secoclient.mode;

public class FirstConnContent
{

    /**
     * 服务器最优网关IP
     */
    public String GatewayListIP;

    /**
       端口号
     */
    public String GatewayListPort;


    /**
       网关地址时延
     */
    public String GatewayListDelay;

    /**
       VPN客户端ID
     */
    public String VpnclientClientName;

    /**
       是否勾选"自动选择最优网关"
     */
    public String BestGatewayListFlag;

    /**
       VPN服务器版本标识码
     */
    public String VersionLS;

    /**
       VPN服务器版本标识码
     */
    public String VersionMS;

    /**
       登录类型（单双因素）
     */
    public String CauthType;

    /**
       校验字段
     */
    public String Verification;

    public String getBestGatewayListFlag()
    {
        return BestGatewayListFlag;
    }

    public String getCauthType()
    {
        return CauthType;
    }

    /**
     * Returns the delay as text, so ordering gateways by delay needs a numeric conversion first;
     * in string order "100" comes before "20".
     */
    public String getGatewayListDelay()
    {
        return GatewayListDelay;
    }

    public String getGatewayListIP()
    {
        return GatewayListIP;
    }

    /**
     * The port is kept as a string, so nothing here checks that it falls between 0 and 65535.
     */
    public String getGatewayListPort()
    {
        return GatewayListPort;
    }

    public String getVerification()
    {
        return Verification;
    }

    public String getVersionLS()
    {
        return VersionLS;
    }

    public String getVersionMS()
    {
        return VersionMS;
    }

    public String getVpnclientClientName()
    {
        return VpnclientClientName;
    }

    /**
     * Field names begin with a capital letter and parameter names do not, so these setters assign
     * without this; a parameter spelled the same as its field would shadow it, and the assignment
     * would then do nothing.
     */
    public void setBestGatewayListFlag(String bestGatewayListFlag)
    {
        BestGatewayListFlag = bestGatewayListFlag;
    }

    public void setCauthType(String cauthType)
    {
        CauthType = cauthType;
    }

    public void setGatewayListDelay(String gatewayListDelay)
    {
        GatewayListDelay = gatewayListDelay;
    }

    public void setGatewayListIP(String gatewayListIP)
    {
        GatewayListIP = gatewayListIP;
    }

    public void setGatewayListPort(String gatewayListPort)
    {
        GatewayListPort = gatewayListPort;
    }

    public void setVerification(String verification)
    {
        Verification = verification;
    }

    public void setVersionLS(String versionLS)
    {
        VersionLS = versionLS;
    }

    public void setVersionMS(String versionMS)
    {
        VersionMS = versionMS;
    }

    public void setVpnclientClientName(String vpnclientClientName)
    {
        VpnclientClientName = vpnclientClientName;
    }
}
