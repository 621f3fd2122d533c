package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.event.EventBusHelper;
import app.home.state.HomeTabState;
import app.jump.model.JumpInfo;

import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.start.activity.StartActivity;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 路由处理
 */

public class NavigationHelper {
    /**
     * The annotation is kept only in source, so tab values are checked at compile time and not at
     * runtime. Values 0 to 3 are tab indices.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HomeTab{
        int TAB_FIRST = 0;
        int TAB_SECOND = 1;
        int TAB_THIRD = 2;
        int TAB_FOURTH = 3;
    }

    public static void startHomeActivity(Context context) {
        JumpInfo jumpInfo = null;
        // IM_EXTRA is forwarded only when the caller is `StartActivity` and the extra is a
        // `JumpInfo`.
        if (context instanceof StartActivity) {
            Intent intent = ((StartActivity) context).getIntent();
            Serializable data = intent.getSerializableExtra("IM_EXTRA");
            if (data instanceof JumpInfo)
                jumpInfo = ((JumpInfo) intent.getSerializableExtra("IM_EXTRA"));
        }
        Intent intent = new Intent(context, HomeActivity.class);
        if (jumpInfo != null) {
            intent.putExtra("IM_EXTRA", jumpInfo);
        }
        context.startActivity(intent);
    }

    public static void openHomeTab(Context context, @HomeTab int tab) {

        HomeTabState state = new HomeTabState();
        state.setTabIndex(tab);
        // The tab switch is posted as an event, not an activity start, so it only takes effect if
        // a subscriber is registered.
        EventBusHelper.post(state);

    }

}
