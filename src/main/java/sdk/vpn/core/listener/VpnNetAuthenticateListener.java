/*
 * Turns native login, login error and logout events into work on SslVpnTools' handler. Result
 * codes are posted through result(), which reads loginCallBack only when the task runs and drops
 * the code if no callback is set then. A successful login instead posts switchTunnelMode, and a
 * logout makes a disconnect call on the VPN service over its binder.
 */
package sdk.vpn.core.listener;

import android.os.RemoteException;

import com.huawei.secoclient.callBack.JniCallBack;
import com.huawei.secoclient.callBack.VpnNetAuthenticateCallBack;
import com.huawei.secoclient.control.SslVpnTools;
import com.huawei.secoclient.sslvpn.ConstValue;
import com.huawei.secoclient.util.LogUtil;

/**
 * Login results from native code: a success starts the network extension in the connect's
 * tunnel mode, errors reach the login callback as ConstValue codes, on the main thread.
 */
public class VpnNetAuthenticateListener implements VpnNetAuthenticateCallBack {
    private final SslVpnTools sslVpnTools;

    public VpnNetAuthenticateListener(SslVpnTools sslVpnTools) {
        this.sslVpnTools = sslVpnTools;
    }

    private void result(int code) {
        sslVpnTools.handler.post(() -> {
            // Checked when the posted task runs, not when the result arrives.
            if (sslVpnTools.loginCallBack != null) {
                sslVpnTools.loginCallBack.onLoginResult(code);
            }
        });
    }

    /**
     * -2 means the password must be changed before the tunnel may start.
     */
    @Override
    public void onLoginSuccess(int lastPasswordTime, int isCanModifyPassword) {
        if (lastPasswordTime == -2) {
            result(ConstValue.LOGIN_NEED_MODIFY_PASSWORD);
        } else {
            // The tunnel mode is read from connectEntity inside the posted task, so it is the
            // value at run time, turned into its decimal string.
            sslVpnTools.handler.post(() -> sslVpnTools.switchTunnelMode(
                    String.valueOf(sslVpnTools.connectEntity.getTunnelMold())));
        }
    }

    @Override
    public void onLogout(String code) {
        // A RemoteException is only logged, so logout never throws back into native code.
        try {
            sslVpnTools.vpnService.disconnect();
        } catch (RemoteException e) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "logout disconnect:" + e);
        }
    }

    @Override
    public void onLoginError(String code) {
        // Four JniCallBack codes get their own results; any other string gives LOGIN_FAIL.
        // VPN_FIRST_LOGIN_RESULT gives the same LOGIN_NEED_MODIFY_PASSWORD as a successful login
        // with lastPasswordTime -2.
        switch (code) {
            case JniCallBack.VPN_FIRST_LOGIN_RESULT:
                result(ConstValue.LOGIN_NEED_MODIFY_PASSWORD);
                break;
            case JniCallBack.VPN_LOGIN_SMSCHECK_WARNING:
                result(ConstValue.LOGIN_NEED_SEND_VERIFICATION_CODE);
                break;
            case JniCallBack.VPN_VERIFY_SERVER_LOGIN_RESULT:
                result(ConstValue.LOGIN_VERIFY_SERVER);
                break;
            case JniCallBack.LOGIN_USEREXPIREWEAK_ERROR:
                result(ConstValue.LOGIN_USEREXPIREWEAK_ERROR);
                break;
            default:
                result(ConstValue.LOGIN_FAIL);
                break;
        }
    }
}
