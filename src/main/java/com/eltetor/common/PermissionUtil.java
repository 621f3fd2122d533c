package com.eltetor.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper: checks permissions and asks the user for the missing ones through a headless
 * fragment added to the caller's activity.
 */
public final class PermissionUtil {
    private static final String FRAGMENT_TAG = "eltetor_permission_request";
    private static int nextRequestCode = 1;

    private PermissionUtil() {
    }

    /** Answer of a permission request. */
    public interface PermissionCallback {
        /**
         * Called once the user answered.
         *
         * @param deniedPermissions the permissions still denied, or null when all are granted
         * @param neverAskAgain     for each denied permission: true when the system will not ask again
         */
        void onResult(String[] deniedPermissions, Boolean[] neverAskAgain);

        /** Called after {@link #onResult} when every permission asked for is granted (their names joined by ","). */
        void onRequest(String permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Context context, String permission, PermissionCallback callback) {
        requestPermissions(context, new String[]{permission}, callback);
    }

    public static void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            deliver(callback, permissions, null, null);
            return;
        }
        Activity activity = activityOf(context);
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String[] denied = missing.toArray(new String[0]);
            Boolean[] neverAsk = new Boolean[denied.length];
            for (int i = 0; i < neverAsk.length; i++) {
                neverAsk[i] = Boolean.FALSE;
            }
            deliver(callback, permissions, denied, neverAsk);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.missing = missing.toArray(new String[0]);
        fragment.callback = callback;
        fragment.requestCode = nextRequestCode++ & 0xff;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG + fragment.requestCode).commitAllowingStateLoss();
    }

    private static void deliver(PermissionCallback callback, String[] asked, String[] denied, Boolean[] neverAsk) {
        if (callback == null) {
            return;
        }
        callback.onResult(denied, neverAsk);
        if (denied == null) {
            callback.onRequest(join(asked));
        }
    }

    private static String join(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that asks for the permissions and hands the answer back. */
    public static final class RequestFragment extends Fragment {
        String[] permissions;
        String[] missing;
        PermissionCallback callback;
        int requestCode;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (missing == null) {
                remove();
                return;
            }
            requestPermissions(missing, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] asked, int[] grantResults) {
            if (code != requestCode) {
                return;
            }
            List<String> denied = new ArrayList<String>();
            List<Boolean> neverAsk = new ArrayList<Boolean>();
            String[] checked = asked.length == 0 ? missing : asked;
            for (int i = 0; i < checked.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(checked[i]);
                    neverAsk.add(asked.length > 0 && !shouldShowRequestPermissionRationale(checked[i]));
                }
            }
            remove();
            if (denied.isEmpty()) {
                deliver(callback, permissions, null, null);
            } else {
                deliver(callback, permissions, denied.toArray(new String[0]), neverAsk.toArray(new Boolean[0]));
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
