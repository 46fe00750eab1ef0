/*
 * Integer codes for the SSL VPN layer. They cover the results reported for connect, login and
 * password-change calls, option values for login type, log level, tunnel mode and connection
 * state, and the length limits VpnUtils checks its inputs against. Result codes fall in bands:
 * 999–1009 for password change, 1100–1107 for connection and tunnel, 1200–1207 for login and
 * 1300–1302 for the LOGIN_SIM results. Small values such as 0, 1 and 2 repeat across groups, so a
 * value means something only together with the field or call that carries it.
 */
package com.huawei.secoclient.sslvpn;

public class ConstValue {
    public static final int CONNECT_FAIL = 1102;
    public static final int CONNECT_SUCCESS = 1100;
    public static final int LOGIN_CERTIFICATE = 1;
    public static final int LOGIN_CERTIFICATE_AND_PASSWORD = 2;
    public static final int LOGIN_CNEM_FAIL = 1207;
    public static final int LOGIN_FAIL = 1204;
    public static final int LOGIN_NEED_MODIFY_PASSWORD = 1202;
    public static final int LOGIN_NEED_SEND_VERIFICATION_CODE = 1203;
    public static final int LOGIN_SIM_CNEM_FAIL = 1302;
    public static final int LOGIN_SIM_FAIL = 1301;
    public static final int LOGIN_SIM_SUCCESS = 1300;
    public static final int LOGIN_SUCCESS = 1200;
    public static final int LOGIN_USEREXPIREWEAK_ERROR = 1205;
    /**
     * Login types 0–3 are the values of LoginEntity.cauthType.
     */
    public static final int LOGIN_USERNAME_AND_PASSWORD = 0;
    public static final int LOGIN_USERNAME_AND_PASSWORD_CERTIFICATE = 3;
    public static final int LOGIN_VERIFY_SERVER = 1201;
    /**
     * VpnUtils.initLog accepts only 3 (INFO) and 4 (DEBUG); 1 (ERR) and 2 (WARNING) are rejected
     * there, though modifyPassword, startConnect and startLogin write their own entries at level
     * 1.
     */
    public static final int LOG_TYPE_DEBUG = 4;
    public static final int LOG_TYPE_ERR = 1;
    public static final int LOG_TYPE_INFO = 3;
    public static final int LOG_TYPE_WARNING = 2;
    /**
     * initLog rejects a log path longer than this many characters, so a 257-character path fails.
     */
    public static final int MAX_FILE_PATH_LENGTH = 256;
    /**
     * modifyPassword applies this limit to each of its three passwords, so a 128-character new
     * password is refused.
     */
    public static final int MAX_PASS_LENGTH = 127;
    public static final int MAX_USERNAME_LENGTH = 255;
    public static final int MODIFY_OLD_PASS_ERROR = 1000;
    public static final int MODIFY_PASS_IS_HIGH_ERROR = 1003;
    public static final int MODIFY_PASS_IS_LOW_ERROR = 1001;
    public static final int MODIFY_PASS_IS_MIDDLE_ERROR = 1002;
    public static final int MODIFY_PASS_LEN_ERROR = 1009;
    public static final int MODIFY_PASS_NEW_EQUALS_OLD = 1007;
    public static final int MODIFY_PASS_NEW_NO_EQUALS_CONFIRMPASS = 1006;
    public static final int MODIFY_PASS_NO_SUPPORT = 1008;
    public static final int MODIFY_PASS_OTHER_ERROR_CODE = 1004;
    public static final int MODIFY_PASS_PASSWORD_WRONGFUL = 1005;
    public static final int MODIFY_PASS_SUCCESS = 999;
    public static final int UDP_TUNNEL_FAIL = 1106;
    public static final int UDP_TUNNEL_SUCCESS = 1101;
    public static final int VPN_CONTINUE_FAIL = 1105;
    public static final int VPN_FORCE_EXIT = 1103;
    public static final int VPN_NO_CONNECT = 1206;
    public static final int VPN_NO_INIT = 1107;
    public static final int VPN_RECONNECT_FAIL = 1104;
    /**
     * startConnect treats any SslVpnService.vpnEstablished value other than 0 as already
     * connected.
     */
    public static final int VPN_STATUS_CONNECTED = 1;
    public static final int VPN_STATUS_DISCONNECT = 0;
    /**
     * Tunnel modes are the values for ConnectEntity.tunnelMold.
     */
    public static final int VPN_TUNNEL_FAST = 1;
    public static final int VPN_TUNNEL_INTRODUCTIONS = 2;
    public static final int VPN_TUNNEL_SAFE = 0;

    public ConstValue() {
    }
}
