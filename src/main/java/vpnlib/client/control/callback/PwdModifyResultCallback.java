package vpnlib.client.control.callback;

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
    private final OnPwdModifyCallBack pwdModifyCallBack;

    public PwdModifyResultCallback(SslVpnTools sslVpnTools, OnPwdModifyCallBack pwdModifyCallBack) {
        this.sslVpnTools = sslVpnTools;
        this.pwdModifyCallBack = pwdModifyCallBack;
    }

    private void result(int code) {
        sslVpnTools.handler.post(() -> pwdModifyCallBack.onModifyResult(code));
    }

    @Override
    public void onModifySuccess() {
        result(ConstValue.MODIFY_PASS_SUCCESS);
    }

    /**
     * The low-strength code is matched with its leading space, as JniCallBack sends it.
     */
    @Override
    public void onModifyFail(String code) {
        switch (code) {
            case "262152":
                result(ConstValue.MODIFY_OLD_PASS_ERROR);
                break;
            case " 262157":
                result(ConstValue.MODIFY_PASS_IS_LOW_ERROR);
                break;
            case "262156":
                result(ConstValue.MODIFY_PASS_IS_MIDDLE_ERROR);
                break;
            case "262155":
                result(ConstValue.MODIFY_PASS_IS_HIGH_ERROR);
                break;
            case "262146":
                result(ConstValue.MODIFY_PASS_LEN_ERROR);
                break;
            default:
                result(ConstValue.MODIFY_PASS_OTHER_ERROR_CODE);
                break;
        }
    }
}
