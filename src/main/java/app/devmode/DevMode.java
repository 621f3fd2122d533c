package app.devmode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.prefs.SharedPrefsUtil;
import app.stack.AppManager;
import app.ui.dialog.UniversalDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开发者模式
 */
public class DevMode {
    /**
     * 域名标识
     */
    public static final String KEY_DOMAIN_NAME = "domainName";
    /**
     * 环境类型
     */
    public static final String KEY_SERVER_TYPE = "SERVER_TYPE";
    /**
     * 开发者选择的服务器地址
     */
    public static final String KEY_IS_DEV = "isDev";
    /**
     * 调试模式
     */
    public static final String KEY_URL_TOAST = "isURLToast";
    /**
     * 开发者模式是否激活
     */
    public static final String KEY_ACTIVATED = "isActivated";
    public static ServerConfig serverConfig;
    public static final long ALLOW_INTERVAL = 60000;
    public static long lastTapTime;
    public static int clickCount;

    /**
     * 设置域名
     */
    public static void setDomainName(String server) {
        //自定义域名
        if (SharedPrefsUtil.get(KEY_IS_DEV, String.class) != null) {
            // The dev key is only overwritten when it already exists, so isCustomDomain stays true
            // when no dev server was chosen.
            SharedPrefsUtil.put(KEY_IS_DEV, server);
        }
        //域名
        SharedPrefsUtil.put(KEY_DOMAIN_NAME, server);
    }

    /**
     * 获取域名
     */
    public static String getDomainName() {
        return SharedPrefsUtil.get(KEY_DOMAIN_NAME, String.class, "");
    }

    /**
     * 已设置域名且未选择开发服务器
     */
    public static boolean isCustomDomain() {
        return SharedPrefsUtil.get(KEY_DOMAIN_NAME, String.class) != null
                && SharedPrefsUtil.get(KEY_IS_DEV, String.class) == null;
    }

    /**
     * 设置服务器配置并应用
     */
    public static void setServerConfig(ServerConfig serverConfig) {
        // Must be set before applyServerConfig, checkServer or showDevMenu, which all read
        // serverConfig.
        DevMode.serverConfig = serverConfig;
        applyServerConfig();
    }

    /**
     * 应用服务器配置
     */
    public static void applyServerConfig() {
        //默认服务器
        String serverUrl = serverConfig.getDefaultServer().serverURL;

        //关闭开发者模式
        SharedPrefsUtil.put(DevMode.KEY_ACTIVATED, false);

        //关闭链接提示
        SharedPrefsUtil.put(KEY_URL_TOAST, false);

        //点击次数
        DevMode.setClickCount(0);

        //设置域名
        setDomainName(SharedPrefsUtil.get(KEY_IS_DEV, String.class) != null ?
                SharedPrefsUtil.get(KEY_IS_DEV, String.class) : serverUrl);
    }

    public static void resetAndRelaunch(Context context, String packageName) {
        // The clear runs first so the two writes below are what the relaunched app finds: no dev
        // URL and an empty type label.
        clearPreferences();
        SharedPrefsUtil.put(KEY_IS_DEV, null);
        SharedPrefsUtil.put(KEY_SERVER_TYPE, "");
        relaunchPackageDelayed(context, packageName);
    }

    public static void registerTap(Context context) {

        // A gap of 60000 ms or more since the last tap starts a new sequence and turns activation
        // off.
        if (System.currentTimeMillis() - lastTapTime >= ALLOW_INTERVAL) {

            setClickCount(0);

            SharedPrefsUtil.put(KEY_ACTIVATED, false);

        }

        // Increments the static counter, then stores the same value back through the setter.
        setClickCount(++clickCount);
        // Every tap from the seventh on vibrates and toasts again until a gap resets the count.
        if (clickCount >= 7) {
            try {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{100, 400}, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Toast.makeText(context, "dev activated", Toast.LENGTH_SHORT).show();

            SharedPrefsUtil.put(KEY_ACTIVATED, true);

        }

        // Stamped after the check, so the interval is measured between consecutive taps.
        lastTapTime = System.currentTimeMillis();

    }

    public static void startActivityIfActivated(Context context, Class activity) {
        if (SharedPrefsUtil.get(KEY_ACTIVATED, boolean.class)) {
            context.startActivity(new Intent(context, activity));
        }
    }

    public static boolean isUrlToastEnabled() {
        return SharedPrefsUtil.get(KEY_URL_TOAST, boolean.class, false);
    }

    public static int setClickCount(int clickCount) {
        return DevMode.clickCount = clickCount;
    }

    public static String getServerLabel() {
        return SharedPrefsUtil.get(KEY_SERVER_TYPE, String.class, "") + " " + SharedPrefsUtil.get(KEY_DOMAIN_NAME, String.class, "");
    }

    public static void clearPreferences() {
        SharedPreferences.Editor editor = AppManager.getInstance().getSharedPreferences(SharedPrefsUtil.getPrefsName(), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    public static void restartApp() {
        AppManager.getInstance().finishAll();

        Intent mStartActivity = AppManager.getInstance().getBaseContext().getPackageManager().getLaunchIntentForPackage(AppManager.getInstance().getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        AppManager.getInstance().startActivity(mStartActivity);
        System.exit(0);
    }

    public static void relaunchPackageDelayed(Context context, final String packageName) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The package must have a launcher activity, or this intent is null.
                Intent mStartActivity = AppManager.getInstance().getBaseContext().getPackageManager().getLaunchIntentForPackage(packageName);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppManager.getInstance().finishAll();
                AppManager.getInstance().startActivity(mStartActivity);
                // Exiting the process means the launch intent starts a fresh one with reloaded
                // preferences.
                System.exit(0);
            }
        }, 300);
    }

    /**
     * Reports true with the default server URL only when a custom domain is set and the config
     * enables it; otherwise false with the stored domain, which may be "".
     */
    public static void checkServer(ServerCallback callback) {
        //check if the user has a default server
        if (isCustomDomain()) {
            //if user can use custom api
            if (serverConfig.isServerEnabled()) {
                callback.onServerChecked(true, serverConfig.getDefaultServer().serverURL);
            } else {
                callback.onServerChecked(false, getDomainName());
            }
        } else {
            callback.onServerChecked(false, getDomainName());
        }
    }

    public static void showDevMenu(Context context, String packageName, View.OnClickListener myClickListener) {
        if (SharedPrefsUtil.get(KEY_ACTIVATED, boolean.class)) {

            //reset click count to 0
            setClickCount(0);

            //create dialog builder
            UniversalDialog builder = new UniversalDialog(context);
            builder.setTitle("Welcome to DEV mode");
            //create custom edittext input
            final EditText editText = new EditText(context);
            editText.setHint("please input the last number of your IP address");
            editText.setText("http://192.168.0.");
            builder.verticalButtonLayout.addView(editText);

            //add custom Domain Button to dialog, first
            builder.addVerticalButton("Custom API", 1, (dialog, which) -> {
                // Only a fully cleared field is rejected; the bare prefix passes.
                if (editText.getText().toString().isEmpty()) {
                    Toast.makeText(context, "please input the last number of your IP address", Toast.LENGTH_SHORT).show();
                    return;
                }
                ServerInfo serverInfo = new ServerInfo();
                serverInfo.serverName = "Custom API";
                serverInfo.serverURL = editText.getText().toString().concat("/");
                selectServer(serverInfo, context, packageName);
                myClickListener.onClick(which);
                dialog.dismiss();
            });

            //add all servers in servers list
            for (int i = 0; i < serverConfig.getServers().size(); i++) {
                ServerInfo serverInfo = serverConfig.getServers().get(i);
                // Each lambda captures its own serverInfo from this iteration.
                builder.addVerticalButton(serverInfo.serverName, 1, (dialog, which) -> {
                    selectServer(serverInfo, context, packageName);
                    myClickListener.onClick(which);
                    dialog.dismiss();
                });
            }


            //Default API after the servers list
            builder.addVerticalButton(serverConfig.getDefaultServer().serverName, 1, (dialog, which) -> {
                // Choosing the default removes the dev selection instead of storing the default
                // URL.
                resetAndRelaunch(context, packageName);
                myClickListener.onClick(which);
                dialog.dismiss();
            });

            //add debug toast toggle button
            builder.addVerticalButton("Debug Toast(" + SharedPrefsUtil.get(KEY_URL_TOAST, boolean.class, false) + ")", 1, (dialog, which) -> {

                SharedPrefsUtil.put(KEY_URL_TOAST, !SharedPrefsUtil.get(KEY_URL_TOAST, boolean.class, false));

                myClickListener.onClick(which);
                dialog.dismiss();
            });


            builder.show();

            new CountdownTask(builder).execute(0, 0, 0);
        }
    }

    public static void selectServer(ServerInfo serverInfo, Context context, String packageName) {
        clearPreferences();
        // After relaunch, applyServerConfig prefers this stored URL over the default server.
        SharedPrefsUtil.put(KEY_IS_DEV, serverInfo.serverURL);
        SharedPrefsUtil.put(KEY_SERVER_TYPE, serverInfo.serverName);
        relaunchPackageDelayed(context, packageName);
    }




    /**
     * Thirty-second countdown for the dev menu; at zero it closes the dialog and clears
     * activation, so the menu needs seven new taps.
     */
    public static final class CountdownTask extends AsyncTask<Integer, Integer, Integer> {

        private final UniversalDialog dialog;

        public CountdownTask(UniversalDialog dialog) {
            this.dialog = dialog;
        }

        public int seconds;

        public Timer timer;

        public class CountdownTick extends TimerTask {

            private final CountdownTask task;

            public CountdownTick(CountdownTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // The first tick runs with no delay, so the first value shown is 29 and the last
                // is 0, one second apart.
                task.seconds--;
                task.publishProgress(task.seconds);
                if (task.seconds == 0) {
                    // Stopping at 0 keeps the counter from going negative and ends the Timer
                    // thread.
                    task.timer.cancel();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            timer = new Timer();
            seconds = 30;

        }

        @Override
        public Integer doInBackground(Integer... doorParam) {
            // Returns at once; the ticks run on the Timer's own thread, so onPostExecute fires
            // right away, not when the countdown ends.
            timer.schedule(new CountdownTick(this), 0, 1000);

            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Once cancelled, AsyncTask drops later publishProgress calls, so if the dialog was
            // closed early the zero-second reset below never runs and activation stays on.
            if (!dialog.isShowing()) {
                cancel(true);
            }

            dialog.setContentHtml("您已激活TITAndroid测试模式，本手机将于" + values[0] + "秒后自爆，请迅速撤离！");

            if (values[0] == 0) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DevMode.setClickCount(0);

                SharedPrefsUtil.put(KEY_ACTIVATED, false);

            }

        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }
}
