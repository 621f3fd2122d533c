package app.product.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.largeimage.ImageLauncher;
import app.image.ImageSettings;
import app.product.model2.ProductEvaluate;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Shows one review: the user's avatar and name, the text, and up to five pictures in two rows of
 * three slots.
 */
public class EvaluateAdapter extends BaseLoadMoreAdapter<ProductEvaluate, BaseViewHolder> {

    public Context context;

    public EvaluateAdapter(@Nullable List<ProductEvaluate> data) {
        super(R.layout.product_activity_product_evaluate_item, data);
    }

    public EvaluateAdapter(@Nullable List<ProductEvaluate> data, Context context) {
        super(R.layout.product_activity_product_evaluate_item, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, ProductEvaluate item) {
        // Heights are reapplied on every bind. This relies on context, which only the two-argument
        // constructor sets.
        adjustImageSize(helper.getView(R.id.tv_product_evaluate_item_pic_1));
        adjustImageSize(helper.getView(R.id.tv_product_evaluate_item_pic_2));
        adjustImageSize(helper.getView(R.id.tv_product_evaluate_item_pic_3));
        adjustImageSize(helper.getView(R.id.tv_product_evaluate_item_pic_4));
        adjustImageSize(helper.getView(R.id.tv_product_evaluate_item_pic_5));
        adjustImageSize(helper.getView(R.id.tv_product_evaluate_item_pic_6));
        // The sixth slot is sized like the others but always hidden, so at most five pictures
        // appear.
        helper.setVisible(R.id.tv_product_evaluate_item_pic_6, false);

        ImageSettings.resetDefaults().placeholder(R.drawable.img_my_fragment_default_head).load(item.logo, helper.getView(R.id.iv_product_evaluate_item_user_logo));
        helper.setText(R.id.tv_product_evaluate_item_user_name, item.userName);

        LinearLayout layout = helper.getView(R.id.ll_product_evaluate_item_marks);
        // Recycled rows still hold the children added for the previous item, so these are cleared
        // before the container is hidden.
        layout.removeAllViews();
        helper.setGone(R.id.ll_product_evaluate_item_marks, false);

        // A null or empty text removes the text view from the layout rather than showing a blank
        // line.
        if (item.content == null || item.content.isEmpty()) {
            helper.setGone(R.id.tv_product_evaluate_item_word, false);
        } else {
            helper.setGone(R.id.tv_product_evaluate_item_word, true);
            helper.setText(R.id.tv_product_evaluate_item_word, item.content);
        }

        if (item.pics == null || item.pics.size() == 0) {
            helper.setGone(R.id.ll_product_evaluate_item_line_all, false);
        } else {
            helper.setGone(R.id.ll_product_evaluate_item_line_all, true);
            // More than three pictures need the second row. Three or fewer show only the first.
            if (item.pics.size() > 3) {
                helper.setGone(R.id.ll_product_evaluate_item_line_1, true);
                helper.setGone(R.id.ll_product_evaluate_item_line_2, true);
            } else {
                helper.setGone(R.id.ll_product_evaluate_item_line_1, true);
                helper.setGone(R.id.ll_product_evaluate_item_line_2, false);
            }

            // The first slot may have been made GONE or INVISIBLE by an earlier item, so it is
            // reset both ways.
            helper.setGone(R.id.tv_product_evaluate_item_pic_1, true);
            helper.setVisible(R.id.tv_product_evaluate_item_pic_1, true);

            ImageSettings.resetDefaults().placeholder(R.drawable.img_loading_fail).error(R.drawable.img_loading_fail).load(item.pics.get(0), helper.getView(R.id.tv_product_evaluate_item_pic_1));
            // The listener is replaced on every bind, so a recycled slot opens the current item's
            // picture.
            helper.getView(R.id.tv_product_evaluate_item_pic_1).setOnClickListener(v -> {
                ImageLauncher.showImage(context, item.pics.get(0));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            if (item.pics.size() > 1) {
                helper.setVisible(R.id.tv_product_evaluate_item_pic_2, true);
                ImageSettings.resetDefaults().placeholder(R.drawable.img_loading_fail).error(R.drawable.img_loading_fail).load(item.pics.get(1), helper.getView(R.id.tv_product_evaluate_item_pic_2));
                helper.getView(R.id.tv_product_evaluate_item_pic_2).setOnClickListener(v -> {
                    ImageLauncher.showImage(context, item.pics.get(1));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                // Unused slots become INVISIBLE rather than GONE, so the remaining pictures keep
                // their column positions.
                helper.setVisible(R.id.tv_product_evaluate_item_pic_2, false);
            }

            if (item.pics.size() > 2) {
                helper.setVisible(R.id.tv_product_evaluate_item_pic_3, true);
                ImageSettings.resetDefaults().placeholder(R.drawable.img_loading_fail).error(R.drawable.img_loading_fail).load(item.pics.get(2), helper.getView(R.id.tv_product_evaluate_item_pic_3));
                helper.getView(R.id.tv_product_evaluate_item_pic_3).setOnClickListener(v -> {
                    ImageLauncher.showImage(context, item.pics.get(2));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                helper.setVisible(R.id.tv_product_evaluate_item_pic_3, false);
            }

            if (item.pics.size() > 3) {
                helper.setVisible(R.id.tv_product_evaluate_item_pic_4, true);
                ImageSettings.resetDefaults().placeholder(R.drawable.img_loading_fail).error(R.drawable.img_loading_fail).load(item.pics.get(3), helper.getView(R.id.tv_product_evaluate_item_pic_4));
                helper.getView(R.id.tv_product_evaluate_item_pic_4).setOnClickListener(v -> {
                    ImageLauncher.showImage(context, item.pics.get(3));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                helper.setVisible(R.id.tv_product_evaluate_item_pic_4, false);
            }

            if (item.pics.size() > 4) {
                helper.setVisible(R.id.tv_product_evaluate_item_pic_5, true);
                ImageSettings.resetDefaults().placeholder(R.drawable.img_loading_fail).error(R.drawable.img_loading_fail).load(item.pics.get(4), helper.getView(R.id.tv_product_evaluate_item_pic_5));
                helper.getView(R.id.tv_product_evaluate_item_pic_5).setOnClickListener(v -> {
                    ImageLauncher.showImage(context, item.pics.get(4));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                helper.setVisible(R.id.tv_product_evaluate_item_pic_5, false);
            }
        }
    }

    private void addStarIcon(LinearLayout layout) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtil.getDp5();
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.img_evaluate_star_icon);

        layout.addView(imageView);
    }

    /**
     * Only the height is changed, and the width comes from the layout. Example: a 1080 px screen
     * with 30 dp = 90 px gives (1080 − 90) / 3 = 330 px.
     */
    private void adjustImageSize(ImageView image) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        // three images per row across the screen width minus 30dp
        int imageWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(context, 30f)) / 3;
        params.height = imageWidth;
        image.setLayoutParams(params);
    }
}
