/*
 * Supplies the Gloading status view. It reuses the previous view when that view has the right
 * type, and otherwise builds a new one wired to the holder's retry task. It then applies any
 * Bundle extras and switches the view to the requested status.
 */
package app.ui.loadingstatus;

import android.os.Bundle;
import android.view.View;

import cn.brilevo.linkpharm.base.globalloading.GlobalLoadingStatusView;

import com.billy.android.loading.Gloading;

public class GlobalLoadingViewProvider implements Gloading.Adapter {
    @Override
    public View getView(Gloading.Holder status, View convertView, int targetStatus) {
        GlobalLoadingStatusView statusView = null;
        if (convertView instanceof GlobalLoadingStatusView) {
            statusView = (GlobalLoadingStatusView) convertView;
        }

        if (statusView == null) {
            statusView = new GlobalLoadingStatusView(status.getContext(), status.getRetryTask());
        }

        Object bundle = status.getData();
        if (bundle instanceof Bundle) {
            statusView.setData((Bundle) bundle);
        }

        statusView.setStatus(targetStatus);
        return statusView;
    }
}
