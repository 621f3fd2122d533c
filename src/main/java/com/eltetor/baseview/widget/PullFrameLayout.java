package com.eltetor.baseview.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent2;

public class PullFrameLayout extends FrameLayout implements NestedScrollingParent2, NestedScrollingChild2 {
    /**
     * Fixed speed, in pixels per second, that flingTo gives the OverScroller. The min/max bounds
     * passed with it limit where an animated open or close can stop.
     */
    public static final int FLING_VELOCITY = 5000;
    /**
     * 空闲状态
     */
    public static final int STATE_IDLE = 0;
    /**
     * 正在拉拽头View
     */
    public static final int STATE_PULLING_HEAD_VIEW = 1;
    /**
     * 正在拉拽脚View
     */
    public static final int STATE_PULLING_FOOT_VIEW = 2;
    /**
     * 正在拉拽右View
     */
    public static final int STATE_PULLING_RIGHT_VIEW = 3;
    /**
     * 正在拉拽左View
     */
    public static final int STATE_PULLING_LEFT_VIEW = 4;
    /**
     * 正在纵向滚动
     */
    public static final int STATE_NEST_SCROLL_VERTICAL = 5;
    /**
     * 正在横向滚动
     */
    public static final int STATE_NEST_SCROLL_HORIZONTAL = 6;
    /**
     * 正在惯性滚动
     */
    public static final int STATE_FLYWHEEL_SCROLL = 7;
    /**
     * 左View
     */
    public static final int DIRECTION_LEFT = 0;
    /**
     * 头View
     */
    public static final int DIRECTION_HEAD = 1;
    /**
     * 右View
     */
    public static final int DIRECTION_RIGHT = 2;
    /**
     * 脚View
     */
    public static final int DIRECTION_FOOT = 3;
    /**
     * 表示事件是通过触摸行为引发的。
     */
    public static final int TYPE_TOUCH = 0;
    /**
     * 表示由非触摸交互引发的事件，例如由自动或编程请求创建的事件，例如OverScroller。
     */
    public static final int TYPE_NON_TOUCH = 1;
    /**
     * 最大惯性滑动速度
     */
    public float maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
    /**
     * 头、脚、左、右View拉出的方式。0表示跟随手指移动(滚动整个布局)，其它值表示固定在原来的位置只移动该View。
     */
    public int headPullStyle = 0;
    /**
     * Same meaning as headPullStyle for the other three sides. The matching layout*View method
     * reads it, and resizeChild reads it to decide whether the visible part of a side takes space
     * from the content.
     */
    public int footPullStyle = 0;
    public int leftPullStyle = 0;
    public int rightPullStyle = 0;
    /**
     * Captured in init and later used to inflate layout resources and to look up the head_view,
     * foot_view, left_view and right_view ids in the app package.
     */
    public Context context;
    /**
     * 下拉时的View
     */
    public View headView;
    /**
     * 上拉时的View
     */
    public View footView;
    /**
     * 左边的View
     */
    public View leftView;
    /**
     * 右边的View
     */
    public View rightView;
    /**
     * 头View的高度和已展示的高度
     */
    public int headHeight = 0, visibleHeadHeight = 0;
    /**
     * 脚View的高度和已展示的高度
     */
    public int footHeight = 0, visibleFootHeight = 0;
    /**
     * 左View的宽度和已展示的宽度
     */
    public int leftWidth = 0, visibleLeftWidth = 0;
    /**
     * 右View的宽度和已展示的宽度
     */
    public int rightWidth = 0, visibleRightWidth = 0;
    /**
     * The enable flags gate dragging, nested pulls, scrollBy and free-fling spill-over for each
     * side. onInterceptTouchEvent also needs a non-null view for at least one enabled side before
     * it does anything special. The bounded flingTo animation in computeScroll does not read them.
     */
    public boolean headViewEnable = false;
    public boolean footViewEnable = false;
    public boolean rightViewEnable = false;
    public boolean leftViewEnable = false;
    /**
     * Set in init from ViewConfiguration. decideDragState picks no direction until the finger has
     * moved at least this far from the down point on one axis.
     */
    public int touchSlop = 0;
    /**
     * Raw screen coordinates of the ACTION_DOWN. decideDragState compares the current point with
     * them to choose a direction, onTouchEvent passes the totals to the calculators, and the tap
     * test measures from here.
     */
    public float downRawX = 0, downRawY = 0;
    /**
     * Raw position of the previous event, so onTouchEvent can compute the step between two MOVE
     * events.
     */
    public float lastTouchRawX, lastTouchRawY;
    /**
     * Last OverScroller position seen by computeScroll. Every fling starts the scroller at 0,0, so
     * both are reset to 0 when a fling begins, and each frame's step is the current position minus
     * these.
     */
    public int lastScrollX, lastScrollY;
    /**
     * 主动滑动的状态
     */
    public int state = 0;
    /**
     * Obtained on the first ACTION_DOWN and then kept. Each release clears it so the next gesture
     * measures velocity from a fresh start.
     */
    public volatile VelocityTracker velocityTracker = null;
    /**
     * Shared by flingWithVelocity, which runs an unbounded free fling, and flingTo, which runs a
     * bounded open or close. computeScroll tells the two apart with the flinging flag.
     */
    public OverScroller scroller;
    /**
     * 横向滑动时可能会拦截的嵌套滚动控件
     */
    public View horizontalNestScrollView;
    /**
     * 纵向滑动时可能会拦截的嵌套滚动控件
     */
    public View verticalNestScrollView;
    /**
     * When false, flingWithVelocity returns at once, so releases and nested flings give no
     * inertia. flingTo animations still run.
     */
    public boolean flingEnable = true;
    /**
     * Time of the ACTION_DOWN. onTouchEvent uses it to treat a short, nearly still touch as a
     * click.
     */
    public long downTimeMillis = 0L;
    /**
     * Below API 21 only views implementing NestedScrollingChild take part in nested scrolling.
     * This flag changes how setVerticalNestScrollView, setHorizontalNestScrollView and
     * decideDragState treat the designated children.
     */
    public boolean isPreLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    /**
     * In the default calculators, the most pixels a pull may go past a view's full size. A value
     * of 0 or less stops every pull exactly at full size.
     */
    public float overScrollSize = 100;
    /**
     * 当前是否正在以动画打开或关闭View
     */
    public boolean flinging = false;
    /**
     * 是否将滑动参数分给嵌套控件
     */
    public boolean dispatchFillingToChild = true;
    /**
     * 手指抬起时是否以动画打开或关闭View
     */
    public boolean fullMovingAfterSlid = false;
    /**
     * Told of every visible-size change. isEnd is true on a touch release and at the end of a
     * touch nested scroll, and false otherwise.
     */
    public PullListener pullListener;
    /**
     * The default calculators are built in init. The forward one grows the offset with positive
     * steps, used for head and left. The reverse one grows it with negative steps, used for foot
     * and right. setOverScrollCalculator falls back to them when given null.
     */
    public OverScrollCalculator forwardScrollCalculator, reverseScrollCalculator;
    public OverScrollCalculator headScrollCalculator, footScrollCalculator, leftScrollCalculator, rightScrollCalculator;
    /**
     * When set, onLayout asks it for a new visible size whenever a side view's measured size
     * changes.
     */
    public ExtraViewSizeChangeListener extraViewSizeChangeListener;
    /**
     * 开始拉拽时的偏移量
     */
    public int pullStartOffset = 0;
    /**
     * Name of the most recent nested-scroll callback, written at the start of each of them.
     */
    public String lastNestedScrollEvent = "";
    /**
     * Running sum of the nested pre-scroll steps since the last onStopNestedScroll. It is passed
     * to the calculators as their first argument and reset to 0 when a nested scroll stops.
     */
    public int accumulatedNestedScroll = 0;
    /**
     * Created lazily by getScrollingChildHelper. Every NestedScrollingChild method of this layout
     * delegates to it.
     */
    public NestedScrollingChildHelper scrollingChildHelper;

    /**
     * Every constructor ends in init(), which needs the Context supplied to super to read the
     * touch slop and to build the scroller and the calculators.
     */
    public PullFrameLayout(Context context) {
        super(context);
        init();
    }

    public PullFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Creates the helper on first use. Every nested-scrolling child method goes through here, so
     * they all share one helper instance and its state.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return scrollingChildHelper;
    }

    /**
     * When fullMovingAfterSlid is set, decides from the release velocity and how far the dragged
     * view is out whether to animate it fully open or fully closed. The caller must compute the
     * velocity in pixels per second first. Example for the head with headHeight 200: a downward
     * flick at 1500 opens it. At velocity 0 with 120 visible it opens, because 120 > 100. At -1200
     * it closes wherever it is.
     */
    private void settleAfterRelease() {
        if (!fullMovingAfterSlid) {
            return;
        }

        // Starts as DIRECTION_FOOT, which the foot branch keeps. The head, left and right branches
        // overwrite it.
        int direction = 3;
        boolean open = false;
        if (state == STATE_PULLING_HEAD_VIEW) {
            // Y velocity is positive when the finger moves down, so the head opens on a downward
            // flick. The foot and right tests mirror this with opposite thresholds.
            float flingVelocity = velocityTracker.getYVelocity();
            open = flingVelocity > 1000 || (visibleHeadHeight > headHeight / 2 && flingVelocity > -1000);
            direction = 1;
        } else if (state == STATE_PULLING_FOOT_VIEW) {
            float flingVelocity = velocityTracker.getYVelocity();
            open = flingVelocity < -1000 || (visibleFootHeight > footHeight / 2 && flingVelocity < 1000);
        } else if (state == STATE_PULLING_LEFT_VIEW) {
            float flingVelocity = velocityTracker.getXVelocity();
            open = flingVelocity > 1000 || (visibleLeftWidth > leftWidth / 2 && flingVelocity > -1000);
            direction = 0;
        } else if (state == STATE_PULLING_RIGHT_VIEW) {
            float flingVelocity = velocityTracker.getXVelocity();
            open = flingVelocity < -1000 || (visibleRightWidth > rightWidth / 2 && flingVelocity < 1000);
            direction = 2;
        } else {
            return;
        }

        // Both outcomes animate: openView with true and closeAll with true go through flingTo.
        if (open) {
            openView(direction, true);
        } else {
            closeAll(true);
        }
    }

    /**
     * Reads the touch slop, creates the decelerating OverScroller and the two default calculators,
     * then points all four per-side calculators at them.
     */
    private void init() {
        context = getContext();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new OverScroller(context, new DecelerateInterpolator());
        forwardScrollCalculator = new OverScrollCalculator() {
            @Override
            public int computeOverScroll(float diff, float scrollDiff, int crtOffset, int maxOffset) {
                if (crtOffset < maxOffset) {
                    int needScroll = (int) scrollDiff + crtOffset;
                    //不能往负方向滑动
                    return needScroll < 0 ? 0 : needScroll;
                } else if (scrollDiff > 0) {
                    //允许过度滑动
                    if (overScrollSize <= 0) {
                        return maxOffset;
                    }
                    // Worked example with overScrollSize 100, so the divisor is 1000. At overshoot
                    // 0 the factor is 0.1, and a 20 px step adds 2 px. At overshoot 50 the factor
                    // is 0.1 - 50/1000 = 0.05. At overshoot 100 it reaches 0, and the offset stops
                    // moving.
                    float scrollMultiple = 0.1f - (crtOffset - maxOffset) / (overScrollSize / 0.1f);
                    int offset = (int) (crtOffset + scrollMultiple * scrollDiff);
                    return offset > maxOffset + overScrollSize ? (int) (maxOffset + overScrollSize) : offset;
                } else {
                    int needScroll = (int) (crtOffset + scrollDiff);
                    return needScroll < 0 ? 0 : needScroll;
                }
            }
        };
        reverseScrollCalculator = new OverScrollCalculator() {
            @Override
            public int computeOverScroll(float diff, float scrollDiff, int crtOffset, int maxOffset) {
                if (crtOffset < maxOffset) {
                    int needScroll = (int) -scrollDiff + crtOffset;
                    //不能往负方向滑动
                    return needScroll < 0 ? 0 : needScroll;
                } else if (scrollDiff < 0) {
                    //允许过度滑动
                    if (overScrollSize <= 0) {
                        return maxOffset;
                    }
                    float scrollMultiple = 0.1f - (crtOffset - maxOffset) / (overScrollSize / 0.1f);
                    int offset = (int) (crtOffset + (-scrollDiff) * scrollMultiple);
                    return offset > maxOffset + overScrollSize ? (int) (maxOffset + overScrollSize) : offset;
                } else {
                    int needScroll = (int) (crtOffset - scrollDiff);
                    return needScroll < 0 ? 0 : needScroll;
                }
            }
        };
        // Head and left share the forward rule, and foot and right share the reverse one. Raw
        // coordinates grow when the finger moves down or right, which opens the head and the left
        // view.
        headScrollCalculator = leftScrollCalculator = forwardScrollCalculator;
        footScrollCalculator = rightScrollCalculator = reverseScrollCalculator;
    }

    /**
     * 设置拉拽时的偏移计算方式
     *
     * @param direction  方向
     * @param calculator 为空时使用默认的计算方式
     */
    public void setOverScrollCalculator(int direction, OverScrollCalculator calculator) {
        // A null calculator restores the default for that side. An unknown direction changes
        // nothing.
        switch (direction) {
            case DIRECTION_LEFT:
                if (calculator == null) {
                    leftScrollCalculator = forwardScrollCalculator;
                } else {
                    leftScrollCalculator = calculator;
                }
                break;
            case DIRECTION_HEAD:
                if (calculator == null) {
                    headScrollCalculator = forwardScrollCalculator;
                } else {
                    headScrollCalculator = calculator;
                }
                break;
            case DIRECTION_RIGHT:
                if (calculator == null) {
                    rightScrollCalculator = reverseScrollCalculator;
                } else {
                    rightScrollCalculator = calculator;
                }
                break;
            case DIRECTION_FOOT:
                if (calculator == null) {
                    footScrollCalculator = reverseScrollCalculator;
                } else {
                    footScrollCalculator = calculator;
                }
                break;
        }
    }

    /**
     * A plain append goes through resolveChildIndex with -1, so the new child lands after the
     * content children and before any side views.
     */
    @Override
    public void addView(View child) {
        addView(child, resolveChildIndex(child, -1));
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        // Layout-time adds are reindexed the same way as ordinary adds, so side views stay after
        // the content.
        return super.addViewInLayout(child, resolveChildIndex(child, index), params);
    }

    public void setDirectionPullStyle(int pullStyle, int direction) {
        // Style 0 scrolls the whole layout by the visible size. Any other value moves only that
        // side's view. An unknown direction changes nothing.
        switch (direction) {
            case DIRECTION_LEFT:
                leftPullStyle = pullStyle;
                break;
            case DIRECTION_HEAD:
                headPullStyle = pullStyle;
                break;
            case DIRECTION_RIGHT:
                rightPullStyle = pullStyle;
                break;
            case DIRECTION_FOOT:
                footPullStyle = pullStyle;
                break;
        }
    }

    public boolean isHeadViewEnable() {
        return headViewEnable;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports that this layout can scroll in a direction if the designated horizontal child
        // can, or if an enabled side view can still open or close that way. For a negative
        // direction that means a left view not yet fully open or a right view partly open. The
        // positive direction swaps these.
        if (horizontalNestScrollView != null && ViewCompat.isNestedScrollingEnabled(horizontalNestScrollView) && horizontalNestScrollView.canScrollHorizontally(direction)) {
            return true;
        }
        if (direction < 0) {
            if (leftViewEnable && leftWidth > visibleLeftWidth) {
                return true;
            }
            if (rightViewEnable && visibleRightWidth > 0) {
                return true;
            }
        } else {
            if (leftViewEnable && visibleLeftWidth > 0) {
                return true;
            }
            if (rightViewEnable && rightWidth > visibleRightWidth) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Same rule on the vertical axis. For a negative direction the head can still open or the
        // foot can still close. For a positive one the head can close or the foot can open.
        if (verticalNestScrollView != null && ViewCompat.isNestedScrollingEnabled(verticalNestScrollView) && verticalNestScrollView.canScrollVertically(direction)) {
            return true;
        }
        if (direction < 0) {
            //向下滑动
            if (headViewEnable && headHeight > visibleHeadHeight) {
                return true;
            }
            if (footViewEnable && visibleFootHeight > 0) {
                return true;
            }
        } else {
            //向上滑动
            if (headViewEnable && visibleHeadHeight > 0) {
                return true;
            }
            if (footViewEnable && footHeight > visibleFootHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs each frame while the OverScroller is active and applies the step since the last frame.
     * For a free fling, ancestors get the step first. Then each axis shrinks an open view, or
     * scrolls the designated child, or grows the opposite view up to its full size, and any shrink
     * past zero is handed to the child. For a flingTo animation the step only resizes views.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            state = STATE_FLYWHEEL_SCROLL;
            int currX = scroller.getCurrX(), currY = scroller.getCurrY();
            // OverScroller positions are absolute from the start of the fling, so subtracting the
            // previous frame's position gives this frame's step.
            int scrollXDiff = currX - lastScrollX, scrollYDiff = currY - lastScrollY;
            //先由外部拦截
            if (!flinging) {
                int[] consumed = new int[]{0, 0};
                // The step is offered to ancestors as a non-touch nested pre-scroll, and only what
                // they leave is applied here.
                if (dispatchNestedPreScroll(scrollXDiff, scrollYDiff, consumed, null, TYPE_NON_TOUCH)) {
                    scrollXDiff -= consumed[0];
                    scrollYDiff -= consumed[1];
                }
                if (scrollYDiff != 0) {
                    // A positive y step means content moving up. An already open head closes
                    // first.
                    if (scrollYDiff > 0) {
                        //尝试让head减少
                        int nextVisibleHeadHeight = visibleHeadHeight;
                        if (headViewEnable && nextVisibleHeadHeight > 0) {
                            visibleHeadHeight = nextVisibleHeadHeight - scrollYDiff;
                            nextVisibleHeadHeight = visibleHeadHeight;
                            // Example: head 30 visible and a step of 50 gives -20, so the extra 20
                            // px scroll the child and the head ends at 0.
                            if (nextVisibleHeadHeight < 0) {
                                //把多余的偏移消耗掉
                                scrollChildBy(0, -nextVisibleHeadHeight);
                                visibleHeadHeight = 0;
                                nextVisibleHeadHeight = 0;
                            }
                            refreshHeadView();
                        } else if (!scrollChildBy(0, scrollYDiff)) {
                            //让foot扩大
                            if (footViewEnable) {
                                // Reached only when no head is open and the child could not scroll
                                // further. The step then opens the foot, up to its full height.
                                visibleFootHeight += scrollYDiff;
                                int nextFootHeight = visibleFootHeight;
                                if (nextFootHeight > footHeight) {
                                    nextFootHeight = visibleFootHeight = footHeight;
                                }
                                refreshFootView();
                            }
                        }
                    } else {
                        //尝试让footView减少
                        int nextFootHeight = visibleFootHeight;
                        if (footViewEnable && nextFootHeight > 0) {
                            visibleFootHeight = nextFootHeight + scrollYDiff;
                            nextFootHeight = visibleFootHeight;
                            // The leftover is zero or negative here, so the child is scrolled by
                            // it in the same direction as the step before the foot is set to 0.
                            if (nextFootHeight <= 0) {
                                //把多余的偏移消耗掉
                                scrollChildBy(0, nextFootHeight);
                                visibleFootHeight = 0;
                                nextFootHeight = 0;
                            }
                            refreshFootView();
                        } else if (!scrollChildBy(0, scrollYDiff)) {
                            //让headView扩大
                            if (headViewEnable) {
                                // A negative step means content moving down, so subtracting it
                                // opens the head, up to headHeight.
                                visibleHeadHeight -= scrollYDiff;
                                int nextVisibleHeadHeight = visibleHeadHeight;
                                if (nextVisibleHeadHeight > headHeight) {
                                    nextVisibleHeadHeight = visibleHeadHeight = headHeight;
                                }
                                refreshHeadView();
                            }
                        }
                    }
                }
                // The horizontal axis follows the vertical rules, with the left view in place of
                // the head and the right view in place of the foot.
                if (scrollXDiff != 0) {
                    if (scrollXDiff > 0) {
                        //尝试让left减少
                        int nextVisibleLeftWidth = visibleLeftWidth;
                        if (leftViewEnable && nextVisibleLeftWidth > 0) {
                            visibleLeftWidth = nextVisibleLeftWidth - scrollXDiff;
                            nextVisibleLeftWidth = visibleLeftWidth;
                            if (nextVisibleLeftWidth < 0) {
                                //把多余的偏移消耗掉
                                scrollChildBy(-nextVisibleLeftWidth, 0);
                                visibleLeftWidth = 0;
                                nextVisibleLeftWidth = 0;
                            }
                            refreshLeftView();
                        } else if (!scrollChildBy(scrollXDiff, 0)) {
                            //让right扩大
                            if (rightViewEnable) {
                                visibleRightWidth += scrollXDiff;
                                int nextRightWidth = visibleRightWidth;
                                if (nextRightWidth > rightWidth) {
                                    nextRightWidth = visibleRightWidth = rightWidth;
                                }
                                refreshRightView();
                            }
                        }
                    } else {
                        int nextVisibleRightWidth = visibleRightWidth;
                        if (rightViewEnable && nextVisibleRightWidth > 0) {
                            visibleRightWidth = nextVisibleRightWidth + scrollXDiff;
                            nextVisibleRightWidth = visibleRightWidth;
                            if (nextVisibleRightWidth <= 0) {
                                //把多余的偏移消耗掉
                                scrollChildBy(nextVisibleRightWidth, 0);
                                visibleRightWidth = 0;
                                nextVisibleRightWidth = 0;
                            }
                            refreshRightView();
                        } else if (!scrollChildBy(scrollXDiff, 0)) {
                            //让left扩大
                            if (leftViewEnable) {
                                visibleLeftWidth -= scrollXDiff;
                                int nextleftWidth = visibleLeftWidth;
                                if (nextleftWidth > leftWidth) {
                                    nextleftWidth = visibleLeftWidth = leftWidth;
                                }
                                refreshLeftView();
                            }
                        }
                    }
                }
            } else {
                // During a flingTo animation only the sizes change. Enable flags, ancestors and
                // the designated children are skipped, and each size is clamped between 0 and its
                // full size. flingTo bounds the scroller so that the total movement equals the
                // distance to the target.
                if (scrollYDiff != 0) {
                    if (scrollYDiff > 0) {
                        //尝试让head减少
                        int nextVisibleHeadHeight = visibleHeadHeight;
                        if (nextVisibleHeadHeight > 0) {
                            visibleHeadHeight = nextVisibleHeadHeight - scrollYDiff;
                            if (visibleHeadHeight < 0) {
                                visibleHeadHeight = 0;
                            }
                            refreshHeadView();
                        } else {
                            //让foot扩大
                            int nextFootHeight = footHeight;
                            // The foot grows only if it has a measured height.
                            if (nextFootHeight > 0) {
                                visibleFootHeight = visibleFootHeight + scrollYDiff;
                                if (visibleFootHeight > nextFootHeight) {
                                    visibleFootHeight = nextFootHeight;
                                }
                                refreshFootView();
                            }
                        }
                    } else {
                        //尝试让foot减少
                        int nextFootHeight = visibleFootHeight;
                        if (nextFootHeight > 0) {
                            visibleFootHeight = nextFootHeight + scrollYDiff;
                            if (visibleFootHeight <= 0) {
                                visibleFootHeight = 0;
                            }
                            refreshFootView();
                        } else {
                            //让head扩大
                            int nextHeadHeight = headHeight;
                            if (nextHeadHeight > 0) {
                                visibleHeadHeight = visibleHeadHeight - scrollYDiff;
                                if (visibleHeadHeight > nextHeadHeight) {
                                    visibleHeadHeight = nextHeadHeight;
                                }
                                refreshHeadView();
                            }
                        }
                    }
                }
                if (scrollXDiff != 0) {
                    if (scrollXDiff > 0) {
                        //尝试让left减少
                        int nextVisibleLeftWidth = visibleLeftWidth;
                        if (nextVisibleLeftWidth > 0) {
                            visibleLeftWidth = nextVisibleLeftWidth - scrollXDiff;
                            if (visibleLeftWidth < 0) {
                                visibleLeftWidth = 0;
                            }
                            refreshLeftView();
                        } else {
                            //让right扩大
                            int nextRightWidth = rightWidth;
                            if (nextRightWidth > 0) {
                                visibleRightWidth = visibleRightWidth + scrollXDiff;
                                if (visibleRightWidth > nextRightWidth) {
                                    visibleRightWidth = nextRightWidth;
                                }
                                refreshRightView();
                            }
                        }
                    } else {
                        //尝试让right减少
                        int nextVisibleRightWidth = visibleRightWidth;
                        if (nextVisibleRightWidth > 0) {
                            visibleRightWidth = nextVisibleRightWidth + scrollXDiff;
                            if (visibleRightWidth <= 0) {
                                visibleRightWidth = 0;
                            }
                            refreshRightView();
                        } else {
                            //让left扩大
                            int nextLeftWidth = leftWidth;
                            if (nextLeftWidth > 0) {
                                visibleLeftWidth = visibleLeftWidth - scrollXDiff;
                                if (visibleLeftWidth > nextLeftWidth) {
                                    visibleLeftWidth = nextLeftWidth;
                                }
                                refreshLeftView();
                            }
                        }
                    }
                }
            }
            // postInvalidate schedules another draw, and the draw calls computeScroll again for
            // the next frame.
            postInvalidate();
            // On the last frame the state returns to idle and the flingTo marker is cleared, so
            // later free flings reach ancestors again.
            if (scroller.isFinished()) {
                state = STATE_IDLE;
                flinging = false;
            }
            lastScrollX = currX;
            lastScrollY = currY;
        } else {
            // Resets only a flywheel state, so a drag or nested state set since then is kept.
            if (state == STATE_FLYWHEEL_SCROLL) {
                state = STATE_IDLE;
            }
            flinging = false;
        }
    }

    public boolean isLeftViewEnable() {
        return leftViewEnable;
    }

    /**
     * These NestedScrollingChild methods forward to the helper, so ancestors see this layout as an
     * ordinary nested-scrolling child.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean isRightViewEnable() {
        return rightViewEnable;
    }

    /**
     * 刷新右View
     *
     * @param notify 是否需要回调接口
     */
    public void layoutRightView(boolean notify) {
        // Applies visibleRightWidth to the screen. It does nothing while the head, left or foot
        // view is open, so only one side moves the layout at a time. With style 0 the view stays
        // just past the right edge and the whole layout scrolls right by the visible width.
        // Otherwise only the view slides in from the edge. notify false skips the listener.
        if (rightView == null) {
            return;
        }
        if (visibleHeadHeight > 0 || visibleLeftWidth > 0 || visibleFootHeight > 0) {
            return;
        }
        if (rightPullStyle != 0) {
            rightView.setX(getWidth() - visibleRightWidth);
        } else {
            rightView.setX(getWidth());
            scrollTo(visibleRightWidth, 0);
        }
        if (notify && pullListener != null) {
            pullListener.onPullChanged(rightView, DIRECTION_RIGHT, visibleRightWidth, rightWidth, false);
        }
    }

    /**
     * 刷新头View
     */
    public void refreshHeadView() {
        // The refresh* methods are the notifying form of the layout* methods. Drag, fling,
        // scrollBy and open/close paths call them after each size change.
        layoutHeadView(true);
    }

    public int getFootHeight() {
        return footHeight;
    }

    public int getHeadHeight() {
        return headHeight;
    }

    public int getLeftWidth() {
        return leftWidth;
    }

    public int getRightWidth() {
        return rightWidth;
    }

    public int getVisibleFootHeight() {
        return visibleFootHeight;
    }

    public int getVisibleHeadHeight() {
        return visibleHeadHeight;
    }

    public int getVisibleLeftWidth() {
        return visibleLeftWidth;
    }

    public int getVisibleRightWidth() {
        return visibleRightWidth;
    }

    /**
     * 刷新左View
     */
    public void refreshLeftView() {
        layoutLeftView(true);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    /**
     * 刷新右View
     */
    public void refreshRightView() {
        layoutRightView(true);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    /**
     * Stops any running fling on a new touch. If at least one side is enabled and has a view, it
     * starts touch nested scrolling on the axes this layout can move on. It takes over the gesture
     * once decideDragState picks a pull direction. Returning true on MOVE sends the rest of the
     * gesture to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down cancels the OverScroller and any non-touch nested scroll of this layout and
            // of the designated children, so a touch catches a running fling.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            //停止NonTouch滑动
            stopNestedScroll(TYPE_NON_TOUCH);
            if (verticalNestScrollView != null) {
                ViewCompat.stopNestedScroll(verticalNestScrollView, TYPE_NON_TOUCH);
            }
            if (horizontalNestScrollView != null) {
                ViewCompat.stopNestedScroll(horizontalNestScrollView, TYPE_NON_TOUCH);
            }
        }
        // Without a usable side view the layout intercepts like a plain FrameLayout.
        if (!((headViewEnable && headView != null) || (footViewEnable && footView != null) || (rightViewEnable && rightView != null) || (leftViewEnable && leftView != null))) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastTouchRawX = event.getRawX();
                lastTouchRawY = event.getRawY();
                downTimeMillis = System.currentTimeMillis();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                // 1: 横向滚动轴, 2: 纵向滚动轴
                int axes = 0;
                if (canScrollHorizontally(-1) || canScrollHorizontally(1)) {
                    axes |= 1;
                }
                if (canScrollVertically(-1) || canScrollVertically(1)) {
                    axes |= 2;
                }
                startNestedScroll(axes, TYPE_TOUCH);
                break;
            case MotionEvent.ACTION_UP:
                stopNestedScroll(TYPE_TOUCH);
                break;
            case MotionEvent.ACTION_MOVE:
                // With isIntercept true, decideDragState does not let a cross-axis move take over
                // from an already open view, so nested children keep such gestures.
                decideDragState(event, true);
                return state == STATE_PULLING_HEAD_VIEW || state == STATE_PULLING_FOOT_VIEW ||
                        state == STATE_PULLING_RIGHT_VIEW || state == STATE_PULLING_LEFT_VIEW;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * After each layout, a posted task re-reads each side view's size once the current layout pass
     * is done. When a size has changed, the listener may adjust that side's visible size. Then the
     * stored size is replaced and the view is placed again without notifying.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        post(new Runnable() {
            @Override
            public void run() {
                if (headView != null) {
                    int headHeight = headView.getHeight();
                    if (PullFrameLayout.this.headHeight != headHeight) {
                        // adjustOffset receives the old size before the field is overwritten, and
                        // its result replaces the visible size without clamping.
                        if (extraViewSizeChangeListener != null) {
                            visibleHeadHeight = extraViewSizeChangeListener.adjustOffset(DIRECTION_HEAD, visibleHeadHeight, PullFrameLayout.this.headHeight, headHeight);
                        }
                        PullFrameLayout.this.headHeight = headHeight;
                        layoutHeadView(false);
                    }
                }
                if (footView != null) {
                    int newHeight = footView.getHeight();
                    if (PullFrameLayout.this.footHeight != newHeight) {
                        if (extraViewSizeChangeListener != null) {
                            visibleFootHeight = extraViewSizeChangeListener.adjustOffset(DIRECTION_FOOT, visibleFootHeight, PullFrameLayout.this.footHeight, newHeight);
                        }
                        footHeight = newHeight;
                        layoutFootView(false);
                    }
                }
                if (leftView != null) {
                    int newWidth = leftView.getWidth();
                    if (leftWidth != newWidth) {
                        if (extraViewSizeChangeListener != null) {
                            visibleLeftWidth = extraViewSizeChangeListener.adjustOffset(DIRECTION_LEFT, visibleLeftWidth, leftWidth, newWidth);
                        }
                        leftWidth = newWidth;
                        layoutLeftView(false);
                    }
                }
                if (rightView != null) {
                    int newWidth = rightView.getWidth();
                    if (rightWidth != newWidth) {
                        if (extraViewSizeChangeListener != null) {
                            visibleRightWidth = extraViewSizeChangeListener.adjustOffset(DIRECTION_RIGHT, visibleRightWidth, rightWidth, newWidth);
                        }
                        rightWidth = newWidth;
                        layoutRightView(false);
                    }
                }
            }
        });
    }

    /**
     * A target implementing NestedScrollingChild2 is left to handle its own fling. For any other
     * target the layout starts its own fling with the same velocity and reports it as consumed.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (!lastNestedScrollEvent.equals("onNestedFling")) {
            lastNestedScrollEvent = "onNestedFling";
        }
        if (target instanceof NestedScrollingChild2) {
            return false;
        } else {
            flingWithVelocity(velocityX, velocityY);
            return true;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Never consumes a fling before the child does.
        if (!lastNestedScrollEvent.equals("onNestedPreFling")) {
            lastNestedScrollEvent = "onNestedPreFling";
        }
        if (target instanceof NestedScrollingChild2) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * The untyped NestedScrollingParent callbacks below forward to their typed versions with
     * TYPE_TOUCH.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (!lastNestedScrollEvent.equals("onNestedPreScroll")) {
            lastNestedScrollEvent = "onNestedPreScroll";
        }
        onNestedPreScroll(target, dx, dy, consumed, TYPE_TOUCH);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (!lastNestedScrollEvent.equals("onNestedScroll")) {
            lastNestedScrollEvent = "onNestedScroll";
        }
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, TYPE_TOUCH);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        if (!lastNestedScrollEvent.equals("onNestedScrollAccepted")) {
            lastNestedScrollEvent = "onNestedScrollAccepted";
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (!lastNestedScrollEvent.equals("onStartNestedScroll")) {
            lastNestedScrollEvent = "onStartNestedScroll";
        }
        return onStartNestedScroll(child, target, nestedScrollAxes, TYPE_TOUCH);
    }

    @Override
    public void onStopNestedScroll(View child) {
        if (!lastNestedScrollEvent.equals("onStopNestedScroll")) {
            lastNestedScrollEvent = "onStopNestedScroll";
        }
        onStopNestedScroll(child, TYPE_TOUCH);
    }

    /**
     * Handles the gesture once this layout owns it. DOWN records the start and begins nested
     * scrolling. MOVE turns raw finger steps into visible sizes for the side being pulled. UP and
     * CANCEL settle or fling and reset the state. It always returns true, so this layout keeps
     * receiving the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean processed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastTouchRawX = event.getRawX();
                lastTouchRawY = event.getRawY();
                downTimeMillis = System.currentTimeMillis();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                // 1: 横向滚动轴, 2: 纵向滚动轴
                int axes = 0;
                if (canScrollHorizontally(-1) || canScrollHorizontally(1)) {
                    axes |= 1;
                }
                if (canScrollVertically(-1) || canScrollVertically(1)) {
                    axes |= 2;
                }
                startNestedScroll(axes, TYPE_TOUCH);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopNestedScroll(TYPE_TOUCH);
                velocityTracker.addMovement(event);
                if (state == STATE_PULLING_HEAD_VIEW) {
                    // A view pulled to or past full size is snapped open, and one pushed back to
                    // zero is closed, both without animation, before the velocity step runs.
                    if (visibleHeadHeight >= headHeight) {
                        openView(DIRECTION_HEAD);
                    } else if (visibleHeadHeight <= 0) {
                        closeAll();
                    }
                    // Velocity is in pixels per second, capped at the system maximum. Its sign is
                    // flipped for flingWithVelocity because computeScroll treats positive steps as
                    // content moving up or left, the opposite of finger motion.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    if (fullMovingAfterSlid) {
                        settleAfterRelease();
                    } else {
                        flingWithVelocity(0, -velocityTracker.getYVelocity());
                    }
                    if (pullListener != null) {
                        pullListener.onPullChanged(headView, DIRECTION_HEAD, visibleHeadHeight, headHeight, true);
                    }
                } else if (state == STATE_PULLING_FOOT_VIEW) {
                    if (visibleFootHeight >= footHeight) {
                        openView(DIRECTION_FOOT);
                    } else if (visibleFootHeight <= 0) {
                        closeAll();
                    }
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    if (fullMovingAfterSlid) {
                        settleAfterRelease();
                    } else {
                        flingWithVelocity(0, -velocityTracker.getYVelocity());
                    }
                    if (pullListener != null) {
                        pullListener.onPullChanged(footView, DIRECTION_FOOT, visibleFootHeight, footHeight, true);
                    }
                } else if (state == STATE_PULLING_LEFT_VIEW) {
                    if (visibleLeftWidth >= leftWidth) {
                        openView(DIRECTION_LEFT);
                    } else if (visibleLeftWidth <= 0) {
                        closeAll();
                    }
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    if (fullMovingAfterSlid) {
                        settleAfterRelease();
                    } else {
                        flingWithVelocity(-velocityTracker.getXVelocity(), 0);
                    }
                    if (pullListener != null) {
                        pullListener.onPullChanged(leftView, DIRECTION_LEFT, visibleLeftWidth, leftWidth, true);
                    }
                } else if (state == STATE_PULLING_RIGHT_VIEW) {
                    if (visibleRightWidth >= rightWidth) {
                        openView(DIRECTION_RIGHT);
                    } else if (visibleRightWidth <= 0) {
                        closeAll();
                    }
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    if (fullMovingAfterSlid) {
                        settleAfterRelease();
                    } else {
                        flingWithVelocity(-velocityTracker.getXVelocity(), 0);
                    }
                    if (pullListener != null) {
                        pullListener.onPullChanged(rightView, DIRECTION_RIGHT, visibleRightWidth, rightWidth, true);
                    }
                }
                // Every release returns to idle and clears the tracker, whichever branch ran.
                state = STATE_IDLE;
                velocityTracker.clear();
                // A release within 500 ms of the down and less than 50 px from it counts as a tap.
                // Example: 30 px right and 40 px down is exactly 50 px, which is not below 50, so
                // no click is performed.
                if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - downTimeMillis <= 500) {
                    double moveDistance = Math.sqrt((event.getRawX() - downRawX) * (event.getRawX() - downRawX) + (event.getRawY() - downRawY) * (event.getRawY() - downRawY));
                    if ((int) moveDistance < 50) {
                        performClick();
                    }
                }
                processed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy and dx are totals from the down point and are handed to the calculators.
                // moveYDiff and moveXDiff are the steps since the previous event.
                float dy = event.getRawY() - downRawY;
                int moveYDiff = (int) (event.getRawY() - lastTouchRawY);
                float dx = event.getRawX() - downRawX;
                int moveXDiff = (int) (event.getRawX() - lastTouchRawX);
                int[] consumed = new int[]{0, 0};
                boolean scroll = false;
                // Only the vertical step is offered to ancestors, negated into scroll convention.
                // scroll becomes true only if they took part of it. consumed is also in scroll
                // convention, so adding it removes the taken part from the finger step. Example:
                // finger 10 px down gives -10. If the ancestor takes -4, moveYDiff becomes 6.
                if (dispatchNestedPreScroll(0, -moveYDiff, consumed, null, TYPE_TOUCH)) {
                    moveXDiff += consumed[0];
                    moveYDiff += consumed[1];
                    scroll = true;
                }
                // The direction is chosen once per gesture. After that the same side stays pulled
                // until release.
                if (state == STATE_IDLE) {
                    decideDragState(event, false);
                }
                if (state == STATE_PULLING_HEAD_VIEW || state == STATE_PULLING_FOOT_VIEW ||
                        state == STATE_PULLING_RIGHT_VIEW || state == STATE_PULLING_LEFT_VIEW) {
                    if (state == STATE_PULLING_HEAD_VIEW || state == STATE_PULLING_FOOT_VIEW) {
                        if (moveYDiff != 0) {
                            if (state == STATE_PULLING_HEAD_VIEW) {
                                // The calculator returns the new head size. With no ancestor
                                // involved the head just follows. With one involved and the head
                                // at or past full size, the head is held at full size and the
                                // overshoot goes on to the ancestor. Example: headHeight 200 and a
                                // result of 215 leave the head at 200 and pass 15 px on.
                                visibleHeadHeight = headScrollCalculator.computeOverScroll(dy, moveYDiff, visibleHeadHeight, headHeight);
                                if (!(scroll || hasNestedScrollingParent(TYPE_TOUCH)) || visibleHeadHeight < headHeight) {
                                    moveYDiff = 0;
                                } else {
                                    moveYDiff = visibleHeadHeight - headHeight;
                                    visibleHeadHeight = headHeight;
                                }
                                refreshHeadView();
                            } else {
                                visibleFootHeight = footScrollCalculator.computeOverScroll(dy, moveYDiff, visibleFootHeight, footHeight);
                                if ((scroll || hasNestedScrollingParent(TYPE_TOUCH)) && visibleFootHeight >= footHeight) {
                                    moveYDiff = visibleFootHeight - footHeight;
                                    visibleFootHeight = footHeight;
                                }
                                refreshFootView();
                            }
                            // The leftover is reported to ancestors as unconsumed scroll, with its
                            // sign turned back into scroll convention.
                            dispatchNestedScroll(0, 0, 0, -moveYDiff, null, TYPE_TOUCH);
                        }
                    } else {
                        if (moveXDiff != 0) {
                            if (state == STATE_PULLING_LEFT_VIEW) {
                                visibleLeftWidth = leftScrollCalculator.computeOverScroll(dx, moveXDiff, visibleLeftWidth, leftWidth);
                                if (!(scroll || hasNestedScrollingParent(TYPE_TOUCH)) || visibleLeftWidth < leftWidth) {
                                    moveXDiff = 0;
                                } else {
                                    moveXDiff = visibleLeftWidth - leftWidth;
                                    visibleLeftWidth = leftWidth;
                                }
                                refreshLeftView();
                            } else {
                                visibleRightWidth = rightScrollCalculator.computeOverScroll(dx, moveXDiff, visibleRightWidth, rightWidth);
                                if ((scroll || hasNestedScrollingParent(TYPE_TOUCH)) && visibleRightWidth >= rightWidth) {
                                    moveXDiff = visibleRightWidth - rightWidth;
                                    visibleRightWidth = rightWidth;
                                }
                                refreshRightView();
                            }
                            dispatchNestedScroll(0, 0, -moveXDiff, 0, null, TYPE_TOUCH);
                        }
                    }
                }
                // Updated after every MOVE, including ones that pulled nothing, so the next step
                // is measured from this point.
                lastTouchRawX = event.getRawX();
                lastTouchRawY = event.getRawY();
                break;
        }
        // UP and CANCEL add their event before reading the velocity. Every other action is added
        // here.
        if (!processed) {
            velocityTracker.addMovement(event);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Overrides View.scrollBy so programmatic scrolling moves the side views and the designated
     * child instead of this layout's own scroll offset. On each axis it first closes an open view,
     * then scrolls the child, then opens the opposite view up to its full size. Whenever a side
     * view changes, the running fling and the children's non-touch nested scrolls are stopped.
     * Positive x closes the left view or opens the right one.
     */
    @Override
    public void scrollBy(int x, int y) {
        if (x != 0) {
            if (x > 0) {
                //右移
                if (leftViewEnable && visibleLeftWidth > 0) {
                    scroller.forceFinished(true);
                    if (verticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(verticalNestScrollView, TYPE_NON_TOUCH);
                    }
                    if (horizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(horizontalNestScrollView, TYPE_NON_TOUCH);
                    }
                    // Example: left view 10 visible and x = 25 gives -15, so the extra 15 px go to
                    // the child and the left view ends at 0.
                    visibleLeftWidth -= x;
                    if (visibleLeftWidth < 0) {
                        //消耗多余的数据
                        scrollChildBy(-visibleLeftWidth, 0);
                        visibleLeftWidth = 0;
                    }
                    refreshLeftView();
                } else if (!scrollChildBy(x, 0)) {
                    if (rightViewEnable) {
                        scroller.forceFinished(true);
                        if (verticalNestScrollView != null) {
                            ViewCompat.stopNestedScroll(verticalNestScrollView, TYPE_NON_TOUCH);
                        }
                        if (horizontalNestScrollView != null) {
                            ViewCompat.stopNestedScroll(horizontalNestScrollView, TYPE_NON_TOUCH);
                        }
                        visibleRightWidth += x;
                        if (visibleRightWidth > rightWidth) {
                            visibleRightWidth = rightWidth;
                        }
                        refreshRightView();
                    }
                }
            } else {
                //左移
                if (rightViewEnable && visibleRightWidth > 0) {
                    scroller.forceFinished(true);
                    if (verticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(verticalNestScrollView, TYPE_NON_TOUCH);
                    }
                    if (horizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(horizontalNestScrollView, TYPE_NON_TOUCH);
                    }
                    visibleRightWidth += x;
                    if (visibleRightWidth <= 0) {
                        //消耗多余的数据
                        scrollChildBy(visibleRightWidth, 0);
                        visibleRightWidth = 0;
                    }
                    refreshRightView();
                } else if (!scrollChildBy(x, 0)) {
                    if (leftViewEnable) {
                        scroller.forceFinished(true);
                        if (verticalNestScrollView != null) {
                            ViewCompat.stopNestedScroll(verticalNestScrollView, TYPE_NON_TOUCH);
                        }
                        if (horizontalNestScrollView != null) {
                            ViewCompat.stopNestedScroll(horizontalNestScrollView, TYPE_NON_TOUCH);
                        }
                        visibleLeftWidth -= x;
                        if (visibleLeftWidth > leftWidth) {
                            visibleLeftWidth = leftWidth;
                        }
                        refreshLeftView();
                    }
                }
            }
        }
        // Positive y closes the head or opens the foot. Negative y closes the foot or opens the
        // head.
        if (y != 0) {
            if (y > 0) {
                if (headViewEnable && visibleHeadHeight > 0) {
                    scroller.forceFinished(true);
                    if (verticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(verticalNestScrollView, TYPE_NON_TOUCH);
                    }
                    if (horizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(horizontalNestScrollView, TYPE_NON_TOUCH);
                    }
                    // Any part of the step beyond the open head height scrolls the child, in the
                    // same way as the horizontal case.
                    visibleHeadHeight -= y;
                    int nextVisibleHeadHeight = visibleHeadHeight;
                    if (nextVisibleHeadHeight < 0) {
                        visibleHeadHeight = 0;
                        scrollChildBy(0, -nextVisibleHeadHeight);
                    }
                    refreshHeadView();
                } else if (!scrollChildBy(0, y)) {
                    //上拉
                    if (footViewEnable) {
                        scroller.forceFinished(true);
                        if (verticalNestScrollView != null) {
                            ViewCompat.stopNestedScroll(verticalNestScrollView, TYPE_NON_TOUCH);
                        }
                        if (horizontalNestScrollView != null) {
                            ViewCompat.stopNestedScroll(horizontalNestScrollView, TYPE_NON_TOUCH);
                        }
                        visibleFootHeight += y;
                        if (visibleFootHeight > footHeight) {
                            visibleFootHeight = footHeight;
                        }
                        refreshFootView();
                    }
                }
            } else {
                // The foot closes by adding the negative step. A negative leftover is passed to
                // the child.
                if (footViewEnable && visibleFootHeight > 0) {
                    scroller.forceFinished(true);
                    if (verticalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(verticalNestScrollView, TYPE_NON_TOUCH);
                    }
                    if (horizontalNestScrollView != null) {
                        ViewCompat.stopNestedScroll(horizontalNestScrollView, TYPE_NON_TOUCH);
                    }
                    visibleFootHeight += y;
                    int nextFootHeight = visibleFootHeight;
                    if (nextFootHeight <= 0) {
                        visibleFootHeight = 0;
                        scrollChildBy(0, nextFootHeight);
                    }
                    refreshFootView();
                } else if (!scrollChildBy(0, y)) {
                    //下拉
                    if (headViewEnable) {
                        scroller.forceFinished(true);
                        if (verticalNestScrollView != null) {
                            ViewCompat.stopNestedScroll(verticalNestScrollView, TYPE_NON_TOUCH);
                        }
                        if (horizontalNestScrollView != null) {
                            ViewCompat.stopNestedScroll(horizontalNestScrollView, TYPE_NON_TOUCH);
                        }
                        // Subtracting the negative step opens the head, up to headHeight.
                        visibleHeadHeight -= y;
                        if (visibleHeadHeight > headHeight) {
                            visibleHeadHeight = headHeight;
                        }
                        refreshHeadView();
                    }
                }
            }
        }
        postInvalidate();
    }

    /**
     * 设置是否允许把滑动参数传递给嵌套滚动控件
     *
     * @param enable 默认是true
     */
    public void setDispatchFillingToChildEnable(boolean enable) {
        // When false, scrollChildBy never scrolls the designated children. Leftover fling or
        // scrollBy movement then goes straight to the opposite side view, and the remainder of a
        // shrink is dropped.
        dispatchFillingToChild = enable;
    }

    /**
     * 设置当头、脚、左、右View大小改变时的调整策略
     */
    public void setExtraViewSizeChangeListener(ExtraViewSizeChangeListener listener) {
        extraViewSizeChangeListener = listener;
    }

    /**
     * 设置是否允许惯性滚动
     */
    public void setFilingEnable(boolean isEnabled) {
        // Only affects flingWithVelocity. Animated opens and closes through flingTo still run.
        this.flingEnable = isEnabled;
    }

    /**
     * 设置底部布局
     */
    public void setFootView(@LayoutRes int resId) {
        // Inflated against this layout so it gets matching LayoutParams, but not attached.
        // setFootView(View) adds it.
        setFootView(LayoutInflater.from(context).inflate(resId, this, false));
    }

    /**
     * 设置脚View是否允许拉出，允许拉出的时候View隐藏在底部；
     */
    public void setFootViewEnable(boolean footViewEnable) {
        this.footViewEnable = footViewEnable;
    }

    /**
     * 默认是false，手指抬起时按速度惯性滚动；为true时则根据速度和位置以动画打开或关闭View
     */
    public void setFullMovingAfterSlid(boolean fullMovingAfterSlid) {
        this.fullMovingAfterSlid = fullMovingAfterSlid;
    }

    /**
     * 设置头布局
     */
    public void setHeadView(@LayoutRes int resId) {
        setHeadView(LayoutInflater.from(context).inflate(resId, this, false));
    }

    /**
     * 设置头部View是否允许拉出，允许拉出的时候View隐藏在顶部;
     */
    public void setHeadViewEnable(boolean headViewEnable) {
        this.headViewEnable = headViewEnable;
    }

    /**
     * 设置横向滚动状态由哪个控件拦截
     */
    public void setHorizontalNestScrollView(View horizontalNestScrollView) {
        // Setting a new view turns nested scrolling on for it when it is off. Before Lollipop this
        // happens only for views implementing NestedScrollingChild. Setting the same view again
        // does nothing, and the previous view is left as it was.
        if (this.horizontalNestScrollView == horizontalNestScrollView) {
            return;
        }
        this.horizontalNestScrollView = horizontalNestScrollView;
        if (null != horizontalNestScrollView && !ViewCompat.isNestedScrollingEnabled(horizontalNestScrollView)) {
            if (isPreLollipop) {
                if (horizontalNestScrollView instanceof NestedScrollingChild) {
                    ViewCompat.setNestedScrollingEnabled(horizontalNestScrollView, true);
                }
            } else {
                ViewCompat.setNestedScrollingEnabled((horizontalNestScrollView), true);
            }
        }
    }

    /**
     * 设置左View
     */
    public void setLeftView(@LayoutRes int resId) {
        setLeftView(LayoutInflater.from(context).inflate(resId, this, false));
    }

    /**
     * 设置左View是否允许拉出
     */
    public void setLeftViewEnable(boolean leftViewEnable) {
        this.leftViewEnable = leftViewEnable;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Controls whether this layout, as a nested-scrolling child, passes movement to its own
        // ancestors.
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    public void setOnPullListener(PullListener pullListener) {
        this.pullListener = pullListener;
    }

    /**
     * 设置拉到边界时允许溢出的范围
     *
     * @param overScrollSize overScrollSize
     */
    public void setOverScrollSize(int overScrollSize) {
        // Read by the default calculators on every call, so a change takes effect on the next
        // move.
        this.overScrollSize = overScrollSize;
    }

    public void setPullDownEnable(boolean enable) {
        // The setPull* methods are named for the finger direction: pulling down opens the head.
        setHeadViewEnable(enable);
    }

    public void setPullLeftEnable(boolean enable) {
        // Pulling left reveals the right view.
        setRightViewEnable(enable);
    }

    public void setPullRightEnable(boolean enable) {
        // Pulling right reveals the left view.
        setLeftViewEnable(enable);
    }

    /**
     * 方便快速设置四个View的拉出方式
     */
    public void setPullStyle(int pullStyle) {
        // Sets all four sides at once. Views already open are not moved again until their next
        // layout call.
        rightPullStyle = leftPullStyle = footPullStyle = headPullStyle = pullStyle;
    }

    public void setPullUpEnable(boolean enable) {
        setFootViewEnable(enable);
    }

    public void setRightView(@LayoutRes int resId) {
        setRightView(LayoutInflater.from(context).inflate(resId, this, false));
    }

    public void setRightViewEnable(boolean rightViewEnable) {
        this.rightViewEnable = rightViewEnable;
    }

    /**
     * 设置纵向滚动状态由哪个控件拦截
     */
    public void setVerticalNestScrollView(View verticalNestScrollView) {
        if (this.verticalNestScrollView == verticalNestScrollView) {
            return;
        }
        this.verticalNestScrollView = verticalNestScrollView;
        if (null != verticalNestScrollView && !ViewCompat.isNestedScrollingEnabled(verticalNestScrollView)) {
            if (isPreLollipop) {
                if (verticalNestScrollView instanceof NestedScrollingChild) {
                    ViewCompat.setNestedScrollingEnabled((verticalNestScrollView), true);
                }
            } else {
                ViewCompat.setNestedScrollingEnabled((verticalNestScrollView), true);
            }
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public void addView(View child, int index) {
        // Reindexed so content children stay ahead of the side views. It then reaches the main
        // addView(View, int, LayoutParams), where side-view detection runs.
        super.addView(child, resolveChildIndex(child, index));
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, resolveChildIndex(child, index), params, preventRequestLayout);
    }

    public void layoutFootView(boolean notify) {
        // Style 0 keeps the foot just below the bottom edge and scrolls the layout down by the
        // visible height. Other styles slide only the foot up from the bottom. It is skipped while
        // the head, left or right view is open.
        if (footView == null) {
            return;
        }
        if (visibleHeadHeight > 0 || visibleLeftWidth > 0 || visibleRightWidth > 0) {
            return;
        }
        if (footPullStyle != 0) {
            footView.setY(getHeight() - visibleFootHeight);
        } else {
            footView.setY(getHeight());
            scrollTo(0, visibleFootHeight);
        }
        if (notify && pullListener != null) {
            pullListener.onPullChanged(footView, DIRECTION_FOOT, visibleFootHeight, footHeight, false);
        }
    }

    public void layoutHeadView(boolean notify) {
        // Style 0 keeps the head just above the top and scrolls the layout to -visibleHeadHeight.
        // Other styles place only the head at visibleHeadHeight - headHeight. Example: headHeight
        // 200 with 80 visible puts the head at y = -120.
        if (headView == null) {
            return;
        }
        if (visibleRightWidth > 0 || visibleLeftWidth > 0 || visibleFootHeight > 0) {
            return;
        }
        if (headPullStyle != 0) {
            headView.setY(visibleHeadHeight - headHeight);
        } else {
            headView.setY(-headHeight);
            scrollTo(0, -visibleHeadHeight);
        }
        if (notify && pullListener != null) {
            pullListener.onPullChanged(headView, DIRECTION_HEAD, visibleHeadHeight, headHeight, false);
        }
    }

    public void layoutLeftView(boolean notify) {
        // Left-side counterpart of layoutHeadView on the x axis. Style 0 scrolls the layout to
        // -visibleLeftWidth; other styles place the view at visibleLeftWidth - leftWidth.
        if (leftView == null) {
            return;
        }
        if (visibleHeadHeight > 0 || visibleRightWidth > 0 || visibleFootHeight > 0) {
            return;
        }
        if (leftPullStyle != 0) {
            leftView.setX(visibleLeftWidth - leftWidth);
        } else {
            leftView.setX(-leftWidth);
            scrollTo(-visibleLeftWidth, 0);
        }
        if (notify && pullListener != null) {
            pullListener.onPullChanged(leftView, DIRECTION_LEFT, visibleLeftWidth, leftWidth, false);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        // Builds default params with the given size and goes through the main addView, so the same
        // side-view detection applies.
        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        addView(child, -1, layoutParams);
    }

    /**
     * Removes any previous foot and sets footHeight to 0, so the posted check in onLayout measures
     * the new one. Because the new view is stored before addView, resolveChildIndex sees it as a
     * side view and appends it after the content.
     */
    public void setFootView(View footView) {
        if (this.footView != null) {
            removeView(this.footView);
            footHeight = 0;
        }
        if (footView == null) {
            return;
        }
        this.footView = footView;
        addView(this.footView);
    }

    public void setHeadView(View headView) {
        // Same replacement rules as setFootView, for the head.
        if (this.headView != null) {
            removeView(this.headView);
            headHeight = 0;
        }
        if (headView == null) {
            return;
        }
        this.headView = headView;
        addView(this.headView);
    }

    /**
     * 设置左View
     */
    public void setLeftView(View leftView) {
        // Same replacement rules as setFootView, for the left view.
        if (this.leftView != null) {
            removeView(this.leftView);
            leftWidth = 0;
        }
        if (leftView == null) {
            return;
        }
        this.leftView = leftView;
        addView(this.leftView);
    }

    public void setRightView(View rightView) {
        // Same replacement rules as setFootView, for the right view.
        if (this.rightView != null) {
            removeView(this.rightView);
            rightWidth = 0;
        }
        if (rightView == null) {
            return;
        }
        this.rightView = rightView;
        addView(this.rightView);
    }

    /**
     * 重新设置一次所有的子控件
     *
     * @param fullSize 是否减去已展示的头、脚、左、右View所占的部分
     */
    public void resizeChildren(boolean fullSize) {
        // Applies resizeChild to every child. Side views are skipped inside it.
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            resizeChild(fullSize, getChildAt(index));
        }
    }

    /**
     * 把传入的 View添加到内容View中
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Index -1 means append. The main overload turns it into the slot just before the side
        // views.
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Main add path. A child that is not already a side view becomes the head, foot, left or
        // right view when its id equals the id resource of that name in the app package, or its
        // content description is that name. The params are applied first because setXView re-adds
        // the child through addView(View), which keeps the child's current params.
        if (child != headView && child != footView && child != leftView && child != rightView) {
            if (child.getId() == context.getResources().getIdentifier("head_view", "id", context.getPackageName())
                    || (child.getContentDescription() != null &&
                    "head_view".contentEquals(child.getContentDescription()))) {
                //id或contentDescription为head_view时作为头View
                child.setLayoutParams(params);
                setHeadView(child);
                return;
            } else if (child.getId() == context.getResources().getIdentifier("foot_view", "id", context.getPackageName())
                    || (child.getContentDescription() != null &&
                    "foot_view".contentEquals(child.getContentDescription()))) {
                //id或contentDescription为foot_view时作为脚View
                child.setLayoutParams(params);
                setFootView(child);
                return;
            } else if (child.getId() == context.getResources().getIdentifier("left_view", "id", context.getPackageName())
                    || (child.getContentDescription() != null &&
                    "left_view".contentEquals(child.getContentDescription()))) {
                child.setLayoutParams(params);
                setLeftView(child);
                return;
            } else if (child.getId() == context.getResources().getIdentifier("right_view", "id", context.getPackageName())
                    || (child.getContentDescription() != null &&
                    "right_view".contentEquals(child.getContentDescription()))) {
                //id或contentDescription为right_view时作为右View
                child.setLayoutParams(params);
                setRightView(child);
                return;
            }
        }
        super.addView(child, resolveChildIndex(child, index), params);
    }

    /**
     * 脚View是否允许拉出
     */
    public boolean isFootViewEnable() {
        return footViewEnable;
    }

    /**
     * Keeps side views after the content children. For a content child, an index past the content
     * is shifted back by the number of side views and clamped to the range from 0 to the content
     * count. Example: 3 content children and 2 side views, and index -1 becomes 5, then 5 - 2 = 3,
     * just after the content. A side view skips the subtraction and keeps its index.
     */
    private int resolveChildIndex(View child, int index) {
        int childCount = getChildCount();
        if (index == -1) {
            index = childCount;
        }
        //插入前需要把头,脚,左,右View先过滤掉
        int specialChildCount = 0;
        if (child != headView && child != footView && child != leftView && child != rightView) {
            if (headView != null) {
                specialChildCount++;
            }
            if (footView != null) {
                specialChildCount++;
            }
            if (leftView != null) {
                specialChildCount++;
            }
            if (rightView != null) {
                specialChildCount++;
            }
        }
        int normalChildCount = childCount - specialChildCount;
        if (index > normalChildCount) {
            index -= specialChildCount;
            if (index > normalChildCount) {
                index = normalChildCount;
            } else if (index < 0) {
                index = 0;
            }
        }
        return index;
    }

    /**
     * Side views are skipped. With fullSize the child gets the layout size minus its margins and
     * minus the visible part of each side whose style is 0. Otherwise it gets the layout size
     * minus its margins. Example: width 1080, a style-0 left view with 200 px open and zero
     * margins give a width of 880.
     */
    public void resizeChild(boolean fullSize, View child) {
        if (child == headView || child == footView || child == leftView || child == rightView) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int dy = headPullStyle == 0 ? visibleHeadHeight : 0;
        int dfy = footPullStyle == 0 ? visibleFootHeight : 0;
        int dlx = leftPullStyle == 0 ? visibleLeftWidth : 0;
        int drx = rightPullStyle == 0 ? visibleRightWidth : 0;

        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
        int topMargin = layoutParams.topMargin;
        int bottomMargin = layoutParams.bottomMargin;
        int leftParams = layoutParams.leftMargin;
        int rightParams = layoutParams.rightMargin;
        if (fullSize) {
            layoutParams.width = width - dlx - drx - leftParams - rightParams;
            layoutParams.height = height - dy - dfy - topMargin - bottomMargin;
        } else {
            layoutParams.width = width - leftParams - rightParams;
            layoutParams.height = height - topMargin - bottomMargin;
        }
        child.setLayoutParams(layoutParams);
    }

    /**
     * 刷新脚View
     */
    public void refreshFootView() {
        layoutFootView(true);
    }

    /**
     * Animates one side's visible size to targetY. It starts the OverScroller at 0,0 with a fixed
     * speed and bounds equal to the distance to travel, which caps where the fling stops. Signs
     * match computeScroll: positive steps close the head and left view and open the foot and right
     * view. Negative targets are ignored.
     */
    private void flingTo(int direction, int targetY) {
        if (targetY < 0) {
            return;
        }
        // The reset and the flinging flag make computeScroll use its size-only branch and measure
        // steps from 0.
        lastScrollX = lastScrollY = 0;
        flinging = true;
        int startX = 0, startY = 0, velocityX = 0, velocityY = 0, minY = 0, maxY = 0, minX = 0, maxX = 0;
        switch (direction) {
            case DIRECTION_LEFT:
                // Closing a left view needs positive x steps, so maxX is the distance to close.
                // Opening needs negative steps, so minX is the negative distance to open, capped
                // by leftWidth.
                if (visibleLeftWidth > targetY) {
                    velocityX = FLING_VELOCITY;
                    maxX = visibleLeftWidth - targetY;
                } else {
                    velocityX = -FLING_VELOCITY;
                    minX = visibleLeftWidth - (targetY > leftWidth ? leftWidth : targetY);
                }
                break;
            case DIRECTION_HEAD:
                // Example: head at 50 opening to 200 gives velocityY -5000 and minY -150.
                // computeScroll adds each negative step to the head, so the head reaches 200 when
                // the scroller reaches -150.
                if (visibleHeadHeight > targetY) {
                    velocityY = FLING_VELOCITY;
                    maxY = visibleHeadHeight - targetY;
                } else {
                    velocityY = -FLING_VELOCITY;
                    minY = visibleHeadHeight - (targetY > headHeight ? headHeight : targetY);
                }
                break;
            case DIRECTION_RIGHT:
                // The right view opens with positive x steps, so its bounds mirror the left case.
                if (visibleRightWidth > targetY) {
                    velocityX = -FLING_VELOCITY;
                    minX = targetY - visibleRightWidth;
                } else {
                    velocityX = FLING_VELOCITY;
                    maxX = (targetY > rightWidth ? rightWidth : targetY) - visibleRightWidth;
                }
                break;
            case DIRECTION_FOOT:
                // The foot opens with positive y steps, so its bounds mirror the head case.
                if (visibleFootHeight > targetY) {
                    velocityY = -FLING_VELOCITY;
                    minY = targetY - visibleFootHeight;
                } else {
                    velocityY = FLING_VELOCITY;
                    maxY = (targetY > footHeight ? footHeight : targetY) - visibleFootHeight;
                }
                break;
            default:
                break;
        }
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        postInvalidate();
    }

    public void openView(int direction) {
        // Opens to full size at once and notifies, with no animation.
        openView(direction, false);
    }

    /**
     * Passes leftover movement to a designated child when dispatch is enabled, the child has
     * nested scrolling on and it can still scroll that way. It returns whether it did, so callers
     * fall back to resizing the opposite side view. Vertical is tried first, and at most one child
     * scrolls per call.
     */
    private boolean scrollChildBy(int xDiff, int yDiff) {
        if (!dispatchFillingToChild) {
            return false;
        }
        // A vertical AbsListView is moved with smoothScrollBy, and other views with scrollBy.
        if (yDiff != 0 && verticalNestScrollView != null
                && verticalNestScrollView.canScrollVertically(yDiff) && ViewCompat.isNestedScrollingEnabled(verticalNestScrollView)) {
            //滚动child
            if (verticalNestScrollView instanceof AbsListView) {
                ((AbsListView) verticalNestScrollView).smoothScrollBy(yDiff, 0);
            } else {
                verticalNestScrollView.scrollBy(0, yDiff);
            }
            return true;
        }
        if (xDiff != 0 && horizontalNestScrollView != null
                && horizontalNestScrollView.canScrollHorizontally(xDiff) && ViewCompat.isNestedScrollingEnabled(horizontalNestScrollView)) {
            if (horizontalNestScrollView instanceof AbsListView) {
                ((AbsListView) horizontalNestScrollView).smoothScrollBy(xDiff, 0);
            } else {
                horizontalNestScrollView.scrollBy(xDiff, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * onNestedScrollAccepted(child, target, axes, type)
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        if (!lastNestedScrollEvent.equals("onNestedScrollAccepted2")) {
            lastNestedScrollEvent = "onNestedScrollAccepted2";
        }
    }

    /**
     * stopNestedScroll(type)
     */
    @Override
    public void stopNestedScroll(int type) {
        getScrollingChildHelper().stopNestedScroll(type);
    }

    public void openView(int direction, boolean smoothScroller) {
        // A target of -1 means fully open.
        openViewTo(direction, -1, smoothScroller);
    }

    /**
     * 打开指定方向的View(其它已打开的View会先关闭)
     *
     * @param direction      方向
     * @param targetlocation 打开的位置,如果为负数或者大于最大值则会使用默认的大小
     * @param smoothScroller true:使用Scroll动画移动到指定位置false则直接移动并回调
     */
    public void openViewTo(int direction, int targetlocation, boolean smoothScroller) {
        // Resets the state, closes any other open side at once, and clamps the target: values
        // below 0 or above full size mean fully open. It returns if the view is already there and
        // treats 0 as a close. Otherwise it sets the size directly and notifies, or animates with
        // flingTo. Example: openViewTo(DIRECTION_HEAD, -1, true) with a closed 200 px head runs
        // flingTo(DIRECTION_HEAD, 200).
        state = STATE_IDLE;
        switch (direction) {
            case DIRECTION_LEFT:
                //判断是否应该关闭其它窗口
                if (visibleHeadHeight > 0 || visibleRightWidth > 0 || visibleFootHeight > 0) {
                    closeAll();
                }
                if (targetlocation < 0 || targetlocation > leftWidth) {
                    targetlocation = leftWidth;
                }
                if (targetlocation == visibleLeftWidth) {
                    return;
                }
                if (targetlocation == 0) {
                    closeAll(smoothScroller);
                    return;
                }
                if (!smoothScroller) {
                    visibleLeftWidth = targetlocation;
                    refreshLeftView();
                } else {
                    flingTo(direction, targetlocation);
                }
                break;
            case DIRECTION_HEAD:
                if (visibleLeftWidth > 0 || visibleRightWidth > 0 || visibleFootHeight > 0) {
                    closeAll();
                }
                if (targetlocation < 0 || targetlocation > headHeight) {
                    targetlocation = headHeight;
                }
                if (targetlocation == visibleHeadHeight) {
                    return;
                }
                if (targetlocation == 0) {
                    closeAll(smoothScroller);
                    return;
                }
                if (!smoothScroller) {
                    visibleHeadHeight = targetlocation;
                    refreshHeadView();
                } else {
                    flingTo(direction, targetlocation);
                }
                break;
            case DIRECTION_RIGHT:
                if (visibleHeadHeight > 0 || visibleLeftWidth > 0 || visibleFootHeight > 0) {
                    closeAll();
                }
                if (targetlocation < 0 || targetlocation > rightWidth) {
                    targetlocation = rightWidth;
                }
                if (targetlocation == visibleRightWidth) {
                    return;
                }
                if (targetlocation == 0) {
                    closeAll(smoothScroller);
                    return;
                }
                if (!smoothScroller) {
                    visibleRightWidth = targetlocation;
                    refreshRightView();
                } else {
                    flingTo(direction, targetlocation);
                }
                break;
            case DIRECTION_FOOT:
                if (visibleHeadHeight > 0 || visibleRightWidth > 0 || visibleLeftWidth > 0) {
                    closeAll();
                }
                if (targetlocation < 0 || targetlocation > footHeight) {
                    targetlocation = footHeight;
                }
                if (targetlocation == visibleFootHeight) {
                    return;
                }
                if (targetlocation == 0) {
                    closeAll(smoothScroller);
                    return;
                }
                if (!smoothScroller) {
                    visibleFootHeight = targetlocation;
                    refreshFootView();
                } else {
                    flingTo(direction, targetlocation);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 完全关闭所有窗口;
     */
    public void closeAll() {
        // Closes without animation.
        closeAll(false);
    }

    /**
     * 完全关闭所有窗口;
     */
    public void closeAll(boolean smoothScroller) {
        state = STATE_IDLE;
        // Closes only the first open side found, in the order head, foot, left, right. Without
        // animation it sets the size to 0 and notifies. With animation it starts flingTo toward 0.
        if (!smoothScroller) {
            if (visibleHeadHeight > 0) {
                visibleHeadHeight = 0;
                refreshHeadView();
            } else if (visibleFootHeight > 0) {
                visibleFootHeight = 0;
                refreshFootView();
            } else if (visibleLeftWidth > 0) {
                visibleLeftWidth = 0;
                refreshLeftView();
            } else if (visibleRightWidth > 0) {
                visibleRightWidth = 0;
                refreshRightView();
            }
        } else {
            if (visibleHeadHeight > 0) {
                flingTo(DIRECTION_HEAD, 0);
            } else if (visibleFootHeight > 0) {
                flingTo(DIRECTION_FOOT, 0);
            } else if (visibleLeftWidth > 0) {
                flingTo(DIRECTION_LEFT, 0);
            } else if (visibleRightWidth > 0) {
                flingTo(DIRECTION_RIGHT, 0);
            }
        }
    }

    /**
     * Sets state to the side the current MOVE should pull, judged by the distance from the down
     * point. Before Lollipop, a designated child without nested-scroll support that can still
     * scroll in the finger's direction keeps the gesture. A side already open is taken first, in
     * the order left, right, head, foot. Otherwise the dominant axis and the finger direction
     * choose among the enabled sides.
     */
    private void decideDragState(MotionEvent event, boolean isIntercept) {
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return;
        }
        // These two hold the current raw position, not a difference. dx and dy are the absolute
        // distances from the down point.
        float moveXDiff = event.getRawX();
        float moveYDiff = event.getRawY();
        float dx = Math.abs(moveXDiff - downRawX);
        float dy = Math.abs(moveYDiff - downRawY);
        // 5.0以前，不支持嵌套滚动的控件还能滚动时，交由该控件处理
        if (isPreLollipop) {
            // state is reset here on every MOVE, then set to a nested-scroll state while the
            // non-nested child can still move with the finger.
            if (verticalNestScrollView != null && !(verticalNestScrollView instanceof NestedScrollingChild)) {
                state = STATE_IDLE;
                //纵向
                if (headHeight > 0 && verticalNestScrollView.canScrollVertically(-1) && moveYDiff > downRawY) {
                    state = STATE_NEST_SCROLL_VERTICAL;
                    return;
                } else if (footHeight > 0 && verticalNestScrollView.canScrollVertically(1) && moveYDiff < downRawY) {
                    state = STATE_NEST_SCROLL_VERTICAL;
                    return;
                }
            }

            if (horizontalNestScrollView != null && !(horizontalNestScrollView instanceof NestedScrollingChild)) {
                //横向
                state = STATE_IDLE;
                if (leftWidth > 0 && horizontalNestScrollView.canScrollHorizontally(-1) && moveXDiff > downRawX) {
                    state = STATE_NEST_SCROLL_HORIZONTAL;
                    return;
                } else if (rightWidth > 0 && horizontalNestScrollView.canScrollHorizontally(1) && moveXDiff < downRawX) {
                    state = STATE_NEST_SCROLL_HORIZONTAL;
                    return;
                }
            }
        }
        // Example: with a slop of 8, a move of 5 px across and 7 px down chooses nothing yet.
        if (dx < touchSlop && dy < touchSlop) {
            return;
        }
        boolean isHorizontal = dx > dy;
        // An open side wins regardless of direction, unless a nested scroll owns that axis. During
        // interception a move along the other axis is left to the children.
        if (state != STATE_NEST_SCROLL_HORIZONTAL && visibleLeftWidth > 0) {
            if (!leftViewEnable) {
                return;
            }
            //在父控件内部不要拦截事件，放在嵌套滚动
            if (isIntercept && !isHorizontal) {
                return;
            }
            state = STATE_PULLING_LEFT_VIEW;
            pullStartOffset = visibleLeftWidth;
            return;
        } else if (state != STATE_NEST_SCROLL_HORIZONTAL && visibleRightWidth > 0) {
            if (!rightViewEnable) {
                return;
            }
            //在父控件内部不要拦截事件，放在嵌套滚动
            if (isIntercept && !isHorizontal) {
                return;
            }
            state = STATE_PULLING_RIGHT_VIEW;
            pullStartOffset = visibleRightWidth;
            return;
        } else if (state != STATE_NEST_SCROLL_VERTICAL && visibleHeadHeight > 0) {
            if (!headViewEnable) {
                return;
            }
            //拦截时横向滑动不处理
            if (isIntercept && isHorizontal) {
                return;
            }
            state = STATE_PULLING_HEAD_VIEW;
            pullStartOffset = visibleHeadHeight;
            return;
        } else if (state != STATE_NEST_SCROLL_VERTICAL && visibleFootHeight > 0) {
            if (!footViewEnable) {
                return;
            }
            //拦截时横向滑动不处理
            if (isIntercept && isHorizontal) {
                return;
            }
            state = STATE_PULLING_FOOT_VIEW;
            pullStartOffset = visibleFootHeight;
            return;
        }
        // Equal distances count as vertical. A nested-scroll state on the chosen axis keeps the
        // child in charge.
        if (isHorizontal) {
            if (state == STATE_NEST_SCROLL_HORIZONTAL) {
                //在内部滚动不要改变方向
                return;
            }
            if (leftViewEnable && moveXDiff > downRawX) {
                state = STATE_PULLING_LEFT_VIEW;
                pullStartOffset = visibleLeftWidth;
                return;
            }
            if (rightViewEnable && moveXDiff < downRawX) {
                state = STATE_PULLING_RIGHT_VIEW;
                pullStartOffset = visibleRightWidth;
                return;
            }
        } else {
            if (state == STATE_NEST_SCROLL_VERTICAL) {
                //在内部滚动不要改变方向
                return;
            }
            // A downward move opens the head, and an upward one opens the foot.
            if (headViewEnable && moveYDiff > downRawY) {
                state = STATE_PULLING_HEAD_VIEW;
                pullStartOffset = visibleHeadHeight;
                return;
            }
            if (footViewEnable && moveYDiff < downRawY) {
                state = STATE_PULLING_FOOT_VIEW;
                pullStartOffset = visibleFootHeight;
            }
        }
    }

    /**
     * Starts a free inertial fling. Non-touch nested scrolling begins on the axes that have speed,
     * and the OverScroller runs from 0,0 with no bounds. computeScroll then spreads each frame's
     * step over ancestors, side views and the designated child. Positive speeds close the head or
     * left view and open the foot or right view.
     */
    public void flingWithVelocity(float speedX, float speedY) {
        if (!flingEnable) {
            return;
        }
        // 1: 横向滚动轴, 2: 纵向滚动轴
        int axes = 0;
        if (speedX != 0) {
            axes |= 1;
        }
        if (speedY != 0) {
            axes |= 2;
        }
        startNestedScroll(axes, TYPE_NON_TOUCH);
        // The bounds are the full int range, so only the fling's own deceleration ends it.
        scroller.fling(0, 0, (int) speedX, (int) speedY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        lastScrollX = 0;
        lastScrollY = 0;
        postInvalidate();
    }

    /**
     * onStartNestedScroll(child, target, axes, type)
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Accepts every nested scroll and starts this layout's own nested scroll with ancestors on
        // the same axes and type. A vertical start from a target that can scroll vertically sets
        // STATE_NEST_SCROLL_VERTICAL. A horizontal start counts only when the target is
        // horizontalNestScrollView. These states stop decideDragState from taking the same axis
        // away from the child.
        if (!lastNestedScrollEvent.equals("onStartNestedScroll2")) {
            lastNestedScrollEvent = "onStartNestedScroll2";
        }
        startNestedScroll(axes, type);
        if ((axes & 2) != 0) {
            if (target.canScrollVertically(1) || target.canScrollVertically(-1)) {
                state = STATE_NEST_SCROLL_VERTICAL;
            }
        } else if ((axes & 1) != 0 && target == horizontalNestScrollView) {
            if (target.canScrollHorizontally(1) || target.canScrollHorizontally(-1)) {
                state = STATE_NEST_SCROLL_HORIZONTAL;
            }
        }
        return true;
    }

    /**
     * onStopNestedScroll(child, type)
     */
    @Override
    public void onStopNestedScroll(View child, int type) {
        // Ends the matching nested scroll upward, returns to idle and resets the accumulated step.
        // The first open side found is pulled back to its full size without animation, which drops
        // any overscroll, and the listener gets the final size.
        if (!lastNestedScrollEvent.equals("onStopNestedScroll2")) {
            lastNestedScrollEvent = "onStopNestedScroll2";
        }
        stopNestedScroll(type);
        state = STATE_IDLE;
        accumulatedNestedScroll = 0;
        if (visibleHeadHeight > 0) {
            int nextHeadHeight = headHeight;
            if (visibleHeadHeight > nextHeadHeight) {
                visibleHeadHeight = nextHeadHeight;
                layoutHeadView(false);
            }
            if (pullListener != null) {
                pullListener.onPullChanged(headView, DIRECTION_HEAD, visibleHeadHeight, headHeight, type == TYPE_TOUCH);
            }
        } else if (visibleFootHeight > 0) {
            int nextFootHeight = footHeight;
            if (visibleFootHeight > nextFootHeight) {
                visibleFootHeight = nextFootHeight;
                layoutFootView(false);
            }
            if (pullListener != null) {
                pullListener.onPullChanged(footView, DIRECTION_FOOT, visibleFootHeight, footHeight, type == TYPE_TOUCH);
            }
        } else if (visibleLeftWidth > 0) {
            int nextLeftWidth = leftWidth;
            if (visibleLeftWidth > nextLeftWidth) {
                visibleLeftWidth = nextLeftWidth;
                layoutLeftView(false);
            }
            if (pullListener != null) {
                pullListener.onPullChanged(leftView, DIRECTION_LEFT, visibleLeftWidth, leftWidth, type == TYPE_TOUCH);
            }
        } else if (visibleRightWidth > 0) {
            int nextRightWidth = rightWidth;
            if (visibleRightWidth > nextRightWidth) {
                visibleRightWidth = nextRightWidth;
                layoutRightView(false);
            }
            if (pullListener != null) {
                pullListener.onPullChanged(rightView, DIRECTION_RIGHT, visibleRightWidth, rightWidth, type == TYPE_TOUCH);
            }
        }
    }

    /**
     * onNestedPreScroll(target, dx, dy, consumed, type)
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Lets ancestors consume first, then lets a side view take part of what remains of the
        // target's step. Only the designated vertical or horizontal view is handled as a target.
        // Side sizes come from each side's calculator fed with the accumulated step, and consumed
        // is raised so the target scrolls only the rest.
        if (!lastNestedScrollEvent.equals("onNestedPreScroll2")) {
            lastNestedScrollEvent = "onNestedPreScroll2";
        }
        boolean hasDispatchUp = dispatchNestedPreScroll(dx, dy, consumed, null, type);
        // When an ancestor took part, sides at or past full size are first pulled back to exactly
        // full size.
        if (hasDispatchUp) {
            //先把超出的部分收回
            if (visibleHeadHeight >= headHeight) {
                visibleHeadHeight = headHeight;
                refreshHeadView();
            }
            if (visibleFootHeight >= footHeight) {
                visibleFootHeight = footHeight;
                refreshFootView();
            }
            if (visibleRightWidth >= rightWidth) {
                visibleRightWidth = rightWidth;
                refreshRightView();
            }
            if (visibleLeftWidth >= leftWidth) {
                visibleLeftWidth = leftWidth;
                refreshLeftView();
            }
            // consumed already holds the ancestors' share, so only the remainder is considered
            // below. If nothing is left the step is finished.
            int dxConsumed = consumed[0], dyConsumed = consumed[1];
            if (dx != 0) {
                dx -= dxConsumed;
            }
            if (dy != 0) {
                dy -= dyConsumed;
            }
            if (dx == 0 && dy == 0) {
                return;
            }
        }
        // hasScrollUp keeps whether ancestors took part, for the full-size stops below.
        boolean hasScrollUp = hasDispatchUp;

        //没有消耗完dx和dy则把剩下的计算一下
        if (verticalNestScrollView != null && target == verticalNestScrollView) {
            // target2Slide is -dy, the step in finger direction, so content moving down becomes a
            // positive pull for the head.
            int target2Slide = -(dy > 0 ? (dy) : dy);
            accumulatedNestedScroll += target2Slide;
            //由target控制
            int temp;
            // The head takes the step when it is already partly open, or when the foot is closed,
            // the target is at its top and the content is being pulled down. If the target can
            // still scroll up on a downward step, the target keeps it.
            if (headViewEnable && headView != null && (visibleHeadHeight > 0 || (visibleFootHeight == 0 && !target.canScrollVertically(-1) && dy < 0))) {
                //当前head正在拉出的时候,尝试向上滚
                //item滚动超出了item的范围或者超过头视图范围则跳过
                if (target.canScrollVertically(-1) && dy < 0) {
                    return;
                }
                // The calculator receives the total since the nested scroll started as its first
                // argument, and this step in finger direction as its second.
                visibleHeadHeight = headScrollCalculator.computeOverScroll(accumulatedNestedScroll, target2Slide, visibleHeadHeight, headHeight);

                // During a fling, or when an ancestor is involved, the head stops at full size
                // instead of overscrolling. consumed is left unchanged, so the target scrolls the
                // whole remainder.
                boolean isScrolling = type == TYPE_NON_TOUCH || hasScrollUp || hasNestedScrollingParent(TYPE_NON_TOUCH);
                if (isScrolling && visibleHeadHeight >= headHeight) {
                    visibleHeadHeight = headHeight;
                    refreshHeadView();
                    return;
                }

                if (dy > 0 && visibleHeadHeight < dy) {
                    temp = visibleHeadHeight;
                } else {
                    temp = dy;
                }
                consumed[1] += temp;
                refreshHeadView();
                return;
            }
            // The foot follows the same rules for upward steps at the target's bottom.
            if (footViewEnable && footView != null && (visibleFootHeight > 0 || (visibleHeadHeight == 0 && !target.canScrollVertically(1) && dy > 0))) {
                if (target.canScrollVertically(1) && dy > 0) {
                    return;
                }
                visibleFootHeight = footScrollCalculator.computeOverScroll(accumulatedNestedScroll, target2Slide, visibleFootHeight, footHeight);
                boolean isScrolling = type == TYPE_NON_TOUCH || hasScrollUp || hasNestedScrollingParent(TYPE_NON_TOUCH);
                if (isScrolling && visibleFootHeight >= footHeight) {
                    visibleFootHeight = footHeight;
                    refreshFootView();
                    return;
                }

                if (dy < 0 && visibleFootHeight < target2Slide) {
                    temp = visibleFootHeight;
                } else {
                    temp = dy;
                }
                consumed[1] = temp;
                refreshFootView();
                return;
            }
        }
        if (horizontalNestScrollView != null && horizontalNestScrollView == target) {
            // The horizontal target shares the same accumulated sum. Left and right mirror head
            // and foot but have no full-size stop for flings or ancestors.
            accumulatedNestedScroll += -dx;
            int target2Slide = -dx;
            //横向Target开始滚动,左右两个视图也要向相反的方向来移动
            int temp = 0;
            // The left view takes the step when it is already open, or when the right view is
            // closed, the target is at its left edge and the finger moves right.
            if (leftViewEnable && leftView != null && (visibleLeftWidth > 0 ||
                    (visibleRightWidth == 0 && !target.canScrollHorizontally(-1) && dx < 0))) {
                //项目滚动超出了项目的范围或者超过左视图范围则跳过
                if (target.canScrollHorizontally(-1) && dx < 0) {
                    return;
                }
                visibleLeftWidth = leftScrollCalculator.computeOverScroll(accumulatedNestedScroll, target2Slide, visibleLeftWidth, leftWidth);
                if (dx > 0 && visibleLeftWidth < dx) {
                    temp = visibleLeftWidth;
                } else {
                    temp = dx;
                }
                consumed[0] = temp;
                refreshLeftView();
                return;
            }
            if (rightViewEnable && rightView != null && (visibleRightWidth > 0 ||
                    (visibleLeftWidth == 0 && !target.canScrollHorizontally(1) && dx > 0))) {
                if (target.canScrollHorizontally(1) && dx > 0) {
                    return;
                }
                visibleRightWidth = rightScrollCalculator.computeOverScroll(accumulatedNestedScroll, target2Slide, visibleRightWidth, rightWidth);
                if (dx < 0 && visibleRightWidth < target2Slide) {
                    temp = visibleRightWidth;
                } else {
                    temp = dx;
                }
                consumed[0] = temp;
                refreshRightView();
            }
        }
    }

    /**
     * onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                  int dxUnconsumed, int dyUnconsumed, int type) {
        if (!lastNestedScrollEvent.equals("onNestedScroll2")) {
            lastNestedScrollEvent = "onNestedScroll2";
        }
    }

    /**
     * startNestedScroll(axes, type)
     */
    @Override
    public boolean startNestedScroll(int axes, int type) {
        return getScrollingChildHelper().startNestedScroll(axes, type);
    }

    /**
     * hasNestedScrollingParent(type)
     */
    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getScrollingChildHelper().hasNestedScrollingParent(type);
    }

    /**
     * dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                     int dyUnconsumed, int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    /**
     * dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    /**
     * Measures the view with UNSPECIFIED specs on both axes and returns its wanted width and
     * height. A null view gives {0, 0}. The call replaces the view's measured size until its next
     * layout pass.
     */
    public int[] measureView(View v) {
        if (v == null) {
            return new int[]{0, 0};
        }
        int[] size = new int[2];
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        size[0] = v.getMeasuredWidth();
        size[1] = v.getMeasuredHeight();
        return size;
    }

    private void logState(String message) {
        String stateText = "STATE_IDLE";
        switch (state) {
            case STATE_PULLING_HEAD_VIEW:
                stateText = "STATE_PULLING_HEAD_VIEW";
                break;
            case STATE_PULLING_FOOT_VIEW:
                stateText = "STATE_PULLING_FOOT_VIEW";
                break;
            case STATE_PULLING_RIGHT_VIEW:
                stateText = "STATE_PULLING_RIGHT_VIEW";
                break;
            case STATE_PULLING_LEFT_VIEW:
                stateText = "STATE_PULLING_LEFT_VIEW";
                break;
            case STATE_NEST_SCROLL_VERTICAL:
                stateText = "STATE_NEST_SCROLL_VERTICAL";
                break;
            case STATE_NEST_SCROLL_HORIZONTAL:
                stateText = "STATE_NEST_SCROLL_HORIZONTAL";
                break;
            case STATE_FLYWHEEL_SCROLL:
                stateText = "STATE_FLYWHEEL_SCROLL";
                break;
            default:
                break;
        }
        String.format("%s: state is %s", message, stateText);
    }

    /**
     * Called from the check that onLayout posts, before the stored size changes. Its return value
     * becomes that side's visible size as it is.
     */
    public interface ExtraViewSizeChangeListener {
        /**
         * 当头、脚、左、右View大小改变时调整已展示的偏移量
         *
         * @param streamType    方向
         * @param currentOffset 当前已展示的偏移量
         * @param oldWidth      原来的大小
         * @param newWidth      新的大小
         * @return 调整后的偏移量
         */
        int adjustOffset(int streamType, int currentOffset, int oldWidth, int newWidth);
    }

    /**
     * Returns a side's new visible size. Callers pass the total movement so far, the latest step
     * in finger direction (positive when moving down or right), the current visible size and the
     * full size.
     */
    public interface OverScrollCalculator {
        int computeOverScroll(float actionMoveXY, float scrollXYDiff, int currOffset, int maxOffset);
    }

    /**
     * Called after each visible-size change. currOffset and maxOffset are the visible and full
     * sizes of the side given by direction.
     */
    public interface PullListener {
        void onPullChanged(View targetView, int direction, int currOffset, int maxOffset, boolean isEnd);
    }
}
