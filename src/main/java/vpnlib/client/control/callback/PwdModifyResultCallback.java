/*
 * Turns each native password change outcome into one onModifyResult call on the caller's callback,
 * posted through SslVpnTools.handler. A success gives MODIFY_PASS_SUCCESS; a failure string is
 * mapped case by case to a ConstValue code, with a catch-all for codes it does not know.
 */
package vpnlib.client.control.callback;

import com.huawei.secoclient.callBack.JniCallBack;
import com.huawei.secoclient.callBack.VpnModifyPasswordCallBack;
import com.huawei.secoclient.control.SslVpnTools;
import com.huawei.secoclient.sslvpn.ConstValue;
import com.huawei.secoclient.sslvpn.callback.OnPwdModifyCallBack;

/**
 * Hands the native password change result to the caller's callback as a ConstValue code, on the
 * main thread.
 */
public class PwdModifyResultCallback implements VpnModifyPasswordCallBack {
    private final SslVpnTools sslVpnTools;
    /**
     * Must not be null: result() calls it without a check when the posted task runs.
     */
    private final OnPwdModifyCallBack pwdModifyCallBack;

    public PwdModifyResultCallback(SslVpnTools sslVpnTools, OnPwdModifyCallBack pwdModifyCallBack) {
        this.sslVpnTools = sslVpnTools;
        this.pwdModifyCallBack = pwdModifyCallBack;
    }

    private void result(int code) {
        // The code is captured now; the callback runs later, on the handler's thread.
        sslVpnTools.handler.post(() -> pwdModifyCallBack.onModifyResult(code));
    }

    @Override
    public void onModifySuccess() {
        result(ConstValue.MODIFY_PASS_SUCCESS);
    }

    /**
     * The failure codes are JniCallBack's.
     */
    @Override
    public void onModifyFail(String code) {
        // Five JniCallBack codes map to their own ConstValue errors; any other string, an unknown
        // code included, gives MODIFY_PASS_OTHER_ERROR_CODE.
        switch (code) {
            case JniCallBack.VPN_MODIFY_PASSWORD_OLDPASS_ERROR_CODE:
                result(ConstValue.MODIFY_OLD_PASS_ERROR);
                break;
            case JniCallBack.VPN_MODIFY_PASSWORD_IS_LOW_ERROR_CODE:
                result(ConstValue.MODIFY_PASS_IS_LOW_ERROR);
                break;
            case JniCallBack.VPN_MODIFY_PASSWORD_IS_MIDDLE_ERROR_CODE:
                result(ConstValue.MODIFY_PASS_IS_MIDDLE_ERROR);
                break;
            case JniCallBack.VPN_MODIFY_PASSWORD_IS_HIGH_ERROR_CODE:
                result(ConstValue.MODIFY_PASS_IS_HIGH_ERROR);
                break;
            case JniCallBack.VPN_MODIFY_PASSWORD_PASS_LENGTH_ERROR:
                result(ConstValue.MODIFY_PASS_LEN_ERROR);
                break;
            default:
                result(ConstValue.MODIFY_PASS_OTHER_ERROR_CODE);
                break;
        }
    }
}
