/*
 * Tests password change. A change made while logged in returns to the main screen, and afterwards
 * only the new password logs in. Each rejected change gives its own toast. Raw change results
 * pushed through JniCallBack map to screen codes.
 */
package com.seldarex.emm.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.secoclient.callBack.JniCallBack;
import com.huawei.secoclient.control.SslVpnTools;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import vpnlib.client.control.callback.PwdModifyResultCallback;

public class ModifyPasswordTest extends AppTest {

    @Test
    public void onlyTheNewPasswordLogsInAfterAChange() {
        login("alice", "Alice@123");
        await("登录成功 响应码:1200");
        host.click("bu_modify_password");
        change("Alice@123", "Alice@2026", "Alice@2026");
        await("修改密码成功 响应码:999");
        assertEquals(MainActivity.class, host.current().getClass());
        host.click("bu_disconect");
        assertTrue(host.waitFor(() -> !JniCallBack.getLoginState()));
        login("alice", "Alice@123");
        await("登录失败 响应码:1204");
        host.type("et_password", "Alice@2026");
        host.click("bt_login");
        await("登录成功 响应码:1200");
    }

    @Test
    public void rejectedChangesAreShown() {
        // Before any login the change cannot be built. Finishing the screen and pumping returns to
        // the main screen so that login can run.
        host.click("bu_modify_password");
        change("Alice@123", "Alice@2026", "Alice@2026");
        await("修改密码构建失败");
        host.current().finish();
        host.pump();
        login("alice", "Alice@123");
        await("登录成功 响应码:1200");
        host.click("bu_modify_password");
        // A rejected change keeps the change screen open, so each later attempt is typed on it: a
        // wrong old password gives 1000, a short new one 1009, a mismatch 1006 and a reuse of the
        // old one 1007. An empty old password fails to build.
        change("Alice@321", "Alice@2026", "Alice@2026");
        await("修改密码时旧密码错误 响应码:1000");
        change("Alice@123", "A@1", "A@1");
        await("密码长度不对 响应码:1009");
        change("Alice@123", "Alice@2026", "Alice@2027");
        await("新密码和确认密码不一致 响应码:1006");
        change("Alice@123", "Alice@123", "Alice@123");
        await("新密码和旧密码一致 响应码:1007");
        change("", "Alice@2026", "Alice@2026");
        await("修改密码构建失败");
    }

    @Test
    public void passwordResultsMapToTheScreenCodes() {
        List<Integer> codes = new ArrayList<>();
        JniCallBack.setVpnModifyPassResult(new PwdModifyResultCallback(SslVpnTools.getInstance(), codes::add));
        // The nine results give, in order, 999, 1000, 1001, 1002, 1003, 1004, 1009, 1004 and 1004,
        // so 262145, 262999 and 1 all give 1004.
        for (String result : List.of("262144", "262152", "262157", "262156", "262155", "262145", "262146", "262999", "1")) {
            JniCallBack.pushJNICallback("{\"func\":\"ssl_ModifyPWD_result\",\"result\":\"" + result + "\"}");
        }
        host.pump();
        assertEquals(List.of(999, 1000, 1001, 1002, 1003, 1004, 1009, 1004, 1004), codes);
    }
}
