/*
 * Holds the network settings assigned for a tunnel: virtual address, mask, gateway, routes and DNS
 * servers. Routes and exception routes are lists of RouteModel entries, and each count is a
 * separate string that the caller must set alongside its list.
 */
package com.huawei.secoclient.mode;

import java.util.List;

public class NemInfoModel
{

    /**
       虚拟IP
     */
    public String vip;

    /**
       分配的路由掩码
     */
    public String mask;

    /**
       网关IP地址
     */
    public String gatewayIp;


    /**
      路由表返回类型
     */
    public String routeType;

    /**
       路由表条目总数
     */
    public String routeTblNum;

    /**
       路由表
     */
    public List<RouteModel> routeTable;

    /**
       异常路由
     */
    public List<RouteModel> exceptionRoute;

    /**
       DNS表条目个数
     */
    public String DNSServerNum;

    /**
       DNS表
     */
    public List<String> DNSServerList;

    public List<String> getDNSServerList()
    {
        return DNSServerList;
    }

    /**
     * DNSServerNum is independent of DNSServerList's size, and nothing keeps the two in step.
     */
    public String getDNSServerNum()
    {
        return DNSServerNum;
    }

    public List<RouteModel> getExceptionRoute()
    {
        return exceptionRoute;
    }

    public String getGatewayIp()
    {
        return gatewayIp;
    }

    public String getMask()
    {
        return mask;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * object.
     */
    public List<RouteModel> getRouteTable()
    {
        return routeTable;
    }

    /**
     * Holds a count as text that is set on its own; a three-entry routeTable can sit next to a
     * routeTblNum of "0" unless the caller keeps the two equal.
     */
    public String getRouteTblNum()
    {
        return routeTblNum;
    }

    public String getRouteType()
    {
        return routeType;
    }

    public String getVip()
    {
        return vip;
    }

    public void setDNSServerList(List<String> DNSServerList)
    {
        this.DNSServerList = DNSServerList;
    }

    public void setDNSServerNum(String DNSServerNum)
    {
        this.DNSServerNum = DNSServerNum;
    }

    public void setExceptionRoute(List<RouteModel> exceptionRoute)
    {
        this.exceptionRoute = exceptionRoute;
    }

    public void setGatewayIp(String gatewayIp)
    {
        this.gatewayIp = gatewayIp;
    }

    public void setMask(String mask)
    {
        this.mask = mask;
    }

    /**
     * Stores the list reference it is given without copying, so the caller and this object share
     * one list; null is accepted.
     */
    public void setRouteTable(List<RouteModel> routeTable)
    {
        this.routeTable = routeTable;
    }

    public void setRouteTblNum(String routeTblNum)
    {
        this.routeTblNum = routeTblNum;
    }

    public void setRouteType(String routeType)
    {
        this.routeType = routeType;
    }

    public void setVip(String vip)
    {
        this.vip = vip;
    }
}
