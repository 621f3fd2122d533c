package app.stack;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AppManager extends MultiDexApplication {

  /**
   * Stays null until Application.onCreate runs, and so do both lists.
   */
  public static AppManager instance;
  /**
   * The stack is ordered oldest first, so the last element is the current activity. Loops run
   * backward so that finish(), which removes a BaseActivity from this list, never shifts entries
   * not yet visited.
   */
  public List<Activity> activities;
  public List<ForegroundListener> listeners;

  public interface ForegroundListener {
    void onForeground();
    void onBackground();
  }

  public static AppManager getInstance() {
    return instance;
  }

  public void addActivity(Activity activity) {
    if (activity == null) {
      return;
    }
    activities.add(activity);
  }

  public void removeActivity(Activity activity) {
    try {
      if (activities.contains(activity)) {
        activities.remove(activity);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void finishActivity(Class cls) {
    try {
      for (int i = activities.size() - 1; i >= 0; i--) {
        Activity activity = activities.get(i);
        // The class must match exactly, so subclasses do not match. Only the most recent instance
        // is finished.
        if (activity.getClass().equals(cls)) {
          activity.finish();
          return;
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void finishActivitiesOf(Class cls) {
    try {
      for (int i = activities.size() - 1; i >= 0; i--) {
        Activity activity = activities.get(i);
        if (activity.getClass().equals(cls)) {
          activity.finish();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Finishes from the top down, including the first match. If nothing matches, every activity is
   * finished.
   */
  public void finishActivitiesUntil(Class cls) {
    try {
      for (int i = activities.size() - 1; i >= 0; i--) {
        Activity activity = activities.get(i);
        if (activity.getClass().equals(cls)) {
          activity.finish();
          return;
        }
        activity.finish();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void finishActivitiesAbove(Class cls) {
    try {
      for (int i = activities.size() - 1; i >= 0; i--) {
        // Always reads the current top. It stops at the first match and leaves that activity as
        // the top. The explicit remove also covers activities that do not remove themselves.
        Activity activity = activities.get(activities.size() - 1);
        if (activity.getClass().equals(cls)) {
          return;
        }
        activity.finish();
        activities.remove(activity);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void finishAll() {
    if (activities == null || activities.size() == 0) {
      getClass().getName();
      return;
    }
    for (int i = activities.size() - 1; i >= 0; i--) {
      activities.get(i).finish();
    }
  }

  public <T extends Activity> T findActivity(Class<T> activityClass) {
    try {
      for (int i = activities.size() - 1; i >= 0; i--) {
        Activity activity = activities.get(i);
        if (activity.getClass().equals(activityClass)) {
          return (T) activity;
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public int countActivities(Class cls) {
    int ret = 0;
    try {
      for (int i = activities.size() - 1; i >= 0; i--) {
        Activity activity = activities.get(i);
        if (activity.getClass().equals(cls)) {
          ret += 1;
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public String getPreviousActivityName() {
    // Returns "" when fewer than two activities are tracked.
    if (activities.size() > 1) {
      return activities.get(activities.size() - 2).getClass().getName();
    }
    return "";
  }

  public String getPreviousActivitySimpleName() {
    if (activities.size() > 1) {
      return activities.get(activities.size() - 2).getClass().getSimpleName();
    }
    return "";
  }

  public Activity currentActivity() {
    if (activities.size() > 0) {
      return activities.get(activities.size() - 1);
    }
    return null;
  }


  /**
   * This is the live list, so changes made through it alter the stack.
   */
  public List<Activity> getActivities() {
    return activities;
  }

  public String getActivityCountText() {
    if (activities != null) {
      return activities.size() + "";
    }
    return "";
  }

  public void addListener(ForegroundListener listener) {
    if (listener == null) {
      return;
    }
    if (listeners.contains(listener)) {
      return;
    }
    listeners.add(listener);
  }

  public void removeListener(ForegroundListener listener) {
    listeners.remove(listener);
  }

  public void clearListeners() {
    listeners.clear();
  }

  public abstract void init();

  public boolean isDebugMode() {
    return false;
  }

  public boolean isAppInBackground() {
    ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
    ActivityManager.getMyMemoryState(processInfo);
    // Any importance other than IMPORTANCE_FOREGROUND counts as background.
    return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
  }


  @Override
  public void onCreate() {
    super.onCreate();
    // The instance and lists are set before init() and the callbacks, so both can rely on them.
    instance = this;

    activities = new ArrayList<>();
    listeners = new ArrayList<>();

    registerLifecycle();

    init();
  }

  // keep track of foregrounds
  private void registerLifecycle() {
    final Set<Activity> resumed = new HashSet<>();
    registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityResumed(Activity activity) {
        // Foreground fires on the change from none to one resumed activity. Because of the Set,
        // resuming the same activity again is not counted twice.
        if (resumed.size() == 0) {
          // Iterating over a copy lets a listener add or remove listeners inside its callback.
          for (ForegroundListener listener: new ArrayList<>(listeners)) {
            listener.onForeground();
          }
        }
        resumed.add(activity);
      }
      @Override
      public void onActivityStopped(Activity activity) {
        // Background is tied to stop, not pause. A new activity resumes before the old one stops,
        // so moving between activities fires nothing.
        resumed.remove(activity);
        if (resumed.size() == 0) {
          for (ForegroundListener listener: new ArrayList<>(listeners)) {
            listener.onBackground();
          }
        }
      }
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
      @Override
      public void onActivityDestroyed(Activity activity) {}
      @Override
      public void onActivityPaused(Activity activity) {}
      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
      @Override
      public void onActivityStarted(Activity activity) {}
    });
  }
}
