/*
 * Starts the special page or newer page activity. The page id, and for special pages the market
 * type, go as intent extras under fixed string keys that the started activities must read.
 */
package specialpage;

import android.content.Context;
import android.content.Intent;

import cn.brilevo.linkpharm.component.specialpage.activity.NewerPageActivity;
import cn.brilevo.linkpharm.component.specialpage.activity.SpecialPageActivity;

public class PageLauncher {
    public static void launchSpecialPage(Context context, int pageId, int marketType) {
        // A page id of 0 means no page, so nothing starts; launchNewerPage has no such check.
        if (pageId == 0) {
            return;
        }
        Intent intent = new Intent(context, SpecialPageActivity.class);
        intent.putExtra("EXTRA_PAGE_ID", pageId);
        intent.putExtra("EXTRA_MARKET_TYPE", marketType);
        context.startActivity(intent);
    }

    public static void launchNewerPage(Context context, int pageId) {
        Intent intent = new Intent(context, NewerPageActivity.class);
        intent.putExtra("EXTRA_PAGE_ID", pageId);
        context.startActivity(intent);
    }
}
