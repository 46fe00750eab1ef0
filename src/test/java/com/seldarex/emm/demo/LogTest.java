/*
 * Checks log setup. The log path button toasts the folder the main screen set. initLog limits path
 * length and level and creates the folder. writeLog keeps lines at or below the set level and
 * drops those above it.
 */
package com.seldarex.emm.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.secoclient.sslvpn.VpnUtils;
import com.huawei.secoclient.util.LogUtil;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LogTest extends AppTest {

    @Test
    public void logPathButtonShowsTheFolderTheMainScreenSet() {
        String folder = host.app.getExternalFilesDir("VpnLog").getAbsolutePath();
        host.click("bu_log_path");
        await(folder);
    }

    @Test
    public void initLogTakesPathsUpTo256AndLevels3And4() {
        Activity main = host.current();
        String folder = new File(host.app.getFilesDir(), "logs").getPath();
        // The path length is len + 1 + (256 - len) = 257, one past the limit of 256.
        String tooLong = folder + "/" + "x".repeat(256 - folder.length());
        assertFalse(VpnUtils.initLog(main, tooLong, 3));
        // Levels 2 and 5 are refused, and 4 is accepted; on success getLogPath returns the folder
        // and the directory exists.
        assertFalse(VpnUtils.initLog(main, folder, 2));
        assertFalse(VpnUtils.initLog(main, folder, 5));
        assertTrue(VpnUtils.initLog(main, folder, 4));
        assertEquals(folder, VpnUtils.getLogPath());
        assertTrue(new File(folder).isDirectory());
    }

    @Test
    public void linesOverTheLevelAreLeftOut() throws IOException {
        File folder = new File(host.app.getFilesDir(), "logs");
        assertTrue(VpnUtils.initLog(host.current(), folder.getPath(), 3));
        // At level 3, levels 1 and 3 are written and 4 is left out. Every file in the folder is
        // read, because the test does not fix a file name.
        LogUtil.writeLog(1, "LogTest", "an error line");
        LogUtil.writeLog(3, "LogTest", "an info line");
        LogUtil.writeLog(4, "LogTest", "a debug line");
        StringBuilder log = new StringBuilder();
        for (File file : folder.listFiles()) {
            log.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(log.toString(), log.toString().contains("LogTest: an error line"));
        assertTrue(log.toString(), log.toString().contains("LogTest: an info line"));
        assertFalse(log.toString(), log.toString().contains("a debug line"));
    }
}
