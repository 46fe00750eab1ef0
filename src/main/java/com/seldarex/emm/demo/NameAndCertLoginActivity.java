package com.seldarex.emm.demo;

import android.os.Bundle;
import android.view.View;

import com.huawei.secoclient.sslvpn.ConstValue;
import com.huawei.secoclient.sslvpn.entity.LoginEntity;
import com.seldarex.emm.demo.ui.ClearEditText;

/**
 * Certificate login screen, opened by MainActivity with the gateway's authentication type in
 * "authMode": 1 certificate, 2 certificate and password, 3 user name, password and certificate.
 * Results are handled as on the password login screen.
 */
public class NameAndCertLoginActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int authMode = getIntent().getIntExtra("authMode", ConstValue.LOGIN_CERTIFICATE);
        ClearEditText etUserName = findViewById(R.id.et_user_name);
        ClearEditText etPassword = findViewById(R.id.et_password);
        ClearEditText etCertName = findViewById(R.id.et_cert_name);
        //按认证类型显示输入框
        etUserName.setVisibility(authMode == ConstValue.LOGIN_USERNAME_AND_PASSWORD_CERTIFICATE ? View.VISIBLE : View.GONE);
        etPassword.setVisibility(authMode == ConstValue.LOGIN_CERTIFICATE ? View.GONE : View.VISIBLE);
        etCertName.setVisibility(View.VISIBLE);
        //登录
        findViewById(R.id.bt_login).setOnClickListener(view -> {
            LoginEntity loginEntity = new LoginEntity(authMode);
            loginEntity.setUserName(etUserName.getText().toString());
            loginEntity.setPassword(etPassword.getText().toString());
            loginEntity.setCertName(etCertName.getText().toString());
            login(loginEntity);
        });
    }
}
