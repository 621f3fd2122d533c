/*
 * An image carousel for the product detail page, with a "current/total" page counter and optional
 * left and right arrows. Both constructors inflate the layout, cache the children, set a default
 * image and hide both arrows. initListeners then sizes the container from the screen width, seeds
 * the counter and wires the listeners. The counter changes only while pages scroll. Arrow taps go
 * to the listeners set with setLeftOnClickListener and setRightOnClickListener, but the arrows
 * stay hidden unless a caller makes leftButton or rightButton visible.
 */
package cn.brilevo.linkpharm.component.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.AdvertiseView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ScreenUtil;

/**
 * @description 产品详情图片浏览控件
 */
public class ProductDetailDisplayBanner extends RelativeLayout {
    public RelativeLayout rootView;
    public ImageView leftButton;
    public ImageView rightButton;
    public AdvertiseView banner;
    public RelativeLayout container;
    public TextView currentIndexText;
    public TextView totalCountText;
    /**
     * Read only once, in initListeners during construction, so changing it afterwards does not
     * resize the carousel; 1.0 gives a square area.
     */
    public float heightRatio = 1.0f; // 轮播区域高度与屏幕宽度之比
    public OnClickListener leftClickListener;
    public OnClickListener rightClickListener;

    /**
     * banner控件
     */
    public AdvertiseView getBanner() {
        return banner;
    }

    /**
     * May be set at any time, since the arrow handler reads the field when tapped; while null, a
     * tap is only tracked.
     */
    public void setLeftOnClickListener(OnClickListener clickListener) {
        leftClickListener = clickListener;
    }

    public void setRightOnClickListener(OnClickListener clickListener) {
        rightClickListener = clickListener;
    }

    public ProductDetailDisplayBanner(Context context) {
        super(context);
        initViews();
        initListeners();
    }

    private void initViews() {
        // The cast holds because inflating with this as root returns this, which is a
        // RelativeLayout.
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.product_widget_product_detail_display_banner, this);
        container = rootView.findViewById(R.id.layout_product_detail_display_banner_container);
        leftButton = rootView.findViewById(R.id.layout_product_detail_display_banner_left);
        rightButton = rootView.findViewById(R.id.layout_product_detail_display_banner_right);
        banner = rootView.findViewById(R.id.layout_product_detail_display_banner_advertise);
        currentIndexText = rootView.findViewById(R.id.tv_product_detail_display_banner_current_num);
        totalCountText = rootView.findViewById(R.id.tv_product_detail_display_banner_total_num);
        banner.setDefaultImage(R.drawable.ic_default_drug_big);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    public ProductDetailDisplayBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    private void initListeners() {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // For example, a screen width of 1080 px with ratio 1.0 gives 1080, and 0.75 gives 810;
        // the int cast drops any fraction.
        params.height = (int) (ScreenUtil.getScreenWidth() * heightRatio);
        container.setLayoutParams(params);

        // The counter starts from whatever the banner holds at construction, and images set later
        // do not refresh it until a page scrolls.
        updateIndicator(banner.getCurrentItem(), banner.getItemCount());
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports the leftmost visible page here, so during a swipe the counter
                // follows that page rather than the one being selected.
                updateIndicator(position, banner.getItemCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setOnItemClickListener((banner, itemView, model, position) -> {
                // 点击图片不做处理
        });
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Enter and end wrap the forwarded click so the tracking pair stays balanced even
                // when no listener is set.
                MethodInfo.onClickEventEnter(v, ProductDetailDisplayBanner.class);
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ProductDetailDisplayBanner.class);
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The index is zero-based and shown one-based: index 0 of 5 displays "1" and "/5".
     */
    private void updateIndicator(int index, int count) {
        currentIndexText.setText(String.valueOf(index + 1));
        totalCountText.setText("/" + count);
    }
}
