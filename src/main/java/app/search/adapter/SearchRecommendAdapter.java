/*
 * Binds each drug category into a recommendation cell, loading its logo URL through ImageSettings
 * after resetting defaults and showing its drug type as text.
 */
package app.search.adapter;

import app.search.facet.DrugCategory;

import app.image.ImageSettings;

import cn.brilevo.linkpharm.R;

import com.chad.library.adapter.base.BaseViewHolder;

public class SearchRecommendAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<DrugCategory, BaseViewHolder> {

  public SearchRecommendAdapter(int layoutResId) {
    super(layoutResId);
  }

  @Override
  public void convert(BaseViewHolder helper, DrugCategory item) {
    ImageSettings.resetDefaults().display(item.logoUrl, helper.getView(R.id.iv_search_adapter_recommend_classify));
    helper.setText(R.id.tv_search_adapter_recommend_classify, item.drugType);
  }
}
