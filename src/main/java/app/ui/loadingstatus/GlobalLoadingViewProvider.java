package app.ui.loadingstatus;

import android.os.Bundle;
import android.view.View;

import cn.brilevo.linkpharm.base.globalloading.GlobalLoadingStatusView;

import d.c.a.a.b_2;

public class GlobalLoadingViewProvider implements b_2.b_3 {
    @Override
    public View a(b_2.c_2 status, View convertView, int targetStatus) {
        GlobalLoadingStatusView statusView = null;
        if (convertView instanceof GlobalLoadingStatusView) {
            statusView = (GlobalLoadingStatusView) convertView;
        }

        if (statusView == null) {
            statusView = new GlobalLoadingStatusView(status.a(), status.c());
        }

        Object bundle = status.b();
        if (bundle instanceof Bundle) {
            statusView.setData((Bundle) bundle);
        }

        statusView.setStatus(targetStatus);
        return statusView;
    }
}
