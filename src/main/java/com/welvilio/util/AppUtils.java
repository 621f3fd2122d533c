package com.welvilio.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvilio.agent.android.Welvilio;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class AppUtils {
    public static final String ACTIVITY_THREAD_CLASS = "android.app.ActivityThread";
    public static Context appContext;
    public static final short MSG_SHOW_TOAST = 1;
    public static Handler handler;
    public String versionString;
    public int major;
    public int minor;
    public int patch;

    public AppUtils() {
    }

    /**
     * Cached after the first success. ActivityThread is tried first through reflection, and the
     * agent's own context is used only if that gives nothing. May still return null.
     */
    public static Context getAppContext() {
        if (null == appContext) {
            Object currentApplication = invokeStatic("android.app.ActivityThread", "currentApplication", null, null);
            if (currentApplication != null) {
                Application application = (Application) currentApplication;
                appContext = application.getApplicationContext();
            }

            if (null == appContext) {
                appContext = Welvilio.getApplicationContext();
            }
        }

        return appContext;
    }

    public static boolean isMainProcess() {
        try {
            // An exception, a null current name, or the "" returned without a context all count as
            // not the main process.
            return getPackageProcessName().equals(getCurrentProcessName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Three sources are tried in turn: the running-process list, /proc cmdline, then the package
     * name. The last gives a package name rather than a process name and may still be null.
     */
    public static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List pis = am.getRunningAppProcesses();
        String processName = null;
        // getRunningAppProcesses can return null, so it is checked before iterating.
        if (pis != null) {
            Iterator iterator = pis.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(processName)) {
            processName = readCmdline(pid);
        }

        if (TextUtils.isEmpty(processName)) {
            Object pname = invokeStatic("android.app.ActivityThread", "currentPackageName", null, null);
            if (pname != null) {
                processName = (String) pname;
            }
        }
        return processName;
    }

    public static Handler getHandler() {
        // Created lazily under the class lock so that concurrent callers share one handler.
        synchronized (AppUtils.class) {
            if (null == handler) {
                handler = new AppUtils.ToastHandler();
            }

            return handler;
        }
    }

    public static String getPackageProcessName() {
        if (getAppContext() == null) {
            return "";
        }
        PackageManager packageManager = AppUtils.appContext.getPackageManager();

        String processName;
        try {
            processName = packageManager.getApplicationInfo(AppUtils.appContext.getPackageName(), 0).processName;
        } catch (PackageManager.NameNotFoundException e) {
            //进行异常捕获
            return "";
        }
        return processName;
    }

    private void parseVersion() throws Exception {
        String[] versions = versionString.split("/")[1].split("\\.");
        major = Integer.valueOf(versions[0]);
        minor = Integer.valueOf(versions[1]);
        patch = Integer.valueOf(versions[2]);
    }

    public int getMajor() {
        return this.major;
    }

    public int getMinor() {
        return this.minor;
    }

    public int getPatch() {
        return this.patch;
    }

    public AppUtils(String versionString) throws Exception {
        this.versionString = versionString;
        // Same parsing rules as parseVersion.
        String[] versions = versionString.split("/")[1].split("\\.");
        this.major = Integer.valueOf(versions[0]);
        this.minor = Integer.valueOf(versions[1]);
        this.patch = Integer.valueOf(versions[2]);
    }

    public static String getProcessNameByPid(int pid) {
        ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        List pis = am.getRunningAppProcesses();
        if (pis != null) {
            Iterator iterator = pis.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(processName)) {
            processName = readCmdline(pid);
        }
        return processName;
    }

    /**
     * Unlike getProcessNameByPid, this has no /proc fallback and returns null when the pid is not
     * listed.
     */
    public static String findProcessName(int pid) {
        ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List processes = am.getRunningAppProcesses();
        if (processes != null) {
            Iterator it = processes.iterator();

            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo info =
                        (ActivityManager.RunningAppProcessInfo) it.next();
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String readCmdline(int pid) {
        BufferedReader reader = null;

        Object result;
        try {
            // cmdline separates arguments with NUL bytes. An empty file makes readLine return
            // null, which is passed through.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // trim() also removes trailing NUL bytes, since they sort below the space
                // character.
                line = line.trim();
            }
            return line;
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return (String) result;
    }

    /**
     * Any lookup or invocation failure is printed and turned into null, so callers must treat null
     * as unavailable.
     */
    public static Object invokeStatic(String className, String methodName, Class<?>[] paramsType, Object[] params) {
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, null);
            return method.invoke((Object) null, null);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void showToast(String log) {
        if (log != null) {
            // The code 1 matches MSG_SHOW_TOAST in handleMessage. Null messages are dropped.
            getHandler().sendMessage(getHandler().obtainMessage(1, log));
        }
    }

    public static final class ToastHandler extends Handler {
        public ToastHandler() {
            // Bound to the main looper so toasts can be requested from any thread.
            super(Looper.getMainLooper());
        }

        public final void handleMessage(Message msg) {
            if (msg.what == 1 && AppUtils.getAppContext() != null) {
                Toast.makeText(AppUtils.getAppContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
            }

        }
    }
}
