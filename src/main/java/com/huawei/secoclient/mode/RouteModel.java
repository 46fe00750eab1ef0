/*
 * One route entry, an address and mask pair held as strings, used in NemInfoModel's route and
 * exception lists.
 */
package com.huawei.secoclient.mode;

public class RouteModel
{

    public String vip;

    public String mask;

    public String getMask()
    {
        return mask;
    }

    public String getVip()
    {
        return vip;
    }

    public void setMask(String mask)
    {
        this.mask = mask;
    }

    public void setVip(String vip)
    {
        this.vip = vip;
    }
}
