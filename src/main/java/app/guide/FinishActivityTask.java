/*
 * Finishes the guide fragment's host activity when run, but only if that host is a BaseActivity; a
 * detached fragment has a null activity and does nothing.
 */
package app.guide;

import app.ui.BaseActivity;

public class FinishActivityTask implements Runnable {
    public final GuideFragment fragment;

    public FinishActivityTask(GuideFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() instanceof BaseActivity) {
            fragment.getActivity().finish();
        }
    }
}
