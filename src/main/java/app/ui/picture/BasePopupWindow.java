/*
 * Popup window that dims the hosting activity's window while it is shown and restores it on
 * dismissal, telling an optional listener in both cases. Callers call showDim when they display
 * the popup, and dismiss undoes it. The context must be an Activity, because the dim code casts
 * it.
 */
package app.ui.picture;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow
{
    public Context context;
    /**
     * Dimming is on by default. When it is false, showDim and dismiss leave the activity window
     * alone but still notify the listener.
     */
    public boolean dimEnabled = true;

    public DismissListener listener;

    public BasePopupWindow(final Context context)
    {
        this.context = context;
    }

    public void setDimEnabled(final boolean dimEnabled)
    {
        this.dimEnabled = dimEnabled;
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        if(dimEnabled)
        {
            // Alpha 1 restores the full opacity that showDim lowered to 0.5.
            setWindowAlpha(1f);
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if(listener != null)
        {
            // Dismissal passes true, while showDim passes false through the same callback.
            listener.onDismissed(true);
        }
    }

    public void showDim()
    {
        if(dimEnabled)
        {
            setWindowAlpha(0.5f);
        }
        if(listener != null)
        {
            listener.onDismissed(false);
        }
    }

    private void setWindowAlpha(final float alpha)
    {
        // The attributes are read, changed and then written back with setAttributes, which is what
        // applies the new alpha to the window.
        final WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(params);
    }

    public interface DismissListener
    {
        void onDismissed(final boolean cancelled);
    }

    public void setListener(final DismissListener listener)
    {
        this.listener = listener;
    }

}
