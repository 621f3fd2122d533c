/*
 * Base fragment that keeps its host as a BaseActivity once attached and uses it for toasts and as
 * the fragment's context. The lifecycle overrides for hiding, resuming, view creation and
 * visibility hints each call the superclass first, then report the event to the Sensors Data
 * fragment tracker.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BaseFragment extends Fragment {

  /**
   * Set in onAttach, so it is null before attachment, and showToast does nothing then.
   */
  public BaseActivity activity;

  public void trace(String function) {
    getClass().getSimpleName();
  }


  public void showToast(String message) {
    if (activity == null) {
      return;
    }
    if (message == null || message.isEmpty()) {
      return;
    }
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public Context getContext() {
    // Returns the stored activity rather than the framework context, so the result is null until
    // onAttach has run.
    return activity;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the host activity is not a BaseActivity.
    activity = (BaseActivity)getActivity();
  }

  /**
   * ex must be non-null; the entry is tagged with the runtime subclass's simple name.
   */
  public void logError(final Exception ex) {
    // Log rejects a null message, so fall back to its text form
    Log.e(getClass().getSimpleName(), String.valueOf(ex.getMessage()));
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    FragmentTrackHelper.trackFragmentResume(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
