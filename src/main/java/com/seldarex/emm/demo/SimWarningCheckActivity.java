package com.seldarex.emm.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.huawei.secoclient.sslvpn.ConstValue;
import com.huawei.secoclient.sslvpn.VpnUtils;
import com.seldarex.emm.demo.util.ToastUtil;

/**
 * SMS second factor, opened by the login screens when the gateway asks for a verification code
 * (result 1203).
 */
public class SimWarningCheckActivity extends AppCompatActivity {
    private EditText etSmsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_warning_check);
        etSmsCode = findViewById(R.id.et_sms_code);
        //校验验证码
        findViewById(R.id.bt_check).setOnClickListener(view -> {
            // flag only says whether the check was sent; the outcome arrives through the callback.
            boolean flag = VpnUtils.verificationCode(etSmsCode.getText().toString().trim(), (resultCode) -> {
                // 1300 means the tunnel is up and closes this screen; 1301 leaves it open for
                // another code.
                if (resultCode == ConstValue.LOGIN_SIM_SUCCESS) {//验证成功
                    ToastUtil.show(SimWarningCheckActivity.this, "双因子验证成功 响应码:" + resultCode);
                    finish();
                } else if (resultCode == ConstValue.LOGIN_SIM_FAIL) {//验证码错误
                    ToastUtil.show(SimWarningCheckActivity.this, "验证码错误 响应码:" + resultCode);
                } else {//验证失败
                    ToastUtil.show(SimWarningCheckActivity.this, "双因子验证失败 响应码:" + resultCode);
                }
            });
            if (!flag) {
                ToastUtil.show(SimWarningCheckActivity.this, "验证构建失败");
            }
        });
    }
}
