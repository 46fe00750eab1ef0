/*
 * Every session step here (first connect, link selection, login, SMS check, password change,
 * network extension start, logout) is a static native that takes one string and returns one
 * string, beside packet sending and string encryption and decryption.
 */
package com.huawei.secoclient.JniNative;

/**
 * Natives of libcsdk, loaded by VpnUtils. Requests are JSON strings; results arrive later through
 * JniCallBack.
 */
public class VpnConfiguration {

    public static native String nativeSSLFirstConn(String connectModel);

    public static native String nativeSSLLinkSelConn(String str);

    public static native String nativeSSLLogin(String loginModel);

    public static native String nativeSSLSimCheck(String simModel);

    public static native String nativeSSLModifyPwd(String modifyPasswordModel);

    public static native String nativeSSLStartNem(String startNemModel);

    public static native String nativeSSLLogout(String str);

    /**
     * Sends len bytes of packet starting at offset.
     */
    public static native int nativeSSLSendPacket(byte[] packet, int offset, int len);

    public static native String nativeEncryptData(String data);

    public static native String nativeDecryptData(String data);

    public static native void nativeMainTest(String str);
}
