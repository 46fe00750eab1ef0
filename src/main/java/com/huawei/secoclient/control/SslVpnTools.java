/*
 * Runs an SSL VPN session from one shared instance: connect and login input is validated, requests
 * go to the bound AIDL service or to native methods, and result codes come back as calls on the
 * stored callbacks. The methods read context, connectEntity, vpnSettings and the callback fields
 * directly, so these must be set before init, which registers the private broadcast receiver and
 * the JNI listeners. prepareAndConnect then queues connectNative, loginInternal needs a connect IP
 * in vpnSettings, and simLoginCheck can follow with a tunnel-mode switch on success. Many outbound
 * calls run on a two-thread executor or a fresh thread, so callbacks fired from their failures run
 * off the handler's thread. vpnService, the callbacks and smsAuthPassed are public fields shared
 * by all of these paths without locking.
 */
package com.huawei.secoclient.control;

import sdk.base.common.util.CommonUtil;
import app.vpn.service.aidl.ISslVpnService;
import sdk.vpn.core.listener.VpnConnectResultListener;
import sdk.vpn.core.listener.VpnNetAuthenticateListener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.secoclient.JniNative.VpnConfiguration;
import com.huawei.secoclient.callBack.JniCallBack;
import com.huawei.secoclient.callBack.VpnSmsAuthenticateCallBack;
import com.huawei.secoclient.mode.ConnectModel;
import com.huawei.secoclient.mode.LoginModel;
import com.huawei.secoclient.mode.ModifyPasswordModel;
import com.huawei.secoclient.mode.SimModle;
import com.huawei.secoclient.mode.StartNemModel;
import com.huawei.secoclient.mode.VpnSettingModel;
import com.huawei.secoclient.service.SslVpnService;
import com.huawei.secoclient.sslvpn.ConstValue;
import com.huawei.secoclient.sslvpn.callback.OnConnectCallBack;
import com.huawei.secoclient.sslvpn.callback.OnLoginCallBack;
import com.huawei.secoclient.sslvpn.callback.OnPwdModifyCallBack;
import com.huawei.secoclient.sslvpn.callback.OnVerificationCodeCallBack;
import com.huawei.secoclient.sslvpn.entity.ConnectEntity;
import com.huawei.secoclient.sslvpn.entity.LoginEntity;
import com.huawei.secoclient.sslvpn.entity.ServerAddrEntity;
import com.huawei.secoclient.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SslVpnTools {
    /**
     * Holds the lazily created singleton; volatile so a thread that sees a non-null value from the
     * unlocked check in getInstance also sees the constructor's writes.
     */
    public static volatile SslVpnTools instance;

    /**
     * Receives connect outcomes from the handler, init and connectNative; the handler calls it
     * without a null check, so it must be set before any connect result arrives.
     */
    public OnConnectCallBack connectCallBack;

    public OnLoginCallBack loginCallBack;

    /**
     * When non-null, login outcomes from the handler, the broadcast receiver and switchTunnelMode
     * go here with SIM result codes instead of to loginCallBack; only simLoginCheck assigns it and
     * nothing in this class clears it.
     */
    public OnVerificationCodeCallBack verificationCodeCallBack;

    /**
     * Read by init, connectNative and the SMS success listener, none of which null-check it;
     * StartConnect validates its own parameter and does not store it here.
     */
    public ConnectEntity connectEntity;

    public final MyBroadcastReceiver receiver = new MyBroadcastReceiver();

    /**
     * Must be set before init, copyNativeLibs and the CA copy in loginInternal; init reports
     * VPN_NO_INIT when it is null.
     */
    public Context context;

    /**
     * loginInternal requires a non-null connect IP here, and the handler passes this object to
     * SslVpnService when the UDP tunnel comes up.
     */
    public VpnSettingModel vpnSettings;

    /**
     * Binder proxy set by serviceConnection; it is null before binding and after disconnection,
     * which modifyPassword and switchTunnelMode check and the login paths turn into VPN_NO_CONNECT
     * through their catch blocks.
     */
    public ISslVpnService vpnService;

    /**
     * Starts true and follows each SMS result; while false, modifyPassword answers
     * MODIFY_PASS_NO_SUPPORT.
     */
    public boolean smsAuthPassed = true;

    public int pendingCount;

    /**
     * Two worker threads, so up to two queued service or native calls can run at once and their
     * order of completion is not fixed.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Stores the AIDL proxy on connect and clears it on disconnect; nothing in this class binds
     * with this connection.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = ISslVpnService.Stub.asInterface(service);
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnUtils", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "onServiceDisconnected");
        }
    };

    /**
     * The no-argument Handler constructor ties it to the Looper of the thread that first builds
     * the singleton, so getInstance must first run on a thread that has one, and each case below
     * runs on that thread.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An SMS step in progress (verificationCodeCallBack set) takes precedence and gets
                // the SIM variant of the code; otherwise a login callback, if any, gets
                // LOGIN_CNEM_FAIL.
                case ConstValue.LOGIN_CNEM_FAIL:
                    if (verificationCodeCallBack != null) {
                        verificationCodeCallBack.onVerificationCodeResult(ConstValue.LOGIN_SIM_CNEM_FAIL);
                    } else if (loginCallBack != null) {
                        loginCallBack.onLoginResult(ConstValue.LOGIN_CNEM_FAIL);
                    }
                    break;
                case ConstValue.CONNECT_SUCCESS:
                    // arg1 is whatever value the sender put in the message and is passed through
                    // unchanged.
                    connectCallBack.onConnectSuccess(msg.arg1);
                    break;
                case ConstValue.UDP_TUNNEL_SUCCESS:
                    // Starts SslVpnService with the current vpnSettings under the "vpnDetails"
                    // extra, so vpnSettings must be filled (init copies the white-app and route
                    // settings into it) before this message arrives.
                    Intent serviceIntent = new Intent(context, SslVpnService.class);
                    serviceIntent.putExtra("vpnDetails", vpnSettings);
                    context.startService(serviceIntent);
                    break;
                case ConstValue.CONNECT_FAIL:
                    connectCallBack.onConnectFail(ConstValue.CONNECT_FAIL);
                    break;
                case ConstValue.VPN_FORCE_EXIT:
                    connectCallBack.onConnectFail(ConstValue.VPN_FORCE_EXIT);
                    break;
                // A failed reconnect is reported and then followed by a logout request; loginOut
                // does nothing when SslVpnService already shows a disconnected state.
                case ConstValue.VPN_RECONNECT_FAIL:
                    connectCallBack.onConnectFail(ConstValue.VPN_RECONNECT_FAIL);
                    loginOut();
                    break;
                case ConstValue.VPN_CONTINUE_FAIL:
                    connectCallBack.onConnectFail(ConstValue.VPN_CONTINUE_FAIL);
                    break;
                case ConstValue.UDP_TUNNEL_FAIL:
                    connectCallBack.onConnectFail(ConstValue.UDP_TUNNEL_FAIL);
                    break;
                default:
                    // Unknown codes are only logged, with no callback.
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "handler error msg:" + msg.what);
                    break;
            }
        }
    };

    /**
     * Listens for the private action registered in init; the "result" extra defaults to false, so
     * a broadcast without it counts as a failure.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.huawei.secoclient.PRIVATE_BROADCAST".equals(intent.getAction())) {
                // Success goes to the SMS callback as LOGIN_SIM_SUCCESS when one is set, else to
                // loginCallBack as LOGIN_SUCCESS; failure uses the same routing as the handler's
                // LOGIN_CNEM_FAIL case.
                if (intent.getBooleanExtra("result", false)) {
                    if (verificationCodeCallBack == null) {
                        if (loginCallBack != null) {
                            loginCallBack.onLoginResult(ConstValue.LOGIN_SUCCESS);
                        }
                    } else {
                        verificationCodeCallBack.onVerificationCodeResult(ConstValue.LOGIN_SIM_SUCCESS);
                    }
                } else {
                    if (verificationCodeCallBack != null) {
                        verificationCodeCallBack.onVerificationCodeResult(ConstValue.LOGIN_SIM_CNEM_FAIL);
                    } else if (loginCallBack != null) {
                        loginCallBack.onLoginResult(ConstValue.LOGIN_CNEM_FAIL);
                    }
                }
            }
        }
    }

    /**
     * Checks connect input only and stores nothing; the first failed rule is logged and yields
     * false. gmAlgorithm, routeCover and tcpbuffersize must each be 0 or 1, and tunnelMold must
     * lie between VPN_TUNNEL_SAFE and VPN_TUNNEL_INTRODUCTIONS inclusive.
     */
    public final boolean StartConnect(Activity activity, ConnectEntity connectEntity, OnConnectCallBack onConnectCallBack) {
        if (activity == null) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect activity is null");
            return false;
        } else if (connectEntity == null) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect connectEntity is null");
            return false;
        } else if (onConnectCallBack == null) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect connectCallBack is null");
            return false;
        } else if (connectEntity.getGmAlgorithm() < 0 || connectEntity.getGmAlgorithm() > 1) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect gmAlgorithm is Out of range :" + connectEntity.getGmAlgorithm());
            return false;
        } else if (connectEntity.getRouteCover() < 0 || connectEntity.getRouteCover() > 1) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect routeCover is Out of range :" + connectEntity.getRouteCover());
            return false;
        } else if (connectEntity.getTunnelMold() < ConstValue.VPN_TUNNEL_SAFE || connectEntity.getTunnelMold() > ConstValue.VPN_TUNNEL_INTRODUCTIONS) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect tunnelMold is Out of range :" + connectEntity.getTunnelMold());
            return false;
        } else if (connectEntity.getTcpbuffersize() < 0 || connectEntity.getTcpbuffersize() > 1) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect tcpbuffersize is Out of range :" + connectEntity.getTcpbuffersize());
            return false;
        } else {
            // With the GM flag at 1 both certificate paths are required and each may be at most
            // MAX_FILE_PATH_LENGTH characters; with it at 0 the paths are not checked.
            if (connectEntity.getGmAlgorithm() == 1) {
                if (connectEntity.getGmSigCertPath() == null || connectEntity.getGmEncCertPath() == null) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect certPath is null ");
                    return false;
                } else if (connectEntity.getGmSigCertPath().length() > ConstValue.MAX_FILE_PATH_LENGTH) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect gmSigcertPath is out of max: " + connectEntity.getGmSigCertPath());
                    return false;
                } else if (connectEntity.getGmEncCertPath().length() > ConstValue.MAX_FILE_PATH_LENGTH) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect gmEnccertPath is out of max: " + connectEntity.getGmEncCertPath());
                    return false;
                }
            }

            List<ServerAddrEntity> list = connectEntity.getServerAddrEntityList();
            if (list == null || list.size() == 0) {
                LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect serverAddrEntityList is null or size is zero :" + list);
                return false;
            }

            // Every server entry must pass, so one bad address rejects the whole list. Ports from
            // 0 to 65535 are accepted, and addresses that CommonUtil.isIpAddress accepts skip the
            // domain checks.
            for (ServerAddrEntity serverAddrEntity : list) {
                if (serverAddrEntity.getServerAddress() == null || serverAddrEntity.getServerAddress().length() > 127) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect ServerAddrEntity is null or length is max 127:" + serverAddrEntity.getServerAddress());
                    return false;
                } else if (serverAddrEntity.getServerPort() < 0 || serverAddrEntity.getServerPort() > 65535) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect ServerAddrEntity  serverPort is error: " + serverAddrEntity.getServerPort());
                    return false;
                } else if (!CommonUtil.isIpAddress(serverAddrEntity.getServerAddress())) {
                    // not an IP address: check it as a domain name
                    String serverAddress = serverAddrEntity.getServerAddress();
                    boolean matches = false;
                    // A domain may be at most 63 characters and may not start or end with a
                    // hyphen; an empty string leaves matches false and is rejected.
                    if (!serverAddress.isEmpty() && serverAddress.length() <= 63 && serverAddress.charAt(0) != '-'
                            && serverAddress.charAt(serverAddress.length() - 1) != '-') {
                        // only letters, digits and ':', '.', '/', '-' are allowed
                        boolean allowedChars = true;
                        for (int index = 0; index < serverAddress.length(); index++) {
                            char ch = serverAddress.charAt(index);
                            if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9')
                                    && ch != ':' && ch != '.' && ch != '/' && ch != '-') {
                                allowedChars = false;
                                break;
                            }
                        }
                        if (allowedChars) {
                            // with separators, the rest must not be digits only
                            boolean notOnlyDigits;
                            // Removing the separators must leave something that is not all digits:
                            // "1-2-3" strips to "123" and fails, while "vpn.example.com:443"
                            // strips to "vpnexamplecom443" and passes. A name with no separator
                            // skips this test and is left to the regex.
                            if (serverAddress.contains(":") || serverAddress.contains(".")
                                    || serverAddress.contains("/") || serverAddress.contains("-")) {
                                String stripped = serverAddress.replaceAll("[:/.-]", "");
                                notOnlyDigits = !("".equals(stripped) || Pattern.compile("[0-9]*").matcher(stripped).matches());
                            } else {
                                notOnlyDigits = true;
                            }
                            if (notOnlyDigits) {
                                // the last label after a dot must contain a letter
                                boolean lastLabelHasLetter = true;
                                // Passing the previous check guarantees a character other than a
                                // dot, so split returns at least one label. For "host.123" the
                                // last label "123" has no letter and the address is rejected; for
                                // "vpn.example.com:443" the last label is "com:443" and passes.
                                if (serverAddress.contains(".")) {
                                    String[] labels = serverAddress.split("\\.");
                                    String lastLabel = labels[labels.length - 1];
                                    lastLabelHasLetter = false;
                                    for (int index = 0; index < lastLabel.length(); index++) {
                                        char ch = lastLabel.charAt(index);
                                        if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
                                            lastLabelHasLetter = true;
                                            break;
                                        }
                                    }
                                }
                                if (lastLabelHasLetter) {
                                    // The pattern needs either a name ending in a dot and 2 to 6
                                    // letters or four dot-separated groups of 1 to 3 digits, then
                                    // optional ":port" parts of up to four digits and an optional
                                    // path. "vpn.example.com:443" matches, "intranet" has no dot
                                    // and fails, and a five-digit port such as ":10443" fails the
                                    // whole match.
                                    Matcher matcher = Pattern.compile("(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?")
                                            .matcher(serverAddress);
                                    LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "IpPatternUtil", "\u5339\u914d\u7ed3\u679c" + matcher.matches());
                                    matches = matcher.matches();
                                }
                            }
                        }
                    }
                    if (!matches) {
                        LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "startConnect ServerAddrEntity Only the IP address and domain name formats are supported ");
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * With a null context it only reports VPN_NO_INIT, so connectCallBack must already be set;
     * otherwise connectEntity and vpnSettings must both be non-null, and the listeners it installs
     * hold this instance.
     */
    public final void init() {
        if (context == null) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnUtils", "init callback invalid input");
            connectCallBack.onConnectFail(ConstValue.VPN_NO_INIT);
        } else {
            this.vpnSettings.setWhiteApp(this.connectEntity.getWhiteApp());
            this.vpnSettings.setRouteCover(this.connectEntity.getRouteCover());
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.secoclient.PRIVATE_BROADCAST");
            localBroadcastManager.registerReceiver(receiver, intentFilter);
            JniCallBack.setVpnConnectResult(new VpnConnectResultListener(this));
            JniCallBack.setVpnNetAuthenticateResult(new VpnNetAuthenticateListener(this));
        }
    }

    /**
     * Validates login input only: the callback parameter is checked for null but not stored, so
     * loginInternal relies on the loginCallBack field. cauthType must lie between
     * LOGIN_USERNAME_AND_PASSWORD and LOGIN_USERNAME_AND_PASSWORD_CERTIFICATE inclusive.
     */
    public final boolean login(LoginEntity loginEntity, OnLoginCallBack loginCallBack) {
        if (loginEntity == null) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "login loginEntity is null");
            return false;
        } else if (loginCallBack == null) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "login loginCallBack is null");
            return false;
        } else {
            if (loginEntity.getCauthType() >= ConstValue.LOGIN_USERNAME_AND_PASSWORD && loginEntity.getCauthType() <= ConstValue.LOGIN_USERNAME_AND_PASSWORD_CERTIFICATE) {
                // The username rule is skipped for types from LOGIN_CERTIFICATE to
                // LOGIN_CERTIFICATE_AND_PASSWORD inclusive; other valid types need a non-empty
                // name of at most MAX_USERNAME_LENGTH. Only LOGIN_CERTIFICATE skips the password
                // rule.
                if ((loginEntity.getCauthType() < ConstValue.LOGIN_CERTIFICATE || loginEntity.getCauthType() > ConstValue.LOGIN_CERTIFICATE_AND_PASSWORD) && (TextUtils.isEmpty(loginEntity.getUserName()) || loginEntity.getUserName().length() > ConstValue.MAX_USERNAME_LENGTH)) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "login username is null or exceed Maximum:" + loginEntity.getUserName());
                    return false;
                } else if (loginEntity.getCauthType() != ConstValue.LOGIN_CERTIFICATE && (TextUtils.isEmpty(loginEntity.getPassword()) || loginEntity.getPassword().length() > ConstValue.MAX_PASS_LENGTH)) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "login password is null or exceed Maximum");
                    return false;
                } else {
                    // Each type above LOGIN_USERNAME_AND_PASSWORD needs a certificate name of 1 to
                    // 256 characters; the certificate password may be empty but not longer than
                    // MAX_PASS_LENGTH.
                    if (loginEntity.getCauthType() > ConstValue.LOGIN_USERNAME_AND_PASSWORD) {
                        if (TextUtils.isEmpty(loginEntity.getCertName()) || loginEntity.getCertName().length() > 256) {
                            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "login certName is null or exceed Maximum:" + loginEntity.getCertName());
                            return false;
                        }

                        if (!TextUtils.isEmpty(loginEntity.getCertPassword()) && loginEntity.getCertPassword().length() > ConstValue.MAX_PASS_LENGTH) {
                            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "login cert password exceed Maximum");
                            return false;
                        }
                    }

                    // deviceCACheck is a 0/1 flag; when it is 1 an empty CA certificate name still
                    // passes, and only names over 127 characters fail.
                    if (loginEntity.getDeviceCACheck() < 0 || loginEntity.getDeviceCACheck() > 1) {
                        LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "login deviceCACheck is Out of range");
                        return false;
                    } else if (loginEntity.getDeviceCACheck() == 1 && !TextUtils.isEmpty(loginEntity.getCACheckCertName()) && loginEntity.getCACheckCertName().length() > 127) {
                        LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "login cACheckCertName exceed Maximum:" + loginEntity.getCACheckCertName());
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "login cauthtype is Out of range:" + loginEntity.getCauthType());
                return false;
            }
        }
    }

    /**
     * Builds the login request and sends it through vpnService; each failure it detects goes to
     * the loginCallBack field as VPN_NO_CONNECT, so that field must be set. A null connect IP in
     * vpnSettings stops it before anything is built.
     */
    public final void loginInternal(LoginEntity loginEntity) {
        if (vpnSettings.getConnectIp() == null) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnUtils", "VpnSettingModel:" + vpnSettings.toString());
            loginCallBack.onLoginResult(ConstValue.VPN_NO_CONNECT);
        } else {
            LoginModel loginModel = new LoginModel(String.valueOf(loginEntity.getCauthType()));
            // Each type copies only the fields it needs: username and password, certificate,
            // certificate and password, or all three; any other type ends with VPN_NO_CONNECT.
            if (loginEntity.getCauthType() == ConstValue.LOGIN_USERNAME_AND_PASSWORD) {
                loginModel.setUserName(loginEntity.getUserName());
                loginModel.setPassword(loginEntity.getPassword());
            } else if (loginEntity.getCauthType() == ConstValue.LOGIN_CERTIFICATE) {
                loginModel.setCertName(loginEntity.getCertName());
            } else if (loginEntity.getCauthType() == ConstValue.LOGIN_CERTIFICATE_AND_PASSWORD) {
                loginModel.setCertName(loginEntity.getCertName());
                loginModel.setPassword(loginEntity.getPassword());
            } else {
                if (loginEntity.getCauthType() != ConstValue.LOGIN_USERNAME_AND_PASSWORD_CERTIFICATE) {
                    loginCallBack.onLoginResult(ConstValue.VPN_NO_CONNECT);
                    return;
                }
                loginModel.setUserName(loginEntity.getUserName());
                loginModel.setCertName(loginEntity.getCertName());
                loginModel.setPassword(loginEntity.getPassword());
            }

            // An empty certificate password is sent as the literal text "null" rather than an
            // empty value.
            loginModel.setCertPassword(!TextUtils.isEmpty(loginEntity.getCertPassword()) ? loginEntity.getCertPassword() : "null");
            loginModel.setDeviceCACheck(String.valueOf(loginEntity.getDeviceCACheck()));
            // With CA checking on, the named CA file is copied under its own file name into the
            // CommonUtil.getCertPath directory, 1024 bytes at a time. A missing, unreadable or
            // non-file path skips the copy, and any exception is printed while the login still
            // proceeds.
            if (loginEntity.getDeviceCACheck() == 1) {
                String cACheckCertName = loginEntity.getCACheckCertName();
                String dePath = CommonUtil.getCertPath(context);

                try {
                    File cAcheckCert = new File(cACheckCertName);
                    if (cAcheckCert.exists() && cAcheckCert.isFile() && cAcheckCert.canRead()) {
                        File deCacheCertfile = new File(dePath + File.separator + cAcheckCert.getName());
                        FileInputStream inputStream = new FileInputStream(cAcheckCert);
                        FileOutputStream outputStream = new FileOutputStream(deCacheCertfile);
                        byte[] buffer = new byte[1024];

                        int read;
                        while ((read = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }

                        inputStream.close();
                        outputStream.flush();
                        outputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The domain is "ip:port" from vpnSettings. An IP connect address is sent on the
            // calling thread; any other value sends the same request from the executor via
            // sendLogin.
            if (CommonUtil.isIpAddress(vpnSettings.getConnectIp())) {
                loginModel.setDomain(vpnSettings.getConnectIp() + ":" + vpnSettings.getConnectPort());
                String loginModelStr = CommonUtil.toJson(loginModel);

                try {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnUtils", "login info:");
                    // Any exception, including one from a null vpnService, is caught and reported
                    // as VPN_NO_CONNECT.
                    this.vpnService.login(loginModelStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    loginCallBack.onLoginResult(ConstValue.VPN_NO_CONNECT);
                }
            } else {
                executor.execute(() -> sendLogin(loginModel));
            }
        }
    }

    /**
     * Same steps as the IP branch of loginInternal but on an executor thread, so a failure
     * callback here runs on that thread.
     */
    private void sendLogin(LoginModel loginModel) {
        loginModel.setDomain(vpnSettings.getConnectIp() + ":" + vpnSettings.getConnectPort());
        String loginModelStr = CommonUtil.toJson(loginModel);

        try {
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnUtils", "login info:");
            this.vpnService.login(loginModelStr);
        } catch (Exception e) {
            e.printStackTrace();
            loginCallBack.onLoginResult(ConstValue.VPN_NO_CONNECT);
        }
    }

    /**
     * Answers MODIFY_PASS_PASSWORD_WRONGFUL when the service is unbound or any field is empty,
     * then requires new to differ from old, new to equal confirm, and the last SMS check not to
     * have failed. Comparisons are exact string equality, so passwords that differ only in case
     * count as different.
     */
    public final void modifyPassword(String oldPassword, String newPassword, String confirmPassword, OnPwdModifyCallBack modifyCallBack) {
        if (this.vpnService != null && !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
            if (oldPassword.equals(newPassword)) {
                modifyCallBack.onModifyResult(ConstValue.MODIFY_PASS_NEW_EQUALS_OLD);
            } else if (!newPassword.equals(confirmPassword)) {
                modifyCallBack.onModifyResult(ConstValue.MODIFY_PASS_NEW_NO_EQUALS_CONFIRMPASS);
            } else if (!this.smsAuthPassed) {
                modifyCallBack.onModifyResult(ConstValue.MODIFY_PASS_NO_SUPPORT);
            } else {
                // Both passwords go through native encryption before serialization, and the
                // confirm value is not sent. The send runs on a new thread, and this method
                // reports no result on that path.
                ModifyPasswordModel pwdModifyModel = new ModifyPasswordModel(VpnConfiguration.nativeEncryptData(oldPassword), VpnConfiguration.nativeEncryptData(newPassword));

                String pwdModifyModelStr = CommonUtil.toJson(pwdModifyModel);
                (new Thread(() -> sendModifyPassword(pwdModifyModelStr))).start();
            }
        } else {
            modifyCallBack.onModifyResult(ConstValue.MODIFY_PASS_PASSWORD_WRONGFUL);
        }
    }

    /**
     * A RemoteException is only printed; the caller has already returned.
     */
    private void sendModifyPassword(String pwdModifyModelStr) {
        try {
            this.vpnService.modifyPassword(pwdModifyModelStr);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the logout is queued, not when it completes; returns false when
     * SslVpnService's static state is VPN_STATUS_DISCONNECT or anything throws while checking or
     * queueing.
     */
    public boolean loginOut() {
        try {
            if (SslVpnService.vpnEstablished == ConstValue.VPN_STATUS_DISCONNECT) {
                LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "loginOut:vpnservice is not connect");
                return false;
            } else {
                executor.execute(() -> sendLoginOut());
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private void sendLoginOut() {
        try {
            // Sends a null payload to the service's logout; only RemoteException is caught here.
            this.vpnService.logout(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The range is parsed only when vpnService is bound, because && stops at the first false
     * operand; with it bound, a non-numeric data string throws NumberFormatException to the
     * caller.
     */
    public final void switchTunnelMode(String data) {
        if (this.vpnService != null && Integer.parseInt(data) <= ConstValue.VPN_TUNNEL_INTRODUCTIONS && Integer.parseInt(data) >= ConstValue.VPN_TUNNEL_SAFE) {
            StartNemModel startNemModel = new StartNemModel(data);
            String startNemModelStr = CommonUtil.toJson(startNemModel);
            executor.execute(() -> sendTunnelMode(startNemModelStr));
        } else {
            // An unbound service or out-of-range mode is reported as a login failure, with the
            // same routing as the handler's LOGIN_CNEM_FAIL case.
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnUtils", "TunnelMode:" + data + " ,provider:" + this.vpnService);
            if (this.verificationCodeCallBack != null) {
                this.verificationCodeCallBack.onVerificationCodeResult(ConstValue.LOGIN_SIM_CNEM_FAIL);
            } else if (this.loginCallBack != null) {
                this.loginCallBack.onLoginResult(ConstValue.LOGIN_CNEM_FAIL);
            }

        }
    }

    /**
     * A RemoteException from startNem is only printed, so no callback reports it.
     */
    private void sendTunnelMode(String startNemModelStr) {
        try {
            this.vpnService.startNem(startNemModelStr);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires a callback, an SMS code of 1 to 6 characters and no existing login according to
     * JniCallBack.getLoginState; each failure returns false without touching state.
     */
    public final boolean simLoginCheck(String simCode, OnVerificationCodeCallBack loginCheckCallBack) {
        if (loginCheckCallBack == null) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "simLoginCheck verificationCodeCallBack is null");
            return false;
        } else if (TextUtils.isEmpty(simCode) || simCode.length() > 6) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "simLoginCheck simcode is null or exceed Maximum");
            return false;
        } else if (JniCallBack.getLoginState()) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "simLoginCheck:vpnservice is login");
            return false;
        } else {
            // Storing the callback here sends later login results from the handler, the receiver
            // and switchTunnelMode to it with SIM codes.
            verificationCodeCallBack = loginCheckCallBack;
            // The listener is installed before the check is queued, so it is in place when the
            // native result is reported. Success lifts the block on password changes and switches
            // to the tunnel mode from connectEntity; failure sets the block and reports
            // LOGIN_SIM_FAIL.
            JniCallBack.setVpnSmsAuthenticateResult(new VpnSmsAuthenticateCallBack() {
                @Override
                public void onSmsAuthSuccess() {
                    smsAuthPassed = true;
                    switchTunnelMode(Integer.toString(connectEntity.getTunnelMold()));
                }

                @Override
                public void onSmsAuthFail() {
                    smsAuthPassed = false;
                    loginCheckCallBack.onVerificationCodeResult(ConstValue.LOGIN_SIM_FAIL);
                }
            });
            executor.execute(() -> sendSimCheck(simCode));
            return true;
        }
    }

    /**
     * Static and run on an executor thread; it hands the JSON model straight to native code rather
     * than going through vpnService.
     */
    public static void sendSimCheck(String simCode) {
        SimModle simModle = new SimModle();
        simModle.setAuthType("4");
        simModle.setSmsCode(simCode);
        String simModleStr = CommonUtil.toJson(simModle);
        LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "simLoginCheck");
        VpnConfiguration.nativeSSLSimCheck(simModleStr);
    }

    /**
     * Double-checked locking: the unlocked read avoids synchronizing once the instance exists, and
     * the second check inside the lock stops two racing first callers from each constructing one.
     */
    public static SslVpnTools getInstance() {
        if (instance == null) {
            synchronized (SslVpnTools.class) {
                if (instance == null) {
                    instance = new SslVpnTools();
                }
            }
        }

        return instance;
    }

    /**
     * Runs the copy on its own thread, so context must be set first, and nothing signals when the
     * copy finishes.
     */
    public final void startCopyNativeLibs() {
        new Thread(() -> copyNativeLibs()).start();
    }

    /**
     * VpnService.prepare returns an Intent only when the user's consent is still needed, and then
     * the consent screen is launched; connectNative is queued right away in both cases and does
     * not wait for that activity's result.
     */
    public final void prepareAndConnect(Activity activity) {
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, 100);
        }
        executor.execute(this::connectNative);
    }

    /**
     * Creates the certificate and library directories with mkdir, which makes only the last path
     * element, then copies each file in the app's native library directory whose path contains
     * libgmcrypto.so, libgmssl.so or libjson.so into the library directory under the same name.
     */
    private void copyNativeLibs() {
        File fileCert = new File(CommonUtil.getCertPath(this.context));
        if (!fileCert.exists()) {
            fileCert.mkdir();
        }

        File fileSo = new File(CommonUtil.getSoLibPath(this.context));
        if (!fileSo.exists()) {
            fileSo.mkdir();
        }

        String nativeDir = this.context.getApplicationInfo().nativeLibraryDir;
        String sLibPath = CommonUtil.getSoLibPath(this.context);

        try {
            File file = new File(nativeDir);
            if (file.exists() && !file.isFile() && file.canRead()) {
                // A null listing, like any other failure here, lands in the catch and is only
                // printed.
                File[] directoryFiles = file.listFiles();

                for (File directoryFile : directoryFiles) {
                    String fileName = directoryFile.getPath();
                    if (fileName.contains("libgmcrypto.so")) {
                        CommonUtil.copyFile(directoryFile.getPath(), sLibPath + File.separator + directoryFile.getName());
                    } else if (fileName.contains("libgmssl.so")) {
                        CommonUtil.copyFile(directoryFile.getPath(), sLibPath + File.separator + directoryFile.getName());
                    } else if (fileName.contains("libjson.so")) {
                        CommonUtil.copyFile(directoryFile.getPath(), sLibPath + File.separator + directoryFile.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void connectNative() {
        if (this.connectEntity.getServerAddrEntityList() != null && this.connectEntity.getServerAddrEntityList().size() > 0) {
            StringBuilder serverAddressStr = new StringBuilder();

            for (ServerAddrEntity item : connectEntity.getServerAddrEntityList()) {
                serverAddressStr.append(item.getServerAddress()).append(":").append(item.getServerPort()).append("#");
            }

            ConnectModel connectModel = new ConnectModel(serverAddressStr.toString(), String.valueOf(connectEntity.getServerAddrEntityList().get(0).getServerPort()), String.valueOf(connectEntity.getGmAlgorithm()), String.valueOf(connectEntity.getRouteCover()), connectEntity.getTunnelMold());
            // Appends ":" and the model's port to the joined address string before serialization.
            connectModel.setServerAddress(connectModel.getServerAddress() + ":" + connectModel.getServerPort());
            // GM certificate paths are sent only when the GM flag is 1, matching StartConnect's
            // rule that they are required only then.
            if (connectEntity.getGmAlgorithm() == 1) {
                connectModel.setGmEncCertPath(connectEntity.getGmEncCertPath());
                connectModel.setGmSigCertPath(connectEntity.getGmSigCertPath());
            }

            connectModel.setTCPbuffersize(String.valueOf(connectEntity.getTcpbuffersize()));
            // These are the same directories that copyNativeLibs and loginInternal write into.
            connectModel.setSoLibPath(CommonUtil.getSoLibPath(context));
            connectModel.setCertPath(CommonUtil.getCertPath(context));
            String connectModelStr = CommonUtil.toJson(connectModel);
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnUtils", "connectModel info:" + connectModelStr);
            // The whole model, server addresses included, is logged before it is handed to native
            // code; the call's return value is not read here.
            VpnConfiguration.nativeSSLFirstConn(connectModelStr);
        } else {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnUtils", "connectEntity ServerAddrEntityList:" + this.connectEntity.getServerAddrEntityList());
            connectCallBack.onConnectFail(ConstValue.VPN_NO_INIT);
        }

    }
}
