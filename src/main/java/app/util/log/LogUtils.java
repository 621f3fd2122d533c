package app.util.log;

import android.util.Log;

/**
 * 日志工具：enabled 为 false 时只输出错误
 */
public final class LogUtils {

    public static boolean enabled = true;

    public static void setDebug(boolean debug) {
        enabled = debug;
    }

    public static void log(Class<?> cls, String message) {
        if (enabled) {
            Log.d(tag(cls), String.valueOf(message));
        }
    }

    public static void log(Class<?> cls, Throwable e) {
        logError(cls, null, e);
    }

    public static void logError(Class<?> cls, String message) {
        logError(cls, message, null);
    }

    public static void logError(Class<?> cls, Throwable e) {
        logError(cls, null, e);
    }

    public static void logError(Class<?> cls, String message, Throwable e) {
        Log.e(tag(cls), message == null ? String.valueOf(e) : message, e);
    }

    private static String tag(Class<?> cls) {
        return cls == null ? "LinkPharm" : cls.getSimpleName();
    }
}
