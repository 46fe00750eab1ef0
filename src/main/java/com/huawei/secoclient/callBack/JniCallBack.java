/*
 * Receives JSON result strings and raw IP packets from native VPN code and passes them on to
 * listener objects registered through static setters. pushJNICallback reads the "func" field and
 * hands the original JSON string to one of the pushJNI* handlers. Each handler re-parses the
 * string with CommonUtil.fromJson and picks a listener method by comparing the "result" code
 * against the string constants. All state is static: the listeners, the login flag, and the
 * network-extension data (virtual IP, mask, gateway, DNS and route lists). nativeGetNemInfo fills
 * that data and the getters read it back. Listeners must be set before the matching native result
 * arrives, because some branches call them without checking for null.
 */
package com.huawei.secoclient.callBack;

import sdk.base.common.util.CommonUtil;

import android.util.Log;

import com.huawei.secoclient.mode.CallBackMsgModel;
import com.huawei.secoclient.mode.NemInfoModel;
import com.huawei.secoclient.mode.RouteModel;
import com.huawei.secoclient.mode.SecondCallBackFirstConn;
import com.huawei.secoclient.mode.SecondCallBackLogin;
import com.huawei.secoclient.service.SslVpnService;
import com.huawei.secoclient.sslvpn.ConstValue;
import com.huawei.secoclient.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JniCallBack {
    /**
     * Values of the JSON "func" field that pushJNICallback matches to choose a handler; most other
     * constants here are compared with the "result" field instead.
     */
    public static final String VPN_LOGIN_RESULT = "ssl_login_result";
    public static final String VPN_MODIFY_PASSWORD_RESULT = "ssl_ModifyPWD_result";
    public static final String VPN_NET_EXPEND_RESULT = "cnem_start_result";
    public static final String VPN_SIM_CHECK_RESULT = "ssl_SimCheck_result";
    /**
     * 回调接口 首次连接结果
     */
    public static final String VPN_FIRST_CONNECT_RESULT = "firstConnect_result";
    public static final String VPN_LOGIN_OUT_RESULT = "logoutResult";

    /**
     * 首次连接成功
     */
    public static final String VPN_FIRST_CONNECT_SUCCESS = "65536";
    /**
     * 首次连接失败
     */
    public static final String VPN_FIRST_CONNECT_FAIL = "65537";

    /**
     * 认证方式 用户名
     */
    public static final String USER_NAME_AUTH_MODE = "0";
    /**
     * 认证方式 USBKey证书
     */
    public static final String USER_CERT_AUTH_MODE = "1";
    /**
     * 认证方式 用户名 USBKey证书
     */
    public static final String USER_NAME_CERT_AUTH_MODE = "3";
    /**
     * 认证方式 双因子认证
     */
    public static final String USER_CERT_PASSWORD_AUTH_MODE = "2";

    /**
     * 登陆回调成功标识
     */
    public static final String VPN_LOGIN_SUCCESS = "131072";

    /**
     * DNS的数量
     */
    public static String DNSServerNum;

    /**
     * DNS服务器列表
     */
    public static List<String> DNSServerList = new ArrayList<>();

    /**
     * 资源路由列表
     */
    public static List<RouteModel> routeList = new ArrayList<>();

    /**
     * dns列表
     */
    public static List<String> dnsserverList = new ArrayList<>();

    /**
     * 例外路由列表
     */
    public static List<RouteModel> exceptionList = new ArrayList<>();


    /**
     * vpn虚拟ip
     */
    public static String vip;

    /**
     * vpn网关ip
     */
    public static String gatewayIp;

    /**
     * 是否登陆成功
     */
    public static boolean haveLoginSusess = false;

    /**
     * vpn虚拟mask
     */
    public static String mask;

    /**
     * vpn路由模式
     */
    public static int routeMode;


    /**
     * Receives every inbound IP packet in nativeSSLRevcPacket, which calls it without a null
     * check, so it must be registered through registerPacketCallBack before packets flow.
     */
    public static IVpnCallBackPacket callBack;

    /**
     * Set through setVpnConnectResult; first-connect, network-extension and NEM-info events are
     * dropped while it is null.
     */
    public static VpnConnectCallBack vpnConnectCallBack;

    /**
     * Set through setVpnNetAuthenticateResult; the logout, SMS-code, server-verify and user-expiry
     * branches call it without a null check.
     */
    public static VpnNetAuthenticateCallBack vpnNetAuthenticateCallBack;

    /**
     * pushJNIModifyPwdResult calls this in every branch without a null check, so it must be set
     * before a password change result arrives.
     */
    public static VpnModifyPasswordCallBack vpnModifyPasswordCallBack;

    public static VpnSmsAuthenticateCallBack vpnSmsAuthenticateCallBack;

    /**
     * Used only by nativeProtectVpnScoket; while it is null, native sockets are not protected.
     */
    public static SslVpnService vpnService;

    /**
     * Replaced on each nativeGetNemInfo call and returned by getNem; null until the first call.
     */
    public static NemInfoModel model;


    /**
     * NEM扩展功能 强制退出
     */
    public static final String VPN_FORCE_EXIT = "720896";
    /**
     * NEM扩展功能 断线重连
     */
    public static final String VPN_CONTINUE_FAIL = "720900";
    /**
     * NEM扩展功能 断线重连  UDP通道失败
     */
    public static final String VPN_CONTINUE_UDP_FAIL = "458758";
    /**
     * NEM扩展功能 异常下线
     */
    public static final String VPN_INTERRUPT_RECONNECT_FAIL = "720898";


    /**
     * NEM扩展功能 修改密码成功标识
     */
    public static final String VPN_MODIFY_PASSWORD_SUCCESS_CODE = "262144";
    /**
     * NEM扩展功能 修改密码旧密码错误标识
     */
    public static final String VPN_MODIFY_PASSWORD_OLDPASS_ERROR_CODE = "262152";
    /**
     * NEM扩展功能 修改密码其他错误
     */
    public static final String VPN_MODIFY_PASSWORD_OTHER_ERROR_CODE = "262999";
    /**
     * NEM扩展功能 修改密码失败标识
     */
    public static final String VPN_MODIFY_PASSWORD_FAIL_CODE = "262145";
    /**
     * NEM扩展功能 修改密码长度错误标识
     */
    public static final String VPN_MODIFY_PASSWORD_PASS_LENGTH_ERROR = "262146";
    /**
     * NEM扩展功能 修改密码低强度密码错误标识
     */
    public static final String VPN_MODIFY_PASSWORD_IS_LOW_ERROR_CODE = "262157";
    /**
     * NEM扩展功能 修改密码中等强度密码错误标识
     */
    public static final String VPN_MODIFY_PASSWORD_IS_MIDDLE_ERROR_CODE = "262156";
    /**
     * NEM扩展功能 修改密码高强度密码错误标识
     */
    public static final String VPN_MODIFY_PASSWORD_IS_HIGH_ERROR_CODE = "262155";

    /**
     * ssl登录失败
     */
    public static final String VPN_LOGIN_FAIL = "10086";


    /**
     * 用户过期/锁定
     */
    public static final String LOGIN_USEREXPIREWEAK_ERROR = "196616";
    /**
     * 用户过期/锁定
     */
    public static final String VPN_LOGIN_USEREXPIRESTRONG_ERROR = "196615";
    /**
     * 短信验证码错误
     */
    public static final String VPN_LOGIN_SMSCHECK_WARNING = "196618";

    /**
     * SSLVPN登陆 服务端验证失败
     */
    public static final String VPN_VERIFY_SERVER_LOGIN_RESULT = "196619";

    public static final String VPN_PASSWORD_OVERTIME = "1";

    /**
     * SSLVPN登陆 需修改密码
     */
    public static final String VPN_FIRST_LOGIN_RESULT = "196614";

    /**
     * sslvpn回调通知退出登陆
     */
    public static final String VPN_LOGIN_OUT = "10087";

    /**
     * 密码告警 需要修改密码
     */
    public static final String PWALARMNOTICE_NEED_MODIFY_PASSWORD = "1";
    /**
     * 密码告警 密码已过期
     */
    public static final String PWALARMNOTICE_PASSWORD_EXPIRES = "2";
    /**
     * 密码告警 密码即将过期
     */
    public static final String PWALARMNOTICE_FAST_EXPIRATION = "0";

    /**
     * JSON key read by pushJNICallback; ERROR_IP_CODE is the vip value that stops nativeGetNemInfo
     * from calling onNemInfoReceived.
     */
    public static final String FUNC = "func";
    public static final String ERROR_IP_CODE = "0";
    public static final String Tag = "JniCallBack_emmapi";

    /**
     * 接收底层各种返回，按func字段分发
     *
     * @param json
     */
    public static void pushJNICallback(String json) {
        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"native pushJNICallback："+json);
        String function;
        // A null string is ignored without logging an error or calling any listener.
        if (null != json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getString throws JSONException when "func" is absent, which is caught below and
                // only logged.
                function = jsonObject.getString(FUNC);
                if (VPN_MODIFY_PASSWORD_RESULT.equals(function)) {
                    // Each handler receives the raw string, not jsonObject, and parses it again
                    // into its own model class.
                    pushJNIModifyPwdResult(json);
                } else if (VPN_NET_EXPEND_RESULT.equals(function)) {
                    pushJNINetExpendResult(json);
                } else if (VPN_FIRST_CONNECT_RESULT.equals(function)) {
                    pushJNIFirstConnResult(json);
                } else if (VPN_LOGIN_RESULT.equals(function)) {
                    pushJNIAuthResult(json);
                } else if (VPN_LOGIN_OUT_RESULT.equals(function)) {
                    // The listener is notified before haveLoginSusess is cleared, so getLoginState
                    // still returns the old value inside onLogout.
                    vpnNetAuthenticateCallBack.onLogout(VPN_LOGIN_OUT);
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR,Tag,"退出登录");
                    haveLoginSusess = false;
                }
                else if (VPN_SIM_CHECK_RESULT.equals(function)) {
                    pushJNISmsAuthResult(json);
                }
                else {
                    // An unknown func value is only logged; no listener is called.
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR,Tag,"pushJNICallback data is exception:"+function);
                }
            } catch (JSONException e) {
                // Only JSONException is caught here, so other exceptions from the handlers reach
                // the native caller, such as NumberFormatException from the Integer.parseInt calls
                // in pushJNIAuthResult.
                LogUtil.writeLog(ConstValue.LOG_TYPE_ERR,Tag,"pushJNICallback has a error."+Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * nem模块登陆回调
     *
     * @param json "{"func":"ssl_login_result", "result":"131072"}"
     */
    public static void pushJNIAuthResult(String json) {
        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"登录验证回调:");
        SecondCallBackLogin mCallBackLogin;
        if (null != json) {
            // Every branch below compares getResult of this model; the success branch also reads
            // the password-alarm fields from getContent.
            mCallBackLogin = CommonUtil.fromJson(json, SecondCallBackLogin.class);
            //登录成功
            if (VPN_LOGIN_SUCCESS.equals(mCallBackLogin.getResult())) {
                // With no listener, the method returns before haveLoginSusess is set, so a success
                // result leaves the login state unchanged.
                if (null == vpnNetAuthenticateCallBack) {
                    return;
                }
                haveLoginSusess = true;
                // pwAlarmTime must be a decimal integer string, otherwise Integer.parseInt throws.
                int pwdAlarmTime = Integer.parseInt(mCallBackLogin.getContent().getPwAlarmTime());
                // Notice "0" with a non-zero time reports that time; for example notice "0", time
                // "5" and enableModifyPW "1" lead to onLoginSuccess(5, 1).
                if (PWALARMNOTICE_FAST_EXPIRATION.equals(mCallBackLogin.getContent().getPwAlarmNotice())) {
                    if (pwdAlarmTime != 0) {
                        vpnNetAuthenticateCallBack
                                .onLoginSuccess(pwdAlarmTime, Integer.parseInt(mCallBackLogin.getContent().getEnableModifyPW()));
                        return;
                    }
                }
                // Notice "1" with time 0 gives onLoginSuccess(-2, 1) when modification is allowed,
                // and otherwise reports the user-expiry code 196616. Notice "1" with a non-zero
                // time falls through to the plain success at the end.
                if (PWALARMNOTICE_NEED_MODIFY_PASSWORD.equals(mCallBackLogin.getContent().getPwAlarmNotice())) {
                    if (pwdAlarmTime == 0) {
                        if ("1".equals(mCallBackLogin.getContent().getEnableModifyPW())) {
                            vpnNetAuthenticateCallBack.onLoginSuccess(-2, Integer.parseInt(mCallBackLogin.getContent().getEnableModifyPW()));
                            return;
                        }
                        vpnNetAuthenticateCallBack.onLoginError(LOGIN_USEREXPIREWEAK_ERROR);
                        return;
                    }
                }
                // Notice "0" with time 0 and enableModifyPW "2" reports the must-change-password
                // code 196614, although haveLoginSusess was already set to true above.
                if (PWALARMNOTICE_FAST_EXPIRATION.equals(mCallBackLogin.getContent().getPwAlarmNotice())) {
                    if (pwdAlarmTime == 0) {
                        if (PWALARMNOTICE_PASSWORD_EXPIRES.equals(mCallBackLogin.getContent().getEnableModifyPW())) {
                            //行政强制修改密码
                            vpnNetAuthenticateCallBack.onLoginError(VPN_FIRST_LOGIN_RESULT);
                            return;
                        }
                    }
                }
                // Every remaining combination, such as notice "2" with any time, ends in
                // onLoginSuccess(0, enableModifyPW).
                haveLoginSusess = true;
                vpnNetAuthenticateCallBack
                        .onLoginSuccess(0, Integer.parseInt(mCallBackLogin.getContent().getEnableModifyPW()));
            }
            //首次登陆
            else if (VPN_FIRST_LOGIN_RESULT.equals(mCallBackLogin.getResult())) {
                if (null == vpnNetAuthenticateCallBack) {
                    return;
                }
                // The flag is set even though the listener receives onLoginError, so getLoginState
                // returns true while the password change is pending.
                haveLoginSusess = true;
                vpnNetAuthenticateCallBack.onLoginError(VPN_FIRST_LOGIN_RESULT);
            }
            //校验短信码错误
            else if (VPN_LOGIN_SMSCHECK_WARNING.equals(mCallBackLogin.getResult())) {
                // This branch and the next two call the listener without a null check and leave
                // haveLoginSusess unchanged.
                vpnNetAuthenticateCallBack.onLoginError(VPN_LOGIN_SMSCHECK_WARNING);
            }
            //服务端验证失败
            else if (VPN_VERIFY_SERVER_LOGIN_RESULT.equals(mCallBackLogin.getResult())) {
                vpnNetAuthenticateCallBack.onLoginError(VPN_VERIFY_SERVER_LOGIN_RESULT);
            }
            //用户过期
            else if (LOGIN_USEREXPIREWEAK_ERROR.equals(mCallBackLogin.getResult()) ||
                    VPN_LOGIN_USEREXPIRESTRONG_ERROR.equals(mCallBackLogin.getResult())) {
                // The weak code 196616 and the strong code 196615 are both reported as 196616, so
                // listeners cannot tell them apart.
                vpnNetAuthenticateCallBack.onLoginError(LOGIN_USEREXPIREWEAK_ERROR);
            }
            //其它异常
            else {
                if (null != vpnNetAuthenticateCallBack) {
                    // Any unlisted result code is reported as the generic login failure 10086.
                    vpnNetAuthenticateCallBack.onLoginError(VPN_LOGIN_FAIL);
                }
            }
        } else {
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"登录验证回调数据异常:"+json);
        }
    }

    /**
     * Handles "ssl_SimCheck_result". A result equal to the login-success code 131072 sets
     * haveLoginSusess and calls onSmsAuthSuccess. Any other code clears the flag and calls
     * onSmsAuthFail. With no SMS listener registered, the flag is left unchanged in both cases.
     */
    public static void pushJNISmsAuthResult(String json) {
        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"短信验证回调");
        CallBackMsgModel mModel;
        if (null != json) {
            mModel = CommonUtil.fromJson(json, CallBackMsgModel.class);
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"短信认证认证状态码" + mModel.getResult());
            if (VPN_LOGIN_SUCCESS.equals(mModel.getResult())) {
                if (null != vpnSmsAuthenticateCallBack) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"短信认证认证状态码-成功" + mModel.getResult());
                    haveLoginSusess = true;
                    vpnSmsAuthenticateCallBack.onSmsAuthSuccess();
                }
            } else {
                if (null != vpnSmsAuthenticateCallBack) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"短信认证认证状态码-失败" + mModel.getResult());
                    haveLoginSusess = false;
                    vpnSmsAuthenticateCallBack.onSmsAuthFail();
                }
            }
        } else {
            LogUtil.writeLog(ConstValue.LOG_TYPE_ERR,Tag,"sms data is null:"+json);
        }
    }

    /**
     * nem模块修改密码回调
     *
     * @param json "{"func":"ssl_ModifyPWD_result", "result":"196618"}"
     */
    public static void pushJNIModifyPwdResult(String json) {
        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"修改密码回调");
        CallBackMsgModel mModel;
        if (null != json) {
            mModel = CommonUtil.fromJson(json, CallBackMsgModel.class);
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"修改密码状态码" + mModel.getResult());
            // The known codes 262144, 262157, 262156, 262155, 262152, 262145 and 262146 are passed
            // to the listener unchanged; 262144 is the only success code.
            if (VPN_MODIFY_PASSWORD_SUCCESS_CODE.equals(mModel.getResult())) {
                vpnModifyPasswordCallBack.onModifySuccess();
            }
            else if (VPN_MODIFY_PASSWORD_IS_LOW_ERROR_CODE.equals(mModel.getResult())) {
                vpnModifyPasswordCallBack.onModifyFail(VPN_MODIFY_PASSWORD_IS_LOW_ERROR_CODE);
            }
            else if (VPN_MODIFY_PASSWORD_IS_MIDDLE_ERROR_CODE.equals(mModel.getResult())) {
                vpnModifyPasswordCallBack.onModifyFail(VPN_MODIFY_PASSWORD_IS_MIDDLE_ERROR_CODE);
            }
            else if (VPN_MODIFY_PASSWORD_IS_HIGH_ERROR_CODE.equals(mModel.getResult())) {
                vpnModifyPasswordCallBack.onModifyFail(VPN_MODIFY_PASSWORD_IS_HIGH_ERROR_CODE);
            }
            else if (VPN_MODIFY_PASSWORD_OLDPASS_ERROR_CODE.equals(mModel.getResult())) {
                vpnModifyPasswordCallBack.onModifyFail(VPN_MODIFY_PASSWORD_OLDPASS_ERROR_CODE);
            }
            else if (VPN_MODIFY_PASSWORD_FAIL_CODE.equals(mModel.getResult())) {
                vpnModifyPasswordCallBack.onModifyFail(VPN_MODIFY_PASSWORD_FAIL_CODE);
            } else if (VPN_MODIFY_PASSWORD_PASS_LENGTH_ERROR.equals(mModel.getResult())) {
                vpnModifyPasswordCallBack.onModifyFail(VPN_MODIFY_PASSWORD_PASS_LENGTH_ERROR);
            } else {
                // Any other code becomes 262999; for example the javadoc's "196618" reaches
                // onModifyFail as "262999".
                vpnModifyPasswordCallBack.onModifyFail(VPN_MODIFY_PASSWORD_OTHER_ERROR_CODE);
            }

        } else {
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"修改密码回调数据异常"+json);
        }
    }

    /**
     * 首次连接结果回调
     *
     * @param json "{"result":"65536","sock":-1,"cauthtype":0,"errprotocol":"","errip":"","errport":0}"
     */
    public static void pushJNIFirstConnResult(String json) {
        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"首次连接回调:");
        SecondCallBackFirstConn mCallBackConnectResult;
        if (null != json) {
            mCallBackConnectResult = CommonUtil.fromJson(json, SecondCallBackFirstConn.class);
            //首次连接成功
            if (mCallBackConnectResult.getResult().equals(VPN_FIRST_CONNECT_SUCCESS)) {
                if (null != vpnConnectCallBack) {
                    // cauthtype "0", "1", "2" and "3" map to the username, certificate,
                    // certificate-plus-password and username-plus-certificate login constants; the
                    // gateway IP and port are passed along unchanged.
                    if (USER_NAME_AUTH_MODE.equals(mCallBackConnectResult.getContent().getCauthType())) {
                        vpnConnectCallBack.onFirstConnectSuccess(ConstValue.LOGIN_USERNAME_AND_PASSWORD, mCallBackConnectResult.getContent().getGatewayListIP(),mCallBackConnectResult.getContent().getGatewayListPort());
                    } else if (USER_CERT_AUTH_MODE.equals(mCallBackConnectResult.getContent().getCauthType())) {
                        vpnConnectCallBack.onFirstConnectSuccess(ConstValue.LOGIN_CERTIFICATE, mCallBackConnectResult.getContent().getGatewayListIP(),mCallBackConnectResult.getContent().getGatewayListPort());
                    } else if (USER_CERT_PASSWORD_AUTH_MODE.equals(mCallBackConnectResult.getContent().getCauthType())) {
                        vpnConnectCallBack.onFirstConnectSuccess(ConstValue.LOGIN_CERTIFICATE_AND_PASSWORD, mCallBackConnectResult.getContent().getGatewayListIP(),mCallBackConnectResult.getContent().getGatewayListPort());
                    } else if (USER_NAME_CERT_AUTH_MODE.equals(mCallBackConnectResult.getContent().getCauthType())) {
                        vpnConnectCallBack.onFirstConnectSuccess(ConstValue.LOGIN_USERNAME_AND_PASSWORD_CERTIFICATE, mCallBackConnectResult.getContent().getGatewayListIP(),mCallBackConnectResult.getContent().getGatewayListPort());
                    } else {
                        // An unrecognised cauthtype is reported with the literal mode 4.
                        vpnConnectCallBack
                                .onFirstConnectSuccess(4, mCallBackConnectResult.getContent().getGatewayListIP(),mCallBackConnectResult.getContent().getGatewayListPort());
                    }

                }
            } else {
                //首次连接失败
                if (null != vpnConnectCallBack) {
                    vpnConnectCallBack.onFirstConnectFail();
                }
            }
        } else {
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"首次连接回调数据异常:"+json);
        }
    }

    /**
     * SSL网络扩展断线重连等回调数据
     *
     * @param json "{"func":"cnem_start_result", "result":"1912276482"}"
     */
    public static void pushJNINetExpendResult(String json) {
        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"网络扩展回调:");
        CallBackMsgModel mModel;
        if (null != json) {
            mModel = CommonUtil.fromJson(json, CallBackMsgModel.class);
            // With no connect listener, the whole result is dropped, including the force-exit and
            // reconnect-failure codes.
            if (vpnConnectCallBack != null) {
                if (VPN_FORCE_EXIT.equals(mModel.getResult())) {
                    vpnConnectCallBack.onForceExit();
                } else if (VPN_INTERRUPT_RECONNECT_FAIL.equals(mModel.getResult())) {
                    vpnConnectCallBack.onInterruptReconnectFail();
                } else if (VPN_CONTINUE_FAIL.equals(mModel.getResult())) {
                    vpnConnectCallBack.onContinueFail();
                } else if (VPN_CONTINUE_UDP_FAIL.equals(mModel.getResult())) {
                    vpnConnectCallBack.onContinueUdpFail();
                }
                else {
                    // Every other code, such as the javadoc's "1912276482", calls
                    // onNetExpendResult, which receives no code.
                    vpnConnectCallBack.onNetExpendResult();
                }
            }
        } else {
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"网络扩展回调数据异常:"+json);
        }
    }


    /**
     * 登录验证结果回调
     */
    public static void setVpnNetAuthenticateResult(VpnNetAuthenticateCallBack result) {
        // Each setter replaces the previous listener; passing null disables only the handlers that
        // check for null.
        vpnNetAuthenticateCallBack = result;
    }

    /**
     * 短信验证结果回调
     */
    public static void setVpnSmsAuthenticateResult(VpnSmsAuthenticateCallBack result) {
        vpnSmsAuthenticateCallBack = result;
    }

    /**
     * 修改密码结果回调
     */
    public static void setVpnModifyPassResult(VpnModifyPasswordCallBack result) {
        vpnModifyPasswordCallBack = result;
    }

    /**
     * SSl VPN（Web隧道）首次连接结果异步回调
     */
    public static void setVpnConnectResult(VpnConnectCallBack callBack) {
        vpnConnectCallBack = callBack;
    }


    /**
     * nem类初始化注册回调
     * @param call 收包回调
     */
    public static void registerPacketCallBack(IVpnCallBackPacket call) {
        callBack = call;
    }

    /**
     * Nem VPNService 对象
     *
     */
    public static void registerVpnService(SslVpnService service){
        vpnService = service;
    }

    /**
     * 保护底层回调过来的socket，使其不经过VPN
     *
     * @param serviceId  未使用
     * @param socketID   socket的ID
     */
    public static void nativeProtectVpnScoket(int serviceId, int socketID) {
        // A socketID of -1 and an unregistered service both skip protection; serviceId is not
        // read.
        if (null != vpnService && -1 != socketID) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, Tag, "回调socket" + socketID);
            vpnService.protect(socketID);
        }
    }

    /**
     * 回调接口收包
     *
     * @param bytes    接收的数据
     * @param revcSize 接收的长度
     */
    public static void nativeSSLRevcPacket(final byte[] bytes, final int revcSize) {
        LogUtil.writeLog(ConstValue.LOG_TYPE_DEBUG,"JniCallBack","收取IP数据包,"+revcSize+"响应IP数据包长度");
        // revcSize is passed through with the array, so the receiver must use it rather than
        // bytes.length.
        callBack.writeToVnet(bytes, revcSize);
    }

    /**
     * 开启网络扩展回调获取路由信息
     *
     * @param neminfo {
     *                "result":"1911996418",
     *                "DNSServerNum":"1",
     *                "routeType":"1",
     *                "vip":"10.0.0.11",
     *                "mask":"255.255.255.255",
     *                "gatewayIp":"10.0.0.1",
     *                "routeTable":[{"vip":"3232277500","mask":"4294967295"}], "exceptionRoute":[{"vip":"3232277500","mask":"4294967295"}]
     *                }
     */
    public static void nativeGetNemInfo(String neminfo) {
        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,"native开启网络扩展成功同时下发路由信息："+neminfo);
        if (neminfo != null) {
            // vip, mask, gatewayIp and DNSServerNum are overwritten on every call with the values
            // from the new model.
            model = CommonUtil.fromJson(neminfo, NemInfoModel.class);
            vip = model.getVip();
            mask = model.getMask();
            gatewayIp = model.getGatewayIp();
            DNSServerNum = model.getDNSServerNum();
            // DNSServerList keeps the raw numeric strings as received, while dnsserverList below
            // receives dotted strings produced by longToIp.
            DNSServerList = model.getDNSServerList();
            if (null != model) {
                RouteModel mRouteModel;
                if (null != model.getDNSServerList()) {
                    // Each DNS entry must be a decimal string that Long.parseLong accepts. This
                    // list, exceptionList and routeList are appended to and never cleared, so
                    // repeated calls add entries again.
                    for (int i = 0; i < model.getDNSServerList().size(); i++) {
                        String osDnsIP = CommonUtil
                                .longToIp(Long.parseLong(model.getDNSServerList().get(i)));
                        dnsserverList.add(osDnsIP);
                    }
                }
                if (null != model.getExceptionRoute()) {
                    for (int j = 0; j < model.getExceptionRoute().size(); j++) {
                        mRouteModel = new RouteModel();
                        String exceptionVip = CommonUtil
                                .longToIp(Long.parseLong(model.getExceptionRoute().get(j).getVip()));
                        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,exceptionVip+" 例外路由ip");
                        mRouteModel.setVip(exceptionVip);

                        String exceptionMask = model.getExceptionRoute().get(j).getMask();
                        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,CommonUtil.longToIp(Long.parseLong(exceptionMask))+" 例外路由掩码");
                        mRouteModel.setMask(exceptionMask);
                        exceptionList.add(mRouteModel);
                    }
                }
                // routeType "1" with a table fills routeList and sets mode 1, and "1" without a
                // table sets mode 1 with no routes. "2" sets mode 2, and anything else, including
                // null, sets mode 3. Table entries are read only for type "1".
                if ("1".equals(model.getRouteType()) && null != model.getRouteTable()){
                    for (int i = 0; i < model.getRouteTable().size(); i++) {
                        RouteModel routeModel = new RouteModel();

                        // As with exception routes, the vip is converted to dotted form while the
                        // mask at 614 stays numeric.
                        String routeIp = CommonUtil
                                .longToIp(Long.parseLong(model.getRouteTable().get(i)
                                        .getVip()));
                        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,routeIp+"目标ip");
                        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,model.getRouteTable().get(i).getVip()+"长整形ip");

                        routeModel.setVip(routeIp);

                        String routeIpMask = model.getRouteTable().get(i).getMask();
                        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,CommonUtil.longToIp(Long.parseLong(routeIpMask))+"掩码");
                        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO,Tag,model.getRouteTable().get(i).getMask()+"长整形掩码");

                        routeModel.setMask(routeIpMask);
                        routeList.add(routeModel);
                    }
                    routeMode = 1;
                } else if ("1".equals(model.getRouteType())) {
                    routeMode = 1;
                } else if ("2".equals(model.getRouteType())) {
                    routeMode = 2;
                } else {
                    routeMode = 3;
                }

            }
        }
        // This check also runs when neminfo is null, so it tests the vip left by an earlier call;
        // only a vip of "0" suppresses onNemInfoReceived.
        if (null != vpnConnectCallBack){
            if(!ERROR_IP_CODE.equals(vip)) {
                vpnConnectCallBack.onNemInfoReceived();
            }
        }
    }

    /**
     * These getters return the static lists themselves, so callers see later additions and any
     * change they make alters the shared state.
     */
    public static List<RouteModel> getRouteList() {
        return routeList;
    }

    public static List<String> getDnsserverList() {
        return dnsserverList;
    }

    public static List<RouteModel> getExceptionList() {
        return exceptionList;
    }

    public static int getRouteMode() {
        return routeMode;
    }

    public static String getVip() {
        return vip;
    }

    public static String getGatewayIp() {
        return gatewayIp;
    }

    /**
     * True after a successful login or SMS check; cleared by a logout or a failed SMS check.
     */
    public static boolean getLoginState() {
        return haveLoginSusess;
    }

    public static String getMask() {
        return mask;
    }


    /**
     * neminfo
     *
     * @return NEMINFO
     */
    public static NemInfoModel getNem() {
        // Returns the last parsed model, or null before nativeGetNemInfo has run.
        return model;
    }

}
