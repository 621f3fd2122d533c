package app.ui.widget.list.page.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list that shows an empty state (image and / or text, or a custom view) when it has no rows. */
public interface EmptyStateView {
    LinearLayout setCustomEmptyView(View view);

    TextView setEmptyText(String text);

    ImageView setEmptyImage(int resId);

    EmptyState setEmptyImageAndText(int resImgId, String tips);

    /** The image and text views of the empty state. */
    class EmptyState {
        public ImageView imageView;
        public TextView textView;
    }
}
