/*
 * Sends debug text for three categories, BLE, Fitbit and Google Fit, to Logcat and to one optional
 * LogListener per category, through static fields shared by the whole app. loadDebugFlags sets
 * debugMode from the manifest and bleDebugEnabled from SettingsStore, so it must run after
 * SettingsStore.initInstance; until it runs, debugMode stays true. Each log method joins its
 * arguments with joinArgs and prints only when debugMode is on. It also passes the same line to
 * the category's listener when that category is enabled.
 */
package com.torravel.foreign.domain.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torravel.foreign.domain.prefs.SettingsStore;

/**
 * fitbit log 默认开启
 */
public class DebugLog {
    /**
     * Fitbit and Google Fit start enabled, and nothing shown here turns them off; BLE starts off
     * until loadDebugFlags or setBleDebugEnabled sets it.
     */
    public static boolean googleFitEnabled = true;
    public static boolean fitbitEnabled = true;
    public static boolean bleDebugEnabled;
    public static boolean debugMode = true;

    public static LogListener googleFitLogListener;
    public static LogListener bleLogListener;
    public static LogListener fitbitLogListener;

    //将参数数列中的对象都转换为字符串，然后用空格拼接成整个字符串
    public static String joinArgs(final Object[] args) {
        // Every argument, the last one included, is followed by one space, and a null element
        // appends "null": ("w", 3) gives "w 3 ". An empty array gives an empty string.
        final StringBuilder joinedVal = new StringBuilder();
        for (final Object arg : args) {
            joinedVal.append(arg);
            joinedVal.append(' ');
        }
        return joinedVal.toString();
    }

    public static void loadDebugFlags(final Context context) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException exception) {
            appInfo = null;
        }
        // If the package is not found, appInfo is null and debugMode is false; otherwise the
        // manifest meta-data flag DEBUG_MODE decides.
        debugMode = appInfo != null && appInfo.metaData.getBoolean("DEBUG_MODE");
        // Reads the key that setBleDebugEnabled writes, so the BLE choice survives a restart.
        bleDebugEnabled = SettingsStore.getInstance().getConfigBoolean("key_ble_debug_enable", false);
    }

    public static void notifyFitbitEnabled(boolean notify) {
        //通知观察者回调
        if (fitbitEnabled && notify && fitbitLogListener != null) {
            fitbitLogListener.onEnabled();
        }
    }

    public static void notifyGoogleFitEnabled(boolean notify) {
        //通知观察者回调
        if (googleFitEnabled && notify && googleFitLogListener != null) {
            googleFitLogListener.onEnabled();
        }
    }

    public static void setBleDebugEnabled(boolean enabled) {
        //通知观察者回调
        if (bleDebugEnabled && enabled && bleLogListener != null) {
            bleLogListener.onEnabled();
        }
        bleDebugEnabled = enabled;
        SettingsStore.getInstance().editConfig().putBoolean("key_ble_debug_enable", enabled).apply();
    }

    public static void logVerbose(final Object tag, final String message) {
        // Ignores debugMode, so verbose lines always reach Logcat.
        Log.v(tag.toString(), message);
    }

    public static void logDebug(final String tag, final Object... args) {
        if (!debugMode) {
            return;
        }
        final String logLine = joinArgs(args);
        Log.d(tag, logLine);
    }

    public static void logError(final String tag, final Object... args) {
        if (!debugMode) {
            return;
        }

        // A trailing Throwable goes to Log.e separately so its stack trace is printed. With one
        // argument it is only joined as text: logError(t, ex) prints ex.toString() with no trace.
        if (args.length >= 2 && args[args.length - 1] instanceof Throwable) {
            final Throwable throwable = (Throwable) args[args.length - 1];
            final Object[] messageArgs = new Object[args.length - 1];
            System.arraycopy(args, 0, messageArgs, 0, messageArgs.length);
            final String joinedVal = joinArgs(messageArgs);
            Log.e(tag, joinedVal, throwable);
        } else {
            final String joinedVal = joinArgs(args);
            Log.e(tag, joinedVal);
        }
    }

    public static void logBle(final Object... args) {
        // Logcat output needs debugMode, but the listener, when set, receives the line when either
        // flag is on.
        if (debugMode || bleDebugEnabled) {
            final String logLine = joinArgs(args);
            if (debugMode) {
                Log.i("yolanda-ble", logLine);
            }
            if (bleLogListener != null) {
                bleLogListener.write(logLine);
            }
        }
    }

    public static void logFitbit(final Object... args) {
        // The listener gets Fitbit lines whenever the category is on, even with debugMode off;
        // only the Logcat copy needs debugMode.
        if (fitbitEnabled) {
            final String logLine = joinArgs(args);
            if (debugMode) {
                Log.i("FITBIT_DEBUG", logLine);
            }
            if (fitbitLogListener != null) {
                fitbitLogListener.write(logLine);
            }
        }
    }

    public static void logGoogleFit(final Object... args) {
        if (googleFitEnabled) {
            final String logLine = joinArgs(args);
            if (debugMode) {
                Log.i("GOOGLE_FIT_DEBUG", logLine);
            }
            if (googleFitLogListener != null) {
                googleFitLogListener.write(logLine);
            }
        }
    }

    public static void setBleLogListener(LogListener logListener) {
        bleLogListener = logListener;
    }

    public static void setFitbitLogListener(LogListener logListener) {
        fitbitLogListener = logListener;
    }

    public static void setGoogleFitLogListener(LogListener logListener) {
        googleFitLogListener = logListener;
    }

}
