/*
 * Starts the product search page or its result page, first asking AppManager to finish any open
 * instance of the same activity so the new one replaces it. Both pass the search parameters under
 * the "param_model" extra.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.home.classify.model.ProductSearchParams;
import app.stack.AppManager;

import cn.brilevo.linkpharm.component.search.activity.SearchProductActivity;
import cn.brilevo.linkpharm.component.search.activity.SearchProductResultActivity;

public class SearchLauncher {

  /**
   * 先关闭 {@link SearchProductActivity} 的所有实例, 再启动一个新的 {@link SearchProductActivity}.
   */
  public static void openSearch(Context context, ProductSearchParams param) {
    AppManager.getInstance().finishActivitiesOf(SearchProductActivity.class);
    Intent intent = new Intent(context, SearchProductActivity.class);
    intent.putExtra("param_model", param);
    context.startActivity(intent);
  }

  /**
   * The page is started for a result, so context must be an Activity; any other Context makes the
   * cast throw ClassCastException. The outcome comes back to the caller under requestCode.
   */
  public static void openSearchResult(Context context, ProductSearchParams param, int requestCode) {
    AppManager.getInstance().finishActivitiesOf(SearchProductResultActivity.class);
    Intent intent = new Intent(context, SearchProductResultActivity.class);
    intent.putExtra("param_model", param);
    ((Activity) context).startActivityForResult(intent, requestCode);
  }
}
