/*
 * Shows one loading dialog at a time, building it by reflection from a configured class name, and
 * can close it after a delay. Each show method first dismisses the previous dialog, then creates a
 * new one for an Activity context. The dialog is shown only while that Activity is not finishing,
 * and the timed variants start a thread that sleeps and then posts a message. The static handler
 * receives that message, calls the current callback's onFinish, and dismisses the dialog. The
 * timer, callback and dialog are shared state owned by the latest show call, and dismiss clears
 * all three.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.framework.exception.DialogException;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadingDialogManager {
    /**
     * The value is in milliseconds: 30 * 1000 = 30000, the 30 s sleep that showWithCallback uses.
     */
    public static final long DEFAULT_TIMEOUT = 30 * 1000;
    public Dialog dialog;
    /**
     * This is created during class initialisation, so the constructor runs at that point and sets
     * the static handler.
     */
    public static LoadingDialogManager instance = new LoadingDialogManager();
    public boolean enabled = true;
    /**
     * Every constructor call overwrites this static field. A no-argument Handler binds to the
     * Looper of the thread that constructs it, so handleMessage runs on that thread.
     */
    public static Handler handler;
    public String dialogClassName ;
    /**
     * This is static, so it belongs to whichever show call ran last, and dismiss sets it to null.
     */
    public static LoadingCallback callback;
    public ExecutorService executor;

    public static interface LoadingCallback {
        void onCancel();
        void onFinish();
    }

    public void setDialogClassName(String className) {
        this.dialogClassName = className;
    }

    public LoadingDialogManager() {
        handler = new MessageHandler(this);
    }

    private  <T extends Dialog> T createDialog(Context context) throws DialogException {
        T target = null;

        // A missing class name is the only case that throws. Reflection failures below are printed
        // and leave the result null.
        if(this.dialogClassName == null || this.dialogClassName.isEmpty()) {
            throw new DialogException("the Loading Dialog class is not set yet, please use LoadingDialogManager.getInstance().init();");
        }

        // The existing dialog is reused here. The show methods call dismiss first, which nulls it,
        // so from them a new dialog is always built.
        if(dialog != null ) {
            return (T)dialog;
        }
        try {
            Class<?>[] paramTypes = { Context.class };
            // The named class must be a Dialog subclass with a public constructor that takes a
            // Context.
            T dialog = (T) (Class.forName(this.dialogClassName).getConstructor(paramTypes).newInstance(new Object[] { context }));
            if (dialog != null) {
                target =  dialog;
                // The cast needs an Activity context. With another Context the cast throws after
                // target is set, so the dialog comes back without an owner, and the show methods
                // dismiss it instead of showing it.
                target.setOwnerActivity(((Activity) context));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return target;
    }

    public static LoadingDialogManager getInstance() {
        return instance;
    }

    public static LoadingCallback getCallback() {
        return callback;
    }

    public static LoadingDialogManager getSharedInstance() {
        return instance;
    }

    public boolean isShowing() {
        if(dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * The manager is held weakly, so this handler does not keep it alive.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<LoadingDialogManager> managerRef;

        public MessageHandler(LoadingDialogManager manager) {
            managerRef = new WeakReference<LoadingDialogManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getCallback() != null) {
                getCallback().onFinish();
            }
            managerRef.get().dismiss();
        }
    }

    public static void postMessage(int what, Object obj) {
        sendMessage(what, obj);
    }
    public void show(final Context context) {
        dismiss();

        try {
            dialog = createDialog(context);
            // If the Activity is finishing, showing is skipped and the dialog is released through
            // dismiss.
            if(dialog != null && dialog.getOwnerActivity() != null && dialog.getOwnerActivity().isFinishing() == false) {
                String msg = context.getClass().getName() +" show";
                dialog.show();
            }else{
                dismiss();
            }
        } catch (DialogException e) {
            e.printStackTrace();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public static void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        // The message is queued for the handler's thread, so the dismiss it triggers runs there
        // and not on the caller's thread.
        handler.sendMessage(msg);
    }

    public void showWithCallback(Context context, final LoadingCallback cb) {
        dismiss();

        try {
            dialog = createDialog(context);
        } catch (DialogException e) {
            e.printStackTrace();
        }
        if ( dialog != null && dialog.getOwnerActivity() != null && dialog.getOwnerActivity().isFinishing() == false) {
            try {
                // The callback is stored statically so the handler can call onFinish when the
                // timer fires.
                callback = cb;
                dialog.show();
                // The dialog is made non-cancelable, so the cancel listener runs only when code
                // cancels the dialog explicitly.
                dialog.setCancelable(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cb.onCancel();
                    }
                });
                // Each show creates a new pool. dismiss calls shutdownNow on it, which interrupts
                // the sleep, so the timer of a dismissed dialog posts nothing.
                executor = Executors.newCachedThreadPool();
                executor.execute(new Runnable() {
                    // dismisses the dialog once the timeout has passed
                    @Override
                    public void run() {
                        try {
                            long timeout = DEFAULT_TIMEOUT;//default 30s;
                            Thread.sleep(timeout);
                            // After waking, the thread reads enabled on the shared instance, and a
                            // false value suppresses the finish message.
                            if(!LoadingDialogManager.getInstance().enabled) {
                                return;
                            }
                            LoadingDialogManager.postMessage(0,null);
                        } catch (InterruptedException e) {
                            e.getStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // call immediately
            dismiss();
        }
    }

    /**
     * Works like showWithCallback but sleeps for the given timeout in milliseconds, so 5000
     * dismisses the dialog after 5 s.
     */
    public void showWithTimeout(Context context, final long timeout, final LoadingCallback cb) {
        dismiss();

        try {
            dialog = createDialog(context);
        } catch (DialogException e) {
            e.printStackTrace();
        }
        if ( dialog != null && dialog.getOwnerActivity() != null && dialog.getOwnerActivity().isFinishing() == false) {
            try {
                callback = cb;
                dialog.show();
                dialog.setCancelable(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cb.onCancel();
                    }
                });
                executor = Executors.newCachedThreadPool();
                executor.execute(new Runnable() {
                    // dismisses the dialog once the timeout has passed
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(timeout);
                            if(!LoadingDialogManager.getInstance().enabled) {
                                return;
                            }
                            LoadingDialogManager.postMessage(0,null);
                        } catch (InterruptedException e) {
                            e.getStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // call immediately
            dismiss();
        }
    }

    public void dismiss() {
        try {
            // Stopping the timer first prevents a pending sleep from posting a finish message
            // after this dismiss.
            if (executor != null) {
                executor.shutdownNow();
            }
            executor = null;
            // With the callback cleared, a message that is already queued still dismisses but does
            // not call the old onFinish.
            callback = null;
            if (dialog!=null && dialog.isShowing()) {
                dialog.dismiss();
                String msg = dialog.getOwnerActivity().getClass().getName() +" hide";
            }

            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
