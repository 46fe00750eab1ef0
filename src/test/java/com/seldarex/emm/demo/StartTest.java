/*
 * Checks the state after the AppTest start: the main screen shows with its address and port fields
 * filled, logging starts, the service is bound, and the certificate and library folders are
 * created.
 */
package com.seldarex.emm.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huawei.secoclient.control.SslVpnTools;

import org.junit.Test;

import java.io.File;

import sdk.base.common.util.CommonUtil;

public class StartTest extends AppTest {

    @Test
    public void startBindsTheServiceAndOpensTheMainScreen() {
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("10.19.12.121", ((TextView) host.view("et_connect_ip")).getText().toString());
        assertEquals("1111", ((TextView) host.view("et_connect_port")).getText().toString());
        await("日志初始化成功");
        assertNotNull(SslVpnTools.getInstance().vpnService);
        // Polls with waitFor instead of checking once, so the folders may be created after the
        // screen opens.
        assertTrue(host.waitFor(() -> new File(CommonUtil.getCertPath(host.app)).isDirectory()
                && new File(CommonUtil.getSoLibPath(host.app)).isDirectory()));
    }
}
