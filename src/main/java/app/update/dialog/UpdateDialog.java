package app.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.update.bean.UpdateInfo;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

/**
 * 升级版本弹框
 *
 */
public class UpdateDialog extends Dialog {

    public UpdateInfo      updateInfo;
    public View.OnClickListener rejectListener;
    public View.OnClickListener acceptListener;

    public TextView detailView;
    public TextView rejectView;
    public TextView acceptView;

    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context);
        this.updateInfo = updateInfo;
    }

    public void setAcceptListener(View.OnClickListener listener) {
        this.acceptListener = listener;
        // Before show() the views are null, so the listener is only stored here and attached in
        // show().
        if(acceptView != null){
            acceptView.setOnClickListener(listener);
        }
    }

    public void setRejectListener(View.OnClickListener listener) {
        this.rejectListener = listener;
        if(rejectView != null){
            rejectView.setOnClickListener(listener);
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        // The title feature must be requested before any content is set, which is why this comes
        // before super.show() and setContentView().
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        super.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Width is 303/375 of the screen width, multiplied before dividing so integer division
        // keeps precision, e.g. 1080 px gives 1080 * 303 / 375 = 872 px.
        lp.width = ScreenUtil.getScreenWidth() * 303 / 375;

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);

        View rootView = View.inflate(getContext(), R.layout.autoupdate_dialog, null);
        setContentView(rootView);

        detailView = rootView.findViewById(R.id.tv_auto_update_dialog_detail);
        rejectView = rootView.findViewById(R.id.tv_auto_update_dialog_reject);
        acceptView = rootView.findViewById(R.id.tv_auto_update_dialog_accept);
        detailView.setText(updateInfo.updateDec);
        // With a forced update the only way out is accept, since setCancelable(false) also blocks
        // the back key.
        if (updateInfo.forceUpdate) {
            rejectView.setVisibility(View.GONE);
        } else {
            rejectView.setVisibility(View.VISIBLE);
        }
        if(rejectListener != null){
            rejectView.setOnClickListener(rejectListener);
        }
        if(acceptListener != null){
            acceptView.setOnClickListener(acceptListener);
        }
    }
}
