/*
 * Resolves an app channel string through three layers in order: a static in-memory cache, default
 * shared preferences stamped with the app's version code, then a scan of the installed APK's
 * entries under META-INF. A channel read from the APK is saved with the current version code, so
 * later runs skip the zip scan until the version changes. getChannel is getChannelOrDefault with
 * an empty default.
 */
package app.analytics.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    public static final String CHANNEL_KEY = "cztchannel";
    public static final String CHANNEL_VERSION_KEY = "cztchannel_version";

    /**
     * Shared across calls; an empty or null value counts as unset, so each lookup retries
     * preferences and the APK until a non-empty channel is found.
     */
    public static String cachedChannel;


    public static String getChannel(Context context) {
        return getChannelOrDefault(context, "");
    }

    public static String readChannelFromApk(Context context, String startWith) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        final String startSearch = "META-INF/" + startWith;
        String founded = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration entries = zipFile.entries();
            while ((entries.hasMoreElements())) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first matching entry wins, in the zip's own entry order.
                if (entryName.startsWith(startSearch)) {
                    founded = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // the channel is everything after the first underscore of the entry name
        String[] split = founded.split("_");
        // For META-INF/cztchannel_foo_bar, split[0] is META-INF/cztchannel, so the result is
        // foo_bar; a name with no underscore, or no matching entry at all, gives an empty string.
        return (split != null && split.length >= 2) ? founded.substring(split[0].length() + 1) : "";
    }


    public static void saveChannel(Context context, String channel) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(CHANNEL_KEY, channel);
        // The stored version lets getSavedChannel reject this channel after an app update.
        editor.putInt(CHANNEL_VERSION_KEY, getVersionCode(context));
        editor.commit();
    }


    public static String getChannelOrDefault(Context context, String defaultValue) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        cachedChannel = getSavedChannel(context);
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        String channel = readChannelFromApk(context, CHANNEL_KEY);
        // Assigned even when empty, which the emptiness checks above treat as no cache.
        cachedChannel = channel;
        if (!TextUtils.isEmpty(cachedChannel)) {
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }
        return defaultValue;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }


    // a saved channel is only valid for the app version it was saved with
    public static String getSavedChannel(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = getVersionCode(context);
        // A failed version lookup and a missing stored version both come out as -1, and either
        // makes the stored channel unusable.
        if (versionCode == -1) {
            return "";
        }
        int savedVersion = sp.getInt(CHANNEL_VERSION_KEY, -1);
        if (savedVersion == -1) {
            return "";
        }
        if (versionCode != savedVersion) {
            return "";
        }
        return sp.getString(CHANNEL_KEY, "");
    }
}
