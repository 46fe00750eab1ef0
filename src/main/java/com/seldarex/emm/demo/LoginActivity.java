/*
 * Reads a user name and password, wraps them in a LoginEntity set to user-name-and-password mode,
 * and passes it to VpnUtils.startLogin. The callback routes on the result code. Success closes the
 * screen. Codes asking for a password change or a verification code open the matching screen and
 * close this one. Any other code only shows a toast, so the user can retry.
 */
package com.seldarex.emm.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.huawei.secoclient.sslvpn.ConstValue;
import com.huawei.secoclient.sslvpn.VpnUtils;
import com.huawei.secoclient.sslvpn.entity.LoginEntity;
import com.seldarex.emm.demo.ui.ClearEditText;
import com.seldarex.emm.demo.util.ToastUtil;

public class LoginActivity extends AppCompatActivity {
    public static final String TAG="LoginActivity";
    private ClearEditText etUserName, etPassword;
    private Button btLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //初始化控件
        etUserName = findViewById(R.id.et_user_name);
        etPassword = findViewById(R.id.et_password);
        btLogin = findViewById(R.id.bt_login);
        //登录
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName=etUserName.getText().toString();
                String password=etPassword.getText().toString();
                // The constructor argument selects the login mode, and this screen always uses
                // user name and password.
                LoginEntity loginEntity=new LoginEntity(ConstValue.LOGIN_USERNAME_AND_PASSWORD);
                loginEntity.setUserName(userName);
                loginEntity.setPassword(password);

                login(loginEntity);
            }
        });
    }

    /**
     * Sends the login; NameAndCertLoginActivity builds its own entity and sends it here too.
     */
    protected void login(LoginEntity loginEntity) {
        // Result codes arrive through this lambda, and each branch shows the code in its toast so
        // it can be matched against ConstValue.
        boolean flag=VpnUtils.startLogin(loginEntity, (resultCode) -> {
            Log.i(TAG,"login callback:"+resultCode);
            if(resultCode==ConstValue.LOGIN_SUCCESS){//登录成功
                ToastUtil.show(LoginActivity.this,"登录成功 响应码:"+resultCode);
                finish();
            } else if(resultCode==ConstValue.LOGIN_VERIFY_SERVER){//服务器认证失败
                ToastUtil.show(LoginActivity.this,"本地服务器验证失败 响应码:"+resultCode);
            }else if(resultCode==ConstValue.LOGIN_NEED_MODIFY_PASSWORD){//需要修改密码
                // The next screen is started before finish, so it replaces this one in the back
                // stack.
                startActivity(new Intent(LoginActivity.this,ModifyPasswordActivity.class));
                ToastUtil.show(LoginActivity.this,"需要修改密码 响应码:"+resultCode);
                finish();
            }else if(resultCode==ConstValue.LOGIN_NEED_SEND_VERIFICATION_CODE){//需要双因子验证
                startActivity(new Intent(LoginActivity.this,SimWarningCheckActivity.class));
                ToastUtil.show(LoginActivity.this,"需要进行双因子验证 响应码:"+resultCode);
                finish();
            }else{//登录失败
                ToastUtil.show(LoginActivity.this,"登录失败 响应码:"+resultCode);
            }
        });

        // The flag only reports whether the login request was built; the outcome comes through the
        // callback above.
        if(flag){
            ToastUtil.show(LoginActivity.this,"登录构建成功");
        }else{
            ToastUtil.show(LoginActivity.this,"登录构建失败");
        }
    }
}
