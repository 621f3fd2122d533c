/*
 * Shows announcement titles one row at a time in a RecyclerView whose adapter reports an
 * effectively endless item count and maps each position back into the list by modulo, so the strip
 * can keep advancing. Once data with more than one entry arrives, a posted AutoScrollTask
 * smooth-scrolls one row forward and re-posts itself every interval milliseconds, using the
 * RecyclerView's message queue as the timer. Tapping the cover over the list opens the article
 * behind the first visible row, and the other click target opens the dynamic screen through
 * DynamicManager.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;

import app.util.CollectionUtils;
import app.webview.WebNavigator;
import c.a.a.dynamic.DynamicManager;
import app.product.model.ArticleInfo;
import lib.common.click.ClickUtils;
import app.util.log.LogUtils;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FFDynamicView extends ConstraintLayout {

    public AnnouncementAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Delay in milliseconds between scroll steps, passed to postDelayed; a change takes effect
     * from the next post onward.
     */
    public long interval = 3000;
    public AutoScrollTask autoScrollTask;

    public FFDynamicView(Context context) {
        this(context, null);
    }

    public FFDynamicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FFDynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.first_fragment_dynamic_view_layout, this);
        recyclerView = findViewById(R.id.first_fragment_announcement_rv);
        adapter = new AnnouncementAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Overrides smoothScrollToPosition so the auto-scroll uses a slower scroller than the
        // default one.
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    // Slows the smooth scroll down to 500 ms per inch
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        float MILLISECONDS_PER_INCH = (1000 / 2f);
                        // Returns milliseconds per pixel, e.g. at 480 dpi this is 500 / 480 ≈ 1.04
                        // ms, so the same physical distance takes the same time on any screen
                        // density.
                        return MILLISECONDS_PER_INCH / (float) displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // Created once and reused, so removeCallbacks in stopAutoScroll can find and cancel the
        // pending instance.
        autoScrollTask = new AutoScrollTask(this);
        // Two-colour gradient running left to right behind the content area; the corner radius is
        // in pixels.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getResources().getColor(R.color._cfffe9), getResources().getColor(R.color._dffff2)});
        bg.setCornerRadius(100);
        findViewById(R.id.first_fragment_dynamic_view_content_layout).setBackground(bg);
    }

    private void bindClickListeners() {
        findViewById(R.id.first_fragment_announcement_more_tv).setOnClickListener(v -> {
            // Fast repeat taps are dropped but still reported to the tracking helper, as on the
            // normal path.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            DynamicManager.Companion.startDynamicActivity(getContext());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.first_fragment_announcement_rv_cover).setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            try {
                // Converts the raw adapter position to a list index through getItemId, e.g.
                // position 7 with 3 entries gives index 1; with an empty list the index is 0 and
                // getAnnouncement returns null, so nothing opens.
                int pos = Long.valueOf(adapter.getItemId(layoutManager.findFirstVisibleItemPosition())).intValue();
                ArticleInfo announcement = adapter.getAnnouncement(pos);
                if (announcement != null) {
                    WebNavigator.openUrl(getContext(), announcement.articleUrl);
                }
            } catch (Exception e) {
                LogUtils.logError(FFDynamicView.class, e);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    // Holds the view weakly so a pending callback does not keep it alive
    public static class AutoScrollTask implements Runnable {
        public final WeakReference<FFDynamicView> viewRef;

        public AutoScrollTask(FFDynamicView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            // Does nothing once the view has been collected, which also ends the repost chain.
            FFDynamicView view = viewRef.get();
            if (view != null) {
                runScrollStep(view);
                // Re-posting after each step keeps the cycle going; restartAutoScroll first
                // removes any pending copy so only one callback is queued.
                runAndReschedule(view);
            }
        }
    }

    /**
     * Expects a non-null list; auto-scroll is started only with two or more entries, so a single
     * entry stays in place.
     */
    public void setAnnouncementData(List<ArticleInfo> announcements) {
        adapter.setAnnouncements(announcements);
        if (announcements.size() > 1) {
            restartAutoScroll();
        }
    }

    public static void runScrollStep(FFDynamicView view) {
        view.scrollToNext();
    }

    public static void runAndReschedule(FFDynamicView view) {
        view.restartAutoScroll();
    }

    private void restartAutoScroll() {
        // Cancelling before posting keeps at most one pending task, so repeated data updates do
        // not stack timers.
        stopAutoScroll();
        if (recyclerView != null) {
            recyclerView.postDelayed(autoScrollTask, interval);
        }
    }

    private void stopAutoScroll() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(autoScrollTask);
        }
    }

    private void scrollToNext() {
        if (recyclerView != null) {
            // Targets one row past the first visible one; the endless item count means a next
            // position always exists.
            recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder> {
        /**
         * setAnnouncements stores the caller's list itself rather than a copy.
         */
        public List<ArticleInfo> announcements = new ArrayList<>();
        public Context context;

        public AnnouncementAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public AnnouncementViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(14f);
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(getResources().getColor(R.color._222222));
            // Each row takes the RecyclerView's full size, so exactly one title is visible at a
            // time.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(lp);
            return new AnnouncementViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull AnnouncementViewHolder holder, int position) {
            if (CollectionUtils.isNotEmpty(announcements)) {
                // Wraps the endless position into the list, e.g. position 4 with 3 entries shows
                // entry 1; with no entries the row's text is left unchanged.
                ArticleInfo info = getAnnouncement(position % announcements.size());
                if (info != null) {
                    ((TextView) holder.itemView).setText(info.title);
                }
            }
        }

        // Maps the endless adapter position back to an index in the list
        @Override
        public long getItemId(int position) {
            return CollectionUtils.isEmpty(announcements) ? 0 : position % announcements.size();
        }

        public ArticleInfo getAnnouncement(int position) {
            // Takes a real list index, not an adapter position; returns null when the list is
            // empty.
            return CollectionUtils.isNotEmpty(announcements) ? announcements.get(position) : null;
        }

        public void setAnnouncements(List<ArticleInfo> announcements) {
            this.announcements = announcements;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Reports an effectively endless count whatever the list size; getItemId and
            // onBindViewHolder wrap positions back into range.
            return Integer.MAX_VALUE;
        }

        public class AnnouncementViewHolder extends RecyclerView.ViewHolder {

            public AnnouncementViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
