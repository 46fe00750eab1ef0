/*
 * Main screen that asks for storage access, initialises VPN logging, and builds a connection
 * request from the form. goConnect puts the address, port, checkbox flags, tunnel mode and
 * optional certificate paths into a ConnectEntity and calls VpnUtils.startConnect. On success, the
 * returned code decides whether LoginActivity or NameAndCertLoginActivity opens next. chooseFile
 * starts a system file picker with GM_ENC or GM_SIG as the request code, and onActivityResult
 * writes the chosen path into the matching TextView, where goConnect later reads it. tunnelType is
 * set by the single-choice dialog and read by goConnect.
 */
package com.seldarex.emm.demo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.secoclient.sslvpn.ConstValue;
import com.huawei.secoclient.sslvpn.VpnUtils;
import com.huawei.secoclient.sslvpn.callback.OnConnectCallBack;
import com.huawei.secoclient.sslvpn.entity.ConnectEntity;
import com.huawei.secoclient.sslvpn.entity.ServerAddrEntity;
import com.seldarex.emm.demo.util.ContentUriUtil;
import com.seldarex.emm.demo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for picking the encryption certificate; it is also passed as the request code
     * for the storage settings screen and the runtime permission request.
     */
    private static final int GM_ENC=1000;
    /**
     * Request code for picking the signature certificate, matched in onActivityResult.
     */
    private static final int GM_SIG=1001;
    private static final String TAG ="vpn-demo" ;
    private Button buDisconect,buConect,buTunnelMold;
    private CheckBox cbxRoutecover,cbxTcpBuffer,cbxAlgorithm;
    private LinearLayout llGmShow;
    private EditText etConnectIp,etConnectPort;
    private TextView tvGmEnc,tvGmSig;
    //隧道模式 0 可靠模式 1 快速模式 2 自适应 (默认自适应)
    private int tunnelType=2;
    private   AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On Android 11 (R) and later, all-files access is a special setting, so the user is sent
        // to that settings page for this package. On 6.0 to 10 the runtime read and write
        // permissions are requested. Below 6.0 nothing is asked.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            if(!Environment.isExternalStorageManager()){
                Intent intent=new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:"+getPackageName()));
                startActivityForResult(intent,GM_ENC);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If either permission is missing, both are requested together.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    ActivityCompat.requestPermissions(this, permissions, GM_ENC);
                }
            }
        }


        //初始化日志
        if(VpnUtils.initLog(this,getExternalFilesDir("VpnLog").getAbsolutePath(),ConstValue.LOG_TYPE_INFO)){
            // The boolean from initLog only decides which toast appears, and setup continues
            // either way.
            ToastUtil.show(this,"日志初始化成功");
        }else{
            ToastUtil.show(this,"日志初始化失败");
        }


        //初始化UI
        buDisconect=findViewById(R.id.bu_disconect);
        buConect=findViewById(R.id.bu_conect);
        buTunnelMold=findViewById(R.id.bu_tunnel_mold);
        cbxRoutecover=findViewById(R.id.cbx_routecover);
        cbxTcpBuffer=findViewById(R.id.cbx_tcp_buffer);

        cbxAlgorithm=findViewById(R.id.cbx_algorithm);
        llGmShow=findViewById(R.id.ll_gm_show);
        tvGmEnc=findViewById(R.id.tv_gm_enc);
        tvGmSig=findViewById(R.id.tv_gm_sig);


        etConnectIp=findViewById(R.id.et_connect_ip);
        etConnectPort=findViewById(R.id.et_connect_port);

        // Prefilled defaults that the user can edit before connecting.
        etConnectIp.setText("10.19.12.121");
        etConnectPort.setText("1111");


        //绑定监听事件
        buConect.setOnClickListener(MainActivity.this);
        buTunnelMold.setOnClickListener(MainActivity.this);
        tvGmEnc.setOnClickListener(MainActivity.this);
        tvGmSig.setOnClickListener(MainActivity.this);
        buDisconect.setOnClickListener(MainActivity.this);
        findViewById(R.id.bu_modify_password).setOnClickListener(MainActivity.this);
        findViewById(R.id.bu_log_path).setOnClickListener(MainActivity.this);
        findViewById(R.id.bu_vpn_status).setOnClickListener(MainActivity.this);

        // The certificate row is visible only while the algorithm box is checked, and goConnect
        // reads the certificate paths only in that same state.
        cbxAlgorithm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    llGmShow.setVisibility(View.VISIBLE);
                }else{
                    llGmShow.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // All clickable views registered in onCreate share this handler and are told apart by view
        // id.
        switch (view.getId()){
            case R.id.bu_conect:
                goConnect();
                break;
            case R.id.bu_disconect:
                // Only a failed logout is reported here; a successful one shows nothing.
                if(!VpnUtils.logout()){
                    ToastUtil.show(this,"断开连接失败");
                }
                break;
            case R.id.tv_gm_enc:
                chooseFile(GM_ENC);
                break;
            case R.id.tv_gm_sig:
                chooseFile(GM_SIG);
                break;
            case R.id.bu_tunnel_mold:
                showSingleAlertDialog();
                break;
            case R.id.bu_log_path:
                ToastUtil.show(this,VpnUtils.getLogPath());
                break;
            case R.id.bu_modify_password:
                startActivity(new Intent(this,ModifyPasswordActivity.class));
                break;
            case R.id.bu_vpn_status:
                // A status other than connected or disconnected shows no toast.
                if(VpnUtils.getConnectStatus()==ConstValue.VPN_STATUS_CONNECTED){
                    ToastUtil.show(this,"已连接");
                }else if(VpnUtils.getConnectStatus()==ConstValue.VPN_STATUS_DISCONNECT){
                    ToastUtil.show(this,"未连接");
                }
                break;
        }
    }

    private void goConnect(){
        try {
            String ip=etConnectIp.getText().toString();
            // parseInt throws on an empty or non-numeric port such as "" or "80a", and the catch
            // at the end of this method turns that into a toast.
            int port=Integer.parseInt(etConnectPort.getText().toString());

            List<ServerAddrEntity> serverAddrEntityList =new ArrayList<>();
            serverAddrEntityList.add(new ServerAddrEntity(ip,port));

            ConnectEntity connectEntity=new ConnectEntity();
            // The checkbox maps to 1 or 0. The certificate paths are copied only when it is 1, so
            // with the box unchecked whatever the TextViews hold is ignored.
            connectEntity.setGmAlgorithm(cbxAlgorithm.isChecked()?1:0);
            connectEntity.setServerAddrEntityList(serverAddrEntityList);
            if(connectEntity.getGmAlgorithm()==1){
                connectEntity.setGmSigCertPath(tvGmSig.getText().toString());
                connectEntity.setGmEncCertPath(tvGmEnc.getText().toString());
            }
            connectEntity.setRouteCover(cbxRoutecover.isChecked()?1:0);
            // tunnelType is the index last picked in the dialog, or 2 if the dialog was never
            // used.
            connectEntity.setTunnelMold(tunnelType);
            connectEntity.setTcpbuffersize(0);
            List<String> allList = new ArrayList<>();

            allList.add("com.tencent.mobileqq");
            allList.add("com.seldarex.emm.vpnsdk");

            boolean flag=VpnUtils.startConnect(MainActivity.this, connectEntity, new OnConnectCallBack() {
                @Override
                public void onConnectSuccess(int resultCode) {

                    ToastUtil.show(MainActivity.this,"连接成功");
                    Log.i(TAG,"connect success:"+resultCode);
                    // A code equal to the user-name-and-password login mode opens LoginActivity.
                    // Any other code is passed to NameAndCertLoginActivity as the "authMode"
                    // extra, so that screen learns which mode to use.
                    if (resultCode == ConstValue.LOGIN_USERNAME_AND_PASSWORD) {//密码
                        startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    }else{//名证或者证书
                        startActivity(new Intent(MainActivity.this, NameAndCertLoginActivity.class).putExtra("authMode",resultCode));
                    }


                }

                @Override
                public void onConnectFail(int errCode) {
                    // Known failure codes get specific messages, and any other code falls through
                    // to the generic connection-failed toast.
                    if(errCode==ConstValue.VPN_FORCE_EXIT){
                        ToastUtil.show(MainActivity.this,"强制下线 响应码:"+errCode);
                    }else if(errCode==ConstValue.VPN_RECONNECT_FAIL){
                        ToastUtil.show(MainActivity.this,"断线重连失败 响应码:"+errCode);
                    }else if(errCode==ConstValue.VPN_CONTINUE_FAIL){
                        ToastUtil.show(MainActivity.this,"dhcp续租失败 响应码:"+errCode);
                    }else if(errCode==ConstValue.UDP_TUNNEL_FAIL){
                        ToastUtil.show(MainActivity.this,"UDP隧道建立失败 响应码:"+errCode);
                    }else if(errCode==ConstValue.VPN_NO_INIT){
                        ToastUtil.show(MainActivity.this,"VPNSDK未进行初始化或者连接参数异常 响应码:"+errCode);
                    }else{
                        ToastUtil.show(MainActivity.this,"连接失败 响应码:"+errCode);
                    }

                }
            });

            // The flag only tells whether the request was built; connection results arrive through
            // the callback.
            if(flag){
                ToastUtil.show(this,"连接构建成功");
            }else{
                ToastUtil.show(this,"连接构建失败");
            }
        }catch (Throwable e){
            ToastUtil.show(this,"连接异常："+e.toString());
        }
    }

    /**
     * requestCode is what onActivityResult uses to choose which view receives the path.
     */
    private void chooseFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri are ignored. Request codes other than GM_ENC
        // and GM_SIG leave both views unchanged.
        if (resultCode == RESULT_OK && null != data) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // The content Uri is turned into a path string here, and that string is what goConnect
            // later sends as the certificate path.
            String path = ContentUriUtil.getPath(this, uri);
            if (requestCode == GM_ENC) {
                tvGmEnc.setText(path);
            } else if (requestCode == GM_SIG) {
                tvGmSig.setText(path);
            }
        }
    }

    public void showSingleAlertDialog() {
        // The item order matches the tunnel mode indices, so which is stored directly. Passing
        // tunnelType as the checked item reopens the dialog on the last choice.
        final String[] items = {"可靠模式", "快速模式", "自适应模式"};
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this);
        alertDialog = singleChoiceDialog.create();

        singleChoiceDialog.setTitle("隧道模式选择");
        singleChoiceDialog.setSingleChoiceItems(items, tunnelType,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(MainActivity.this, items[which],
                                Toast.LENGTH_SHORT).show();
                        buTunnelMold.setText("隧道模式："+items[which]);
                        // The choice takes effect as soon as an item is tapped, whether or not the
                        // confirm button is pressed.
                        tunnelType=which;
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();

                    }
                });
        singleChoiceDialog.show();
    }




}
