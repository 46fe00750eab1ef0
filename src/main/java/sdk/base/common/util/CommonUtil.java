package sdk.base.common.util;

import android.content.Context;

import com.google.gson.Gson;

import app.vpn.service.util.IpUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.regex.Pattern;

/**
 * Paths, IPv4 conversions and JSON shared by the SDK. Addresses as numbers are in network order:
 * 3232277500 is 192.168.163.252.
 */
public class CommonUtil {
    /**
     * 日志目录，VpnUtils.initLog校验通过后设置
     */
    public static String logPath;
    /**
     * LogUtil.initLog设置的日志根目录及其子目录
     */
    public static String basePath;
    public static String logFolderPath;
    public static String logFolderPathCrash;

    private static final Gson GSON = new Gson();

    private static final Pattern IP_ADDRESS = Pattern.compile(
            "^((\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$");

    /**
     * True only for a dotted IPv4 address; host names and null give false.
     */
    public static boolean isIpAddress(String address) {
        return address != null && IP_ADDRESS.matcher(address).matches();
    }

    public static String longToIp(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    /**
     * 4294967040 (255.255.255.0) gives 24.
     */
    public static int maskToPrefixLength(long mask) {
        return Long.bitCount(mask & 0xFFFFFFFFL);
    }

    /**
     * The network of ip/prefix as {network address, broadcast address}. For an exception the range
     * is widened by one on each side, to the nearest addresses outside it, which is where a route
     * cut around it ends and starts again.
     */
    public static Long[] getIpRange(String ip, String prefix, boolean exception) {
        long size = 1L << (32 - Integer.parseInt(prefix));
        long first = IpUtil.ipToLong(ip) & ~(size - 1);
        long last = first + size - 1;
        return exception ? new Long[]{first - 1, last + 1} : new Long[]{first, last};
    }

    public static String getCertPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "cert";
    }

    public static String getSoLibPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "lib";
    }

    public static void copyFile(String source, String target) throws IOException {
        Files.copy(Paths.get(source), Paths.get(target), StandardCopyOption.REPLACE_EXISTING);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
