/*
 * Writes each message to logcat when ManagerConfig reports showLog and, separately, appends it as
 * a "level/tag: msg" line to log.txt when saveLog is on and a log path is set. Every call reads
 * the config singleton afresh, so switching either flag takes effect on the next message.
 */
package com.easyder.wrapper.utils;

import android.util.Log;

import com.easyder.wrapper.ManagerConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logging switched by ManagerConfig.setLogConfig: logcat when showLog, a file "log.txt" under the
 * log path when saveLog.
 */
public class LogUtils {
    private static final String TAG = "wrapper";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (ManagerConfig.getInstance().isShowLog()) Log.i(tag, msg);
        save("I", tag, msg);
    }

    public static void e(String msg) {
        if (ManagerConfig.getInstance().isShowLog()) Log.e(TAG, msg);
        save("E", TAG, msg);
    }

    /**
     * Synchronized on the class, so messages from concurrent threads are appended one after
     * another rather than interleaved.
     */
    private static synchronized void save(String level, String tag, String msg) {
        ManagerConfig config = ManagerConfig.getInstance();
        // A null path skips saving even when saveLog is on.
        if (!config.isSaveLog() || config.getLogPath() == null) return;
        File dir = new File(config.getLogPath());
        dir.mkdirs();
        // The FileWriter is opened in append mode, so earlier lines are kept; an IOException is
        // only reported to logcat and never reaches the caller.
        try (FileWriter writer = new FileWriter(new File(dir, "log.txt"), true)) {
            writer.write(level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "log not saved", e);
        }
    }
}
