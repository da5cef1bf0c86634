/*
 * Static logger that forwards messages to Android's Log only for levels in a shared enabled set,
 * prefixing every tag with "AudioAdKit.". The convenience overloads all funnel into the
 * four-argument log, which checks the level again. Developer errors also dump a stack trace.
 */
package com.obleno.sdk.logging;

import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class AdLogger {

    /**
     * Starts with DEVELOPER_ERRORS alone; isEnabled and enable lock on this set, and enable only
     * adds levels.
     */
    private static final HashSet<LogLevel> enabledLevels = new HashSet<>(Arrays.asList(LogLevel.DEVELOPER_ERRORS));

    public static void log(LogLevel logLevel, int logLevelParam, String tag, String message) {
        if (!isEnabled(logLevel)) { return; }
        // A tag already prefixed is kept as is, so "AudioAdKit.Foo" does not become
        // "AudioAdKit.AudioAdKit.Foo"; a null tag throws here.
        if(!tag.startsWith("AudioAdKit.")) {
            tag = "AudioAdKit." + tag;
        }
        Log.println(logLevelParam,tag,message);
        // The new Exception is never thrown; printing its trace shows the call site that logged
        // the developer error.
        if(logLevel.equals(LogLevel.DEVELOPER_ERRORS)) {
            Exception ex = new Exception();
            ex.printStackTrace();
        }
    }
    public static void logFormat(LogLevel logLevel, String tag, String format, Object... args) {
        if (!isEnabled(logLevel)) {
            return;
        }
        // Formatting happens only after the level check, so disabled levels skip String.format
        // entirely.
        String message = String.format(format, args);
        log(logLevel, Log.DEBUG, tag, message);
    }


    public static void log(LogLevel logLevel, String tag, String message) {
        log(logLevel, Log.DEBUG, tag, message);
    }

    public static boolean isEnabled(LogLevel logLevel) {
        synchronized(enabledLevels) {
            return enabledLevels.contains(logLevel);
        }
    }

    public static void enable(LogLevel logLevel) {
        synchronized(enabledLevels) {
            enabledLevels.add(logLevel);
        }
    }

}
