/*
 * A vertical ad block built entirely in code: a logo image, then three RecyclerView rows (one
 * column, a four-column grid, a two-column grid) separated by 3dp spacers. Each row has its own
 * BannerAdapter. Callers fill it through setBannerTitle and the three set*Line methods, and a null
 * or empty list hides the matching part. Row heights scale with screen width. Clicking a banner
 * dispatches its jump and sends analytics events.
 */
package cn.brilevo.linkpharm.component.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.util.CollectionUtils;
import app.home.classify.model.AdConfig;
import app.home.classify.nav.JumpHelper;
import app.image.ImageSettings;
import app.util.ScreenUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltetor.baseview.widget.LKImageView;

import java.util.ArrayList;
import java.util.List;

public class FFBannerView extends LinearLayout {

    public ImageView bannerLogo;
    public RecyclerView singleLineRecyclerView;
    public RecyclerView doubleLineRecyclerView;
    public RecyclerView quadrupleLineRecyclerView;

    public BannerAdapter singleLineAdapter;
    public BannerAdapter doubleLineAdapter;
    public BannerAdapter quadrupleLineAdapter;

    public FFBannerView(Context context) {
        this(context, null);
    }

    public FFBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FFBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FFBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        // Full width and wrapped height; these params apply when the view is added without params
        // of its own.
        this.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        bannerLogo = new ImageView(getContext());
        // The logo is 31dp tall with a 6dp gap below it.
        LayoutParams lp = new LayoutParams(-1, ScreenUtil.dpToPx(getContext(), 31));
        lp.bottomMargin = ScreenUtil.dpToPx(getContext(), 6);
        bannerLogo.setLayoutParams(lp);
        addView(bannerLogo);

        // Children appear in the order they are added: logo, single line, four-column grid,
        // two-column grid.
        Pair<RecyclerView, BannerAdapter> pair1 = createLineView(0, new LinearLayoutManager(getContext()), 86);
        singleLineRecyclerView = pair1.first;
        singleLineAdapter = pair1.second;

        Space space1 = new Space(getContext());
        space1.setLayoutParams(new LayoutParams(-1, ScreenUtil.dpToPx(getContext(), 3)));
        addView(space1);

        Pair<RecyclerView, BannerAdapter> pair2 = createLineView(4, new GridLayoutManager(getContext(), 4), 108);
        quadrupleLineRecyclerView = pair2.first;
        quadrupleLineAdapter = pair2.second;

        Space space2 = new Space(getContext());
        space2.setLayoutParams(new LayoutParams(-1, ScreenUtil.dpToPx(getContext(), 3)));
        addView(space2);

        Pair<RecyclerView, BannerAdapter> pair3 = createLineView(4.5f, new GridLayoutManager(getContext(), 2), 86);
        doubleLineRecyclerView = pair3.first;
        doubleLineAdapter = pair3.second;
    }

    /**
     * Builds one row, adds it to this layout and returns the row with its adapter, which starts
     * with an empty list. The height multiplies before dividing. On a 1080px-wide screen, base 86
     * gives 86 * 1080 / 355 = 261px and base 108 gives 328px.
     */
    private Pair<RecyclerView, BannerAdapter> createLineView(float marginDp, RecyclerView.LayoutManager layoutManager, int baseHeight) {
        RecyclerView lineRecyclerView = new RecyclerView(getContext());
        lineRecyclerView.setLayoutManager(layoutManager);

        BannerAdapter bannerAdapter = new BannerAdapter();
        lineRecyclerView.setAdapter(bannerAdapter);
        bannerAdapter.setItems(new ArrayList<>());

        // height scales with the screen width
        LayoutParams lp = new LayoutParams(-1, baseHeight * ScreenUtil.getScreenWidth() / 355);

        lineRecyclerView.addItemDecoration(new SpaceItemDecoration(marginDp));

        // The decoration insets every item by marginDp on each side. Pulling the row out by the
        // same amount at both ends lines the outer items up with this view's edges, while
        // neighbours stay 2 × marginDp apart, for example 8dp between the four-column cells.
        lp.setMarginStart(ScreenUtil.dpToPx(getContext(), -marginDp));
        lp.setMarginEnd(ScreenUtil.dpToPx(getContext(), -marginDp));

        addView(lineRecyclerView, lp);

        return new Pair<>(lineRecyclerView, bannerAdapter);
    }

    public void setBannerTitle(@Nullable List<AdConfig.AdItem> adItems) {
        if (CollectionUtils.isNotEmpty(adItems)) {
            bannerLogo.setVisibility(VISIBLE);
            // Only the first item's logoUrl is used.
            AdConfig.AdItem item = adItems.get(0);
            ImageSettings.resetDefaults().load(item.logoUrl, bannerLogo);
        } else {
            bannerLogo.setVisibility(GONE);
        }
    }

    public void setSingleLine(@Nullable List<AdConfig.AdItem> adItems) {
        if (CollectionUtils.isNotEmpty(adItems)) {
            singleLineRecyclerView.setVisibility(VISIBLE);
            singleLineAdapter.setItems(adItems);
        } else {
            // Hiding leaves the adapter's previous items in place until the next non-empty call
            // replaces them.
            singleLineRecyclerView.setVisibility(GONE);
        }
    }

    public void setQuadrupleLine(@Nullable List<AdConfig.AdItem> adItems) {
        if (CollectionUtils.isNotEmpty(adItems)) {
            quadrupleLineRecyclerView.setVisibility(VISIBLE);
            quadrupleLineAdapter.setItems(adItems);
        } else {
            quadrupleLineRecyclerView.setVisibility(GONE);
        }
    }

    public void setDoubleLine(@Nullable List<AdConfig.AdItem> adItems) {
        if (CollectionUtils.isNotEmpty(adItems)) {
            doubleLineRecyclerView.setVisibility(VISIBLE);
            doubleLineAdapter.setItems(adItems);
        } else {
            doubleLineRecyclerView.setVisibility(GONE);
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public float spacing;

        public SpaceItemDecoration(float spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Offsets are converted from dp to px on every layout pass; top and bottom stay 0.
            outRect.left = ScreenUtil.dpToPx(getContext(), spacing);
            outRect.right = ScreenUtil.dpToPx(getContext(), spacing);
        }
    }

    public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

        public List<AdConfig.AdItem> items;

        public void setItems(List<AdConfig.AdItem> items) {
            // The list is stored by reference, not copied, and the whole row is rebound.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
            AdConfig.AdItem adItem = items.get(position);
            // A null entry is skipped without touching the holder's image or click listener.
            if (adItem == null) {
                return;
            }

            // The cast relies on onCreateViewHolder always producing an LKImageView; fade-in is
            // turned off.
            ImageSettings.resetDefaults().setFadeIn(false).load(adItem.logoUrl, (LKImageView) holder.itemView);
            // A click dispatches the item's jump first, then records an analytics event carrying
            // the item's title, then reports the click to SensorsDataAutoTrackHelper.
            holder.itemView.setOnClickListener(v -> {
                JumpHelper.dispatchJump(adItem, getContext());
                AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                        .setEventName("HomeTabZhuanTi")
                        .setCategory("首页142专题")
                        .putProperty("name", adItem.title)
                        .build());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each item view is created in code as an image view with 5dp rounded corners, full
            // width and wrapped height.
            LKImageView imageView = new LKImageView(getContext());
            imageView.setDrawType(1);
            imageView.setCorners(ScreenUtil.dpToPx(getContext(), 5));
            imageView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));

            return new BannerViewHolder(imageView);
        }

        public class BannerViewHolder extends RecyclerView.ViewHolder {
            public BannerViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
