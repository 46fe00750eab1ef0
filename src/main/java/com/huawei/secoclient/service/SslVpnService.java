/*
 * Runs an Android VpnService that builds a virtual interface from the address, mask, DNS servers
 * and routes read through JniCallBack, then moves packets between that interface and native code.
 * onStartCommand stores the settings and runs run() on a new thread; run() registers this object
 * for packet callbacks, configures a Builder with either split routes or all addresses minus the
 * gateway and exceptions, establishes the interface and starts a VnetReaderThread. Packets read go
 * to nativeSSLSendPacket, and packets from native code come back through writeToVnet. The running
 * flag, streams and descriptor are shared by these threads and stopVpn, and outcomes reach the app
 * as local broadcasts.
 */
package com.huawei.secoclient.service;

import sdk.base.common.util.CommonUtil;
import app.vpn.service.aidl.ISslVpnService;
import app.vpn.service.util.IpUtil;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.secoclient.JniNative.VpnConfiguration;
import com.huawei.secoclient.callBack.IVpnCallBackPacket;
import com.huawei.secoclient.callBack.JniCallBack;
import com.huawei.secoclient.mode.RouteModel;
import com.huawei.secoclient.mode.VpnSettingModel;
import com.huawei.secoclient.sslvpn.ConstValue;
import com.huawei.secoclient.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class SslVpnService extends VpnService implements Runnable, IVpnCallBackPacket {
    /**
     * Static status shared by every instance; it becomes connected only when establish() returns a
     * descriptor in run(), and returns to disconnected in stopVpn or on a failed establish.
     * stopVpn closes threads and streams only while this reads connected.
     */
    public static int vpnEstablished = ConstValue.VPN_STATUS_DISCONNECT;

    public Thread vpnThread;
    public Thread readThread;
    public ParcelFileDescriptor vnetFd;
    public FileInputStream vnetInput;
    public FileOutputStream vnetOutput;
    /**
     * Volatile so the reader thread sees stopVpn clear it; the loop checks it only between reads.
     */
    public volatile boolean running;
    public VpnSettingModel settings;

    /**
     * Returned by onBind only for the "application_bind_service" action. Most methods pass their
     * string straight to one native call and return its result unchanged; disconnect runs stopVpn
     * here, and testAndDecrypt calls two native methods in turn.
     */
    public ISslVpnService.Stub binder = new ISslVpnService.Stub() {
        @Override
        public String modifyPassword(String str) {
            return VpnConfiguration.nativeSSLModifyPwd(str);
        }

        @Override
        public String linkSelectConnect(String str) {
            return VpnConfiguration.nativeSSLLinkSelConn(str);
        }

        @Override
        public void disconnect() {
            stopVpn();
        }

        @Override
        public String logout(String str) {
            return VpnConfiguration.nativeSSLLogout(str);
        }

        @Override
        public String firstConnect(String str) {
            return VpnConfiguration.nativeSSLFirstConn(str);
        }

        @Override
        public String login(String str) {
            return VpnConfiguration.nativeSSLLogin(str);
        }

        @Override
        public void testAndDecrypt(String str) {
            VpnConfiguration.nativeMainTest(str);
            VpnConfiguration.nativeDecryptData(str);
        }

        @Override
        public String startNem(String str) {
            return VpnConfiguration.nativeSSLStartNem(str);
        }

    };

    public class VnetReaderThread extends Thread {
        @Override
        public void run() {
            // One 2048-byte buffer is reused for every read, and the native call gets offset 0 and
            // the count just read, so only the current packet's bytes are passed on.
            byte[] packet = new byte[2048];
            while (running) {
                try {
                    int read = vnetInput.read(packet);
                    if (read > 0) {
                        LogUtil.writeLog(ConstValue.LOG_TYPE_DEBUG, "SslVpnService", "抓报文");
                        VpnConfiguration.nativeSSLSendPacket(packet, 0, read);
                    }
                } catch (IOException e) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnService", "streamFromVnet read hanppen a IOException =" + e);
                }
            }
        }
    }

    /**
     * Called from native code once run() has registered this object. It returns 0 after a write,
     * and also 0 when no output stream exists yet. It returns -1 after a write failure, when the
     * stream is closed but the field is not cleared.
     */
    @Override
    public int writeToVnet(byte[] data, int len) {
        if (vnetOutput != null) {
            try {
                // Skip the first 14 bytes of the packet; a header alone writes nothing
                byte[] realData = len > 14 ? Arrays.copyOfRange(data, 14, len) : new byte[0];
                // Example: a len of 54 writes 40 bytes to the interface.
                vnetOutput.write(realData, 0, realData.length);
                vnetOutput.flush();
            } catch (IOException e) {
                LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnService", "streamToVnet write hanppen a IOException =" + e);
                try {
                    if (vnetOutput != null) {
                        vnetOutput.close();
                    }
                } catch (IOException e2) {
                    LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnService", "streamToVnet close hanppen a IOException =" + e2);
                }
                return -1;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // The output stream is closed first, then the descriptor is closed and detached; if either
        // call throws, vnetFd stays set and onRevoke's stopVpn reaches it again while the status
        // is connected.
        super.onDestroy();
        try {
            if (vnetOutput != null) {
                vnetOutput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (vnetFd != null) {
            try {
                vnetFd.close();
                vnetFd.detachFd();
                vnetFd = null;
            } catch (IOException | IllegalStateException e) {
                LogUtil.writeLog(ConstValue.LOG_TYPE_ERR, "SslVpnService", "vnetFd close hanppen IOException =" + e);
            }
        }
        onRevoke();
    }

    @Override
    public void onRevoke() {
        // Runs when the system revokes the VPN and also from onDestroy. It broadcasts a failed
        // result on the system logout action, then stopVpn sends its own login_out broadcast.
        super.onRevoke();
        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnService", "系统关闭vpn");
        broadcastState(false, "com.huawei.secoclient.system.login_out", false);
        stopVpn();
        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnService", "vpnService需要重新prepare");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts a sticky service, skips setup, so no new
        // VpnThread is started.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnService", "启动service");
        // Settings may be null if the extra is missing; run() checks for null only around the
        // allowed-app list.
        this.settings = (VpnSettingModel) intent.getSerializableExtra("vpnDetails");
        // A start that arrives while an interface exists stops it first, so run() builds a new
        // one; stopVpn only closes things while the status reads connected.
        if (this.vnetFd != null) {
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnService", "续租前关闭虚拟网卡");
            stopVpn();
        }
        this.vpnThread = new Thread(this, "VpnThread");
        this.vpnThread.start();

        return Service.START_STICKY;
    }

    @Override
    public synchronized void run() {
        JniCallBack.registerPacketCallBack(this);

        // The native side returns the address and mask as decimal strings; they are parsed as
        // longs, so a non-numeric value throws NumberFormatException and ends this thread before
        // any interface is built.
        String vip = CommonUtil.longToIp(Long.parseLong(JniCallBack.getVip()));
        int maskBits = CommonUtil.maskToPrefixLength(Long.parseLong(JniCallBack.getMask()));
        boolean success = true;
        // When a descriptor already exists, building is skipped and success stays true, so new
        // streams and a reader thread are opened on the existing descriptor.
        if (vnetFd == null) {
            Builder builder = new Builder();
            builder.setSession("SSLVPN");
            builder.setMtu(1300);
            LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnService", vip + "转发的虚拟IP地址" + "  bit:" + maskBits);
            builder.addAddress(vip, maskBits);
            List<String> dnsserverList = JniCallBack.getDnsserverList();
            if (dnsserverList != null && dnsserverList.size() != 0) {
                for (int i = 0; i < dnsserverList.size(); i++) {
                    builder.addDnsServer(dnsserverList.get(i));
                }
            }
            // Each non-empty package name limits the VPN to the listed apps; a name that is not
            // installed is printed and skipped.
            if (!(settings == null || settings.getWhiteApp() == null)) {
                for (String whiteApp : settings.getWhiteApp()) {
                    if (!TextUtils.isEmpty(whiteApp)) {
                        try {
                            builder.addAllowedApplication(whiteApp);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Mode 1 routes only the route list minus exceptions; any other value routes all
            // addresses except the gateway and the exception list.
            int routeMode = JniCallBack.getRouteMode();
            if (routeMode == 1) {
                List<RouteModel> routeList = JniCallBack.getRouteList();
                List<RouteModel> exceptionList = JniCallBack.getExceptionList();
                int routeCover = settings.getRouteCover();
                List<Long[]> routeRanges = new ArrayList<>();
                List<Long[]> exceptionRanges = new ArrayList<>();
                List<Long[]> resultRanges = new ArrayList<>();
                // A route cover of 0 also excludes the device's current networks from getLocalNet;
                // entries without a "/" are skipped, and a null result adds nothing.
                if (routeCover == 0) {
                    List<String> localNet = getLocalNet();
                    if (localNet != null && localNet.size() > 0) {
                        for (int i = 0; i < localNet.size(); i++) {
                            String[] split = localNet.get(i).split("/");
                            Long[] range;
                            if (split.length < 2) {
                                range = null;
                            } else {
                                range = CommonUtil.getIpRange(split[0], split[1], true);
                            }
                            if (range != null) {
                                exceptionRanges.add(range);
                            }
                        }
                    }
                }
                // Each mask is turned into a prefix length before getIpRange; routes pass false
                // and exceptions pass true as the last argument.
                for (int i = 0; i < routeList.size(); i++) {
                    routeRanges.add(CommonUtil.getIpRange(routeList.get(i).getVip(), String.valueOf(CommonUtil.maskToPrefixLength(Long.parseLong(routeList.get(i).getMask()))), false));
                }
                for (int i = 0; i < exceptionList.size(); i++) {
                    exceptionRanges.add(CommonUtil.getIpRange(exceptionList.get(i).getVip(), String.valueOf(CommonUtil.maskToPrefixLength(Long.parseLong(exceptionList.get(i).getMask()))), true));
                }
                List<Long[]> mergedRoutes = IpUtil.mergeRanges(routeRanges);
                List<Long[]> mergedExceptions = IpUtil.mergeRanges(exceptionRanges);
                // Subtract the exception ranges from each route range
                for (int i = 0; i < mergedRoutes.size(); i++) {
                    // The array from mergedRoutes is trimmed in place as exceptions are applied,
                    // and pieces cut off in front are added to resultRanges.
                    Long[] range = mergedRoutes.get(i);
                    boolean isOverIp = false;
                    for (int j = 0; j < mergedExceptions.size(); j++) {
                        // Exception starts before the route. Example: route [100,200] with
                        // exception [50,250] is dropped whole; with [50,120] its start moves to
                        // 120 and the walk goes on.
                        if (range[0] > mergedExceptions.get(j)[0]) {
                            if (range[0] <= mergedExceptions.get(j)[1]) {
                                if (range[1] <= mergedExceptions.get(j)[1]) {
                                    isOverIp = true;
                                    break;
                                }
                                range[0] = mergedExceptions.get(j)[1];
                            }
                        } else if (range[1] >= mergedExceptions.get(j)[0]) {
                            if (range[1] > mergedExceptions.get(j)[1]) {
                                resultRanges.add(new Long[]{range[0], mergedExceptions.get(j)[0]});
                                range[0] = mergedExceptions.get(j)[1];
                            } else {
                                range[1] = mergedExceptions.get(j)[0];
                            }
                        } else {
                            // The first exception that starts after the route ends stops the walk,
                            // and later exceptions are not checked for this route.
                            break;
                        }
                    }
                    // Whatever is left of the route after the walk is kept, unless an exception
                    // covered its end.
                    if (!isOverIp) {
                        resultRanges.add(new Long[]{range[0], range[1]});
                    }
                }
                List<String> routes = new ArrayList<>();
                for (int i = 0; i < resultRanges.size(); i++) {
                    // A range whose start equals its end becomes a single /32 route; wider ranges
                    // are split into CIDR strings by rangeToCidrs.
                    if (resultRanges.get(i)[0].equals(resultRanges.get(i)[1])) {
                        routes.add(CommonUtil.longToIp(resultRanges.get(i)[0]) + "/32");
                    } else {
                        routes.addAll(IpUtil.rangeToCidrs(resultRanges.get(i)[0], resultRanges.get(i)[1]));
                    }
                }
                addRoutes(builder, routes);
            } else {
                // The gateway is the connect address from settings when it is a valid IP, and
                // otherwise the native gateway value, read as a decimal string. Settings is read
                // here without a null check.
                addGatewayExcludedRoutes(CommonUtil.isIpAddress(settings.getConnectIp()) ? settings.getConnectIp() : CommonUtil.longToIp(Long.parseLong(JniCallBack.getGatewayIp())), builder);
            }
            // VpnService.Builder.establish returns null when the app is not prepared for VPN,
            // which takes the failure branch below.
            vnetFd = builder.establish();

            if (vnetFd != null) {
                // The router_mode extra is true only when routing is not split.
                broadcastState(true, "com.huawei.secoclient.PRIVATE_BROADCAST", routeMode != 1);

                vpnEstablished = ConstValue.VPN_STATUS_CONNECTED;
                LogUtil.writeLog(ConstValue.LOG_TYPE_INFO, "SslVpnService", routeMode == 1 ? (JniCallBack.getRouteMode() == 1 && JniCallBack.getRouteList().size() == 0 ? "没有下发网络扩展的手动路由设置路由成功！" : "手动路由设置路由成功！") : "全路由设置路由成功！");
                success = true;
            } else {
                broadcastState(false, "com.huawei.secoclient.PRIVATE_BROADCAST", false);
                vpnEstablished = ConstValue.VPN_STATUS_DISCONNECT;
                success = false;
            }
        }
        // Input and output streams wrap the same descriptor, and running is set before the reader
        // starts so its loop does not exit at once.
        if (success) {
            FileDescriptor fileDescriptor = vnetFd.getFileDescriptor();
            vnetInput = new FileInputStream(fileDescriptor);
            vnetOutput = new FileOutputStream(fileDescriptor);
            running = true;
            readThread = new VnetReaderThread();
            readThread.start();
        }
    }

    public void stopVpn() {
        // While disconnected, only the status reset and the broadcast below happen, so the threads
        // and streams are left as they are.
        if (vpnEstablished == ConstValue.VPN_STATUS_CONNECTED) {
            if (readThread != null) {
                // Running is cleared before the streams close, so a read that fails on the closed
                // stream ends the reader loop and is not retried.
                running = false;
                readThread.interrupt();
            }
            if (vpnThread != null) {
                vpnThread.interrupt();
                vpnThread = null;
            }
            if (vnetOutput != null) {
                try {
                    vnetOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                vnetOutput = null;
            }
            if (vnetInput != null) {
                try {
                    vnetInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                vnetInput = null;
            }
            if (vnetFd != null) {
                try {
                    vnetFd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                vnetFd = null;
            }
            // Clears the list that getRouteList returns, so a later run() starts from whatever the
            // native side fills in again.
            if (JniCallBack.getRouteList() != null) {
                JniCallBack.getRouteList().clear();
            }
        }
        vpnEstablished = ConstValue.VPN_STATUS_DISCONNECT;
        // Every call broadcasts a true result on login_out, whether or not anything was torn down.
        broadcastState(true, "com.huawei.secoclient.login_out", false);
    }

    public final boolean addRoutes(Builder builder, List<String> list) {
        if (list.size() > 0) {
            for (String route : list) {
                String[] parts = route.split("/");
                if (parts.length >= 2) {
                    int prefixLength = Integer.parseInt(parts[1]);
                    String ip = parts[0];
                    boolean isValidIp = true;
                    if (TextUtils.isEmpty(ip)) {
                        isValidIp = false;
                    } else {
                        if (!Pattern.matches("^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$", ip)) {
                            isValidIp = false;
                        }
                    }
                    if (isValidIp) {
                        builder.addRoute(parts[0], prefixLength);
                    }
                }
            }
        }
        return true;
    }

    // Routes every address except the gateway address and the exception ranges
    public boolean addGatewayExcludedRoutes(String gatewayIp, Builder builder) {
        // The excluded list starts with one span around the gateway and then adds each exception
        // range, turning each mask into a prefix length first.
        List<RouteModel> exceptionList = JniCallBack.getExceptionList();
        List<Long[]> excludedRanges = new ArrayList<>();
        excludedRanges.add(new Long[]{IpUtil.ipToLong(gatewayIp)-1L, IpUtil.ipToLong(gatewayIp)+1L});
        for (int i = 0; i < exceptionList.size(); i++) {
            excludedRanges.add(CommonUtil.getIpRange(exceptionList.get(i).getVip(), String.valueOf(CommonUtil.maskToPrefixLength(Long.parseLong(exceptionList.get(i).getMask()))), true));
        }
        Long[] fullRange = new Long[]{IpUtil.ipToLong("0.0.0.0"), IpUtil.ipToLong("255.255.255.255")};
        List<String> routes = new ArrayList<>();
        List<Long[]> mergedRanges = IpUtil.mergeRanges(excludedRanges);
        long start = fullRange[0];
        for (int i = 0; i < mergedRanges.size(); i++) {
            routes.addAll(IpUtil.rangeToCidrs(start, mergedRanges.get(i)[0]));
            start = mergedRanges.get(i)[1];
        }
        routes.addAll(IpUtil.rangeToCidrs(start, fullRange[1]));
        return addRoutes(builder, routes);
    }

    // Collects the destinations listed by "ip route list"
    private List<String> getLocalNet() {
        List<String> list = null;
        try {
            list = new ArrayList<>();
            // Runs the shell command and reads all of its standard output in 1024-character chunks
            // until end of stream.
            Process process = Runtime.getRuntime().exec("ip route list");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            char[] buffer = new char[1024];
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                int read = bufferedReader.read(buffer);
                if (read == -1) {
                    break;
                }
                stringBuffer.append(buffer, 0, read);
            }
            bufferedReader.close();
            String output = stringBuffer.toString();
            // Empty output returns null, as does any exception, and the caller then adds no local
            // exclusions.
            if (output == null || output.length() == 0) {
                list = null;
            } else {
                String[] lines = output.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].indexOf(" ") > 0) {
                        list.add(lines[i].substring(0, lines[i].indexOf(" ")));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public void broadcastState(boolean success, String action, boolean routerMode) {
        // Sent through LocalBroadcastManager, so only receivers in this app's process get the
        // result and router_mode extras.
        LocalBroadcastManager localbroadcastmanager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("result", success);
        intent.putExtra("router_mode", routerMode);
        localbroadcastmanager.sendBroadcast(intent);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Other actions fall back to VpnService's own onBind handling.
        if ("application_bind_service".equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        // Registers this instance with JniCallBack before the base onCreate runs.
        JniCallBack.registerVpnService(this);
        super.onCreate();
    }
}
