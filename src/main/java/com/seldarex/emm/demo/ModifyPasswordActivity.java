/*
 * Password change screen. It reads the old, new and confirmation passwords, trims each one, and
 * passes them with a callback to VpnUtils.modifyPassword. The callback turns each known result
 * code into its own message. Only success closes the screen, so on any error the user stays and
 * can edit the fields. A false return shows a build-failure toast, and a true return shows nothing
 * until the callback fires.
 */
package com.seldarex.emm.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.secoclient.sslvpn.ConstValue;
import com.huawei.secoclient.sslvpn.VpnUtils;
import com.seldarex.emm.demo.util.ToastUtil;

public class ModifyPasswordActivity extends AppCompatActivity{
    private EditText etOriginalPass, etNewPass, etConfirmPass;
    private Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();

    }

    private void initView() {
        btnCommit = findViewById(R.id.btn_commit);
        // The confirmation value is read from the view with id et_again_old_password.
        etConfirmPass = findViewById(R.id.et_again_old_password);
        etNewPass = findViewById(R.id.et_new_password);
        etOriginalPass = findViewById(R.id.et_old_password);

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each value is trimmed first, so " abc " is sent as "abc", and a field holding
                // only spaces is sent as an empty string.
                boolean flag=VpnUtils.modifyPassword(etOriginalPass.getText().toString().trim(),
                        etNewPass.getText().toString().trim(),
                        etConfirmPass.getText().toString().trim(),(resultCode)->{

                            // Success is the only branch that calls finish. Every other code
                            // leaves the screen open with the entered values intact.
                            if(resultCode==ConstValue.MODIFY_PASS_SUCCESS){
                                ToastUtil.show(ModifyPasswordActivity.this,"修改密码成功 响应码:"+resultCode);
                                finish();
                            }else if(resultCode==ConstValue.MODIFY_OLD_PASS_ERROR){
                                ToastUtil.show(ModifyPasswordActivity.this,"修改密码时旧密码错误 响应码:"+resultCode);
                            }else if(resultCode==ConstValue.MODIFY_PASS_IS_LOW_ERROR){
                                ToastUtil.show(ModifyPasswordActivity.this,"修改密码时新密码不符合低密码策略 响应码:"+resultCode);
                            }else if(resultCode==ConstValue.MODIFY_PASS_IS_MIDDLE_ERROR){
                                ToastUtil.show(ModifyPasswordActivity.this,"修改密码时新密码不符合中密码策略 响应码:"+resultCode);
                            }else if(resultCode==ConstValue.MODIFY_PASS_IS_HIGH_ERROR){
                                ToastUtil.show(ModifyPasswordActivity.this,"修改密码时新密码不符合高密码策略 响应码:"+resultCode);
                            }else if(resultCode==ConstValue.MODIFY_PASS_OTHER_ERROR_CODE){
                                ToastUtil.show(ModifyPasswordActivity.this,"修改密码时新密码其他未知错误 响应码:"+resultCode);
                            }else if(resultCode==ConstValue.MODIFY_PASS_PASSWORD_WRONGFUL){
                                ToastUtil.show(ModifyPasswordActivity.this,"请输入正确的密码 响应码:"+resultCode);
                            }else if(resultCode==ConstValue.MODIFY_PASS_NEW_NO_EQUALS_CONFIRMPASS){
                                ToastUtil.show(ModifyPasswordActivity.this,"新密码和确认密码不一致 响应码:"+resultCode);
                            }else if(resultCode==ConstValue.MODIFY_PASS_NEW_EQUALS_OLD){
                                ToastUtil.show(ModifyPasswordActivity.this,"新密码和旧密码一致 响应码:"+resultCode);
                            }else if(resultCode==ConstValue.MODIFY_PASS_LEN_ERROR){
                                ToastUtil.show(ModifyPasswordActivity.this,"密码长度不对 响应码:"+resultCode);
                            }else{
                                ToastUtil.show(ModifyPasswordActivity.this,"不支持修改密码 响应码:"+resultCode);
                            }
                        });
                // Nothing is shown when the request was built; the outcome arrives only through
                // the callback.
                if(!flag){
                    ToastUtil.show(ModifyPasswordActivity.this,"修改密码构建失败");
                }
            }
        });


    }
}
