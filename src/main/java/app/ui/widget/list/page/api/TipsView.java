package app.ui.widget.list.page.api;

import android.view.View;
import android.widget.LinearLayout;

/** A list footer that can show a text tip or a custom view instead of the loading row. */
public interface TipsView {
    LinearLayout getTipsLayout(String tips);

    LinearLayout getTipsLayout(View view);
}
