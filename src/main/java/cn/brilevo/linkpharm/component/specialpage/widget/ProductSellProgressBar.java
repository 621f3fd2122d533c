/*
 * Inflates a layout into this ConstraintLayout, keeps its progress bar and label, and shows a
 * sales fraction given as a decimal string as a whole-number percentage on both.
 */
package cn.brilevo.linkpharm.component.specialpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.brilevo.linkpharm.R;

import java.math.BigDecimal;
import java.util.Locale;

public class ProductSellProgressBar extends ConstraintLayout {
    public ProgressBar progressBar;
    public TextView progressText;

    public ProductSellProgressBar(Context context) {
        this(context, null);
    }

    public ProductSellProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductSellProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children here, so the findViewById
        // lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.special_page_item_progress_bar, this);
        progressBar = findViewById(R.id.special_page_product_sell_progress_bar);
        progressText = findViewById(R.id.special_page_product_sell_progress_bar_text_tv);
    }

    public void setProgress(String progressLabel) {
        // A non-numeric string makes the BigDecimal constructor throw NumberFormatException, and
        // setProgress does not catch it.
        BigDecimal decimal = new BigDecimal(progressLabel);
        // The cast truncates toward zero, so "0.756" gives 75.6 and then 75. The same integer
        // drives both the bar and the label.
        int progress = (int) (decimal.floatValue() * 100);
        progressBar.setProgress(progress);
        // The doubled percent sign prints a literal percent sign after the number.
        progressText.setText(String.format(Locale.CHINA, "已抢%d%%", progress));
    }
}
