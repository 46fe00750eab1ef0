/*
 * Sets up the app's log directory, records paths derived from it in CommonUtil's static fields,
 * and hands the directory to native logging code. writeLog filters out empty input before it
 * forwards a message to the native writer, so callers get 1 back without any native call.
 */
package com.huawei.secoclient.util;

import sdk.base.common.util.CommonUtil;

import android.content.Context;
import android.os.Build;

import com.huawei.secoclient.sslvpn.ConstValue;

import java.io.File;

public class LogUtil {

    public static native  int nativeSetLogLevel(int level);

    public static native String nativeLogInit(String path);

    public static native int nativeWriteLogToFile(int level,String tag,String logmsg);

    public static void initLog(Context context){
        String  SDPath;
        // On Android 10 (Q) and later the directory is "applog" under app-specific external
        // storage; on earlier versions it is "applog" under the internal files directory.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
             SDPath = context.getExternalFilesDir("applog").getAbsolutePath();
        }else {
            SDPath = context.getFilesDir().getAbsolutePath() + File.separator + "applog";
        }

        File dir = new File(SDPath);
        if(!dir.exists()){
            dir.mkdirs();
        }
        CommonUtil.basePath=SDPath;
        // For an SDPath of /x/applog, logFolderPath becomes /x/applog/UniVPN/ and the crash folder
        // becomes /x/applog/UniVPN/java-crash/, both with a trailing separator.
        CommonUtil.logFolderPath = SDPath+File.separator+"UniVPN"+File.separator;
        CommonUtil.logFolderPathCrash=SDPath+File.separator+"UniVPN"+File.separator+"java-crash"+File.separator;
        writeLog(ConstValue.LOG_TYPE_INFO,"sslVpn","init basePath:"+SDPath);
        writeLog(ConstValue.LOG_TYPE_INFO,"sslVpn","init logFolderPath:"+CommonUtil.logFolderPath);
        writeLog(ConstValue.LOG_TYPE_INFO,"sslVpn","init logFolderPathCrash:"+ CommonUtil.logFolderPathCrash);
        nativeLogInit(SDPath);

    }
    public static int writeLog(int logLevel, String tag, String msg) {
        // The null checks run before equals, so equals is never called on a null tag or message;
        // any null or empty value returns 1.
        if (null == tag || null == msg || tag.equals("") || msg.equals("")) {
            return 1;
        } else {
            return nativeWriteLogToFile(logLevel, tag, msg);
        }
    }
}
