/*
 * Calls VpnUtils.initVpn with the application context when the process starts, before any activity
 * runs.
 */
package com.seldarex.emm.demo;

import android.app.Application;

import com.huawei.secoclient.sslvpn.VpnUtils;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        VpnUtils.initVpn(this);
    }
}
