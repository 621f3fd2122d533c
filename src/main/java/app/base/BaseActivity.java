package app.base;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Toast;

import app.stack.AppManager;
import app.util.LoadingDialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends androidx.fragment.app.FragmentActivity {
  public static final int FLING_VELOCITY = 800;
  public static final int MIN_MOVE_DISTANCE = 50;
  public static final int HORIZONTAL_ANGLE = 30;
  public static final int TOUCH_TIMEOUT_MS = 500;

  public static final Map<Class, List<Class>> ACTIVITY_GROUPS = new HashMap<>();

  public interface SwipeListener {
    void onSwipeRight();

    void onSwipeLeft();
  }

  public volatile boolean swiping = false;
  public volatile boolean invalid = false;
  public volatile boolean swipeEnabled = false;
  public volatile VelocityTracker velocityTracker = null;
  public volatile Point touchStart;
  public volatile long touchTime;

  public SwipeListener swipeListener;

  public void setSwipeListener(SwipeListener listener) {
    swipeListener = listener;
  }

  public void setSwipeEnabled(boolean b) {
    swipeEnabled = b;
    // Dropping the tracker and start point makes the next gesture begin from fresh state.
    velocityTracker = null;
    touchStart = null;
  }

  /**
   * Returns the vertical angle of the move in degrees, 0 to 90, or 999999 when a point is missing
   * or the move is under MIN_MOVE_DISTANCE. Example: dx=60, dy=80 gives distance 100, asin(0.8)
   * and 53.
   */
  public int calculateAngle(Point point, Point orig) {
    if (point == null || orig == null) {
      return 999999;
    }
    int distance = (int) Math.sqrt(Math.pow(point.x - orig.x, 2) + Math.pow(point.y - orig.y, 2));
    if (distance < MIN_MOVE_DISTANCE) {
      return 999999;
    }
    double angle = (double) Math.abs(orig.y - point.y) / distance;
    return (int)Math.toDegrees(Math.asin(angle));
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (swipeEnabled) {

      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        touchStart = new Point((int)event.getX(), (int)event.getY());
        invalid = false;
        touchTime = System.currentTimeMillis();
        // The down event still reaches the views so they see the start of the gesture.
        super.dispatchTouchEvent(event);
        return false;

      } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        if (invalid) {
        } else {
          Point touchEnd = new Point((int) event.getX(), (int) event.getY());
          int angle = calculateAngle(touchStart, touchEnd);
          // The 999999 result means the move is still too short to judge, so the event goes
          // through normal dispatch.
          if (angle > 360) {
          } else if (angle > HORIZONTAL_ANGLE) {
            invalid = true;
          } else {
            // A horizontal move is consumed here, so child views do not receive it.
            swiping = true;
            onTouchEvent(event);
            return true;
          }
        }
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        if (swiping) {
          swiping = false;
          onTouchEvent(event);
          return true;
        }
      }
    }
    return super.dispatchTouchEvent(event);
  }

  public Toast showToast(String message) {
    // Null or empty text shows nothing and returns null, so callers must check the result.
    if (message == null || message.isEmpty()) {
      return null;
    }
    Toast toast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
    toast.show();
    return toast;
  }

  @Override
  public void finish() {
    // Removed here and again in onDestroy. The removal checks membership, so the second call does
    // nothing.
    AppManager.getInstance().removeActivity(BaseActivity.this);
    super.finish();
  }

  public void clearPending() {
    LoadingDialogManager.getSharedInstance().dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppManager.getInstance().addActivity(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AppManager.getInstance().removeActivity(BaseActivity.this);
    String name = getLocalClassName() + " goodbye";
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    String name = getLocalClassName() + " onResume";
    // Below API 26, portrait is requested again on every resume.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }


  @Override
  public void onStop() {
    super.onStop();
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A swipe must pass the fling speed within TOUCH_TIMEOUT_MS of ACTION_DOWN. Any later event
    // marks the gesture invalid.
    if ((System.currentTimeMillis() - touchTime) > TOUCH_TIMEOUT_MS) {
      invalid = true;
    }
    if (invalid) {
      return false;
    }
    if (swipeEnabled) {
      if (velocityTracker == null) {
        velocityTracker = VelocityTracker.obtain();
      }
      velocityTracker.addMovement(event);

      if (touchStart == null) {
        touchStart = new Point((int) event.getX(), (int) event.getY());
        return true;
      } else {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
          int offsetX = (int)event.getX();
          if (offsetX > touchStart.x) {
            // Direction: Right
            velocityTracker.computeCurrentVelocity(1000);
            int xVelocity = (int)velocityTracker.getXVelocity();
            if (xVelocity > FLING_VELOCITY) {
              if (swipeListener != null) {
                swipeListener.onSwipeRight();
                // Marking the gesture invalid makes the listener fire at most once per gesture.
                invalid = true;
              }
            }
          }
          else {
            // Direction: Left
            velocityTracker.computeCurrentVelocity(1000);
            int xVelocity = (int) Math.abs(velocityTracker.getXVelocity());
            if (xVelocity > FLING_VELOCITY) {
              if (swipeListener != null) {
                swipeListener.onSwipeLeft();
                invalid = true;
              }
            }
          }
        }
      }
      return true;
    }
    return super.onTouchEvent(event);
  }

  public void showPending() {
    LoadingDialogManager.getSharedInstance().show(this);
  }

  public void setCallback(LoadingDialogManager.LoadingCallback callback) {
    LoadingDialogManager.getSharedInstance().showWithCallback(this, callback);
  }
}
