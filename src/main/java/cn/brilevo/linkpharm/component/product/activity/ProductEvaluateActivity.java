package cn.brilevo.linkpharm.component.product.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import app.common.util.ToastUtils;
import app.product.adapter.EvaluateAdapter;
import app.product.model2.ProductAssessStats;
import app.product.model2.ProductEvaluate;
import app.product.request.ProductRequests;
import app.product.popup.EvaluateLoadMoreView;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.net.ApiCallback;
import app.response.ApiResponse;
import lib.common.click.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one product's reviews under five filter tabs, loaded page by page into a list that loads
 * more as the user scrolls.
 */
public class ProductEvaluateActivity extends BaseActivity {
	public static final String PRODUCT_ID_EXTRA = "EXTRA_PRODUCT_ID";
	public TextView allTab;
	public TextView hasPicsTab;
	public TextView serviceTab;
	public TextView deliveryTab;
	public TextView realTab;
	public RecyclerView evaluateList;

	public EvaluateAdapter adapter;

	/**
	 * -1 means no product id arrived in the intent; onCreate stops before building the screen in
	 * that case.
	 */
	public int productId = -1;
	public int pageNo = 1;
	public int pageSize = 10;
	/**
	 * Filter code sent to the server: all 0, with pictures 1, delivery 2, service 3, accurate
	 * description 4. This is not the on-screen order of the tabs.
	 */
	public int tabIndex = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(ProductEvaluateActivity.class.getName());
		super.onCreate(savedInstanceState);
		try {
			productId = getIntent().getIntExtra(PRODUCT_ID_EXTRA, -1);
		} catch (Exception e) {
			ToastUtils.show("获取商品ID有误");
		}
		// The trace is ended here too, so every startTraceActivity call is matched before the
		// early return.
		if (productId == -1) {
			ToastUtils.show("获取商品ID出错");
			ActivityInfo.endTraceActivity(ProductEvaluateActivity.class.getName());
			return;
		}
		// Views must be bound before initContent, which reads every tab and the list.
		bindViews();
		initContent();
		ActivityInfo.endTraceActivity(ProductEvaluateActivity.class.getName());
	}

	private void initContent() {
		ProductRequests.fetchProductSpecs(productId, new ApiCallback<ProductAssessStats>() {
			@Override
			public void onError(String errorMsg) {

			}

			@Override
			public void onFailure(String errorCode, String errorMsg, String requestData) {

			}

			@Override
			public void onSuccess(String successCode, ProductAssessStats result, List<ProductAssessStats> resultList, String errorMsg, String requestData) {
				// Each count fills its own tab label; for example, an assessAmount of 12 gives
				// "全部(12)".
				allTab.setText(String.format("全部(%s)", String.valueOf(result.assessAmount)));
				hasPicsTab.setText(String.format("有图(%s)", String.valueOf(result.havePicsAmount)));
				serviceTab.setText(String.format("服务态度好(%s)", String.valueOf(result.goodServiceAmount)));
				deliveryTab.setText(String.format("物流给力(%s)", String.valueOf(result.goodDeliveryAmount)));
				realTab.setText(String.format("描述属实(%s)", String.valueOf(result.goodProductAmount)));
			}

			@Override
			public boolean onResponse(ApiResponse response) {
				return true;
			}
		});

		adapter = new EvaluateAdapter(new ArrayList<ProductEvaluate>(), this);
		evaluateList.setLayoutManager(new GridLayoutManager(this, 1));
		evaluateList.setAdapter(adapter);
		adapter.setLoadMoreView(new EvaluateLoadMoreView());
		adapter.setEmptyView(R.layout.product_layout_evaluate_empty, evaluateList);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// The page is advanced before the request; a failed request steps it back.
				ProductEvaluateActivity.this.pageNo++;
				ProductEvaluateActivity.this.loadEvaluates();
			}
		}, evaluateList);


		allTab.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, ProductEvaluateActivity.class);
				if (ClickUtils.isFastClick()) {
					MethodInfo.onClickEventEnd();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// Tapping the tab that is already selected changes nothing. Both early returns
				// still call onClickEventEnd and trackViewOnClick, so each enter call gets its
				// matching end call.
				if (tabIndex == 0) {
					MethodInfo.onClickEventEnd();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// Clear every tab first, then highlight this one, so only one tab looks selected.
				resetTabStyles();
				allTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_stroke_ff400d_1dp_corner_14dp);
				allTab.setTextColor(0xffff400d);
				tabIndex = 0;
				// A new filter always starts again from the first page.
				pageNo = 1;
				loadEvaluates();
				MethodInfo.onClickEventEnd();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		hasPicsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, ProductEvaluateActivity.class);
				if (ClickUtils.isFastClick()) {
					MethodInfo.onClickEventEnd();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (tabIndex == 1) {
					MethodInfo.onClickEventEnd();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				resetTabStyles();
				hasPicsTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_stroke_ff400d_1dp_corner_14dp);
				hasPicsTab.setTextColor(0xffff400d);
				tabIndex = 1;
				pageNo = 1;
				loadEvaluates();
				MethodInfo.onClickEventEnd();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		serviceTab.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, ProductEvaluateActivity.class);
				if (ClickUtils.isFastClick()) {
					MethodInfo.onClickEventEnd();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (tabIndex == 3) {
					MethodInfo.onClickEventEnd();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				resetTabStyles();
				serviceTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_stroke_ff400d_1dp_corner_14dp);
				serviceTab.setTextColor(0xffff400d);
				tabIndex = 3;
				pageNo = 1;
				loadEvaluates();
				MethodInfo.onClickEventEnd();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		deliveryTab.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, ProductEvaluateActivity.class);
				if (ClickUtils.isFastClick()) {
					MethodInfo.onClickEventEnd();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (tabIndex == 2) {
					MethodInfo.onClickEventEnd();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				resetTabStyles();
				deliveryTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_stroke_ff400d_1dp_corner_14dp);
				deliveryTab.setTextColor(0xffff400d);
				tabIndex = 2;
				pageNo = 1;
				loadEvaluates();
				MethodInfo.onClickEventEnd();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		realTab.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, ProductEvaluateActivity.class);
				if (ClickUtils.isFastClick()) {
					MethodInfo.onClickEventEnd();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (tabIndex == 4) {
					MethodInfo.onClickEventEnd();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				resetTabStyles();
				realTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_stroke_ff400d_1dp_corner_14dp);
				realTab.setTextColor(0xffff400d);
				// Pressing the same filter twice reloads nothing; the check above uses this code.
				tabIndex = 4;
				pageNo = 1;
				loadEvaluates();
				MethodInfo.onClickEventEnd();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		resetFilter();
	}

	/**
	 * 重置
	 */
	public void resetFilter() {
		this.pageNo = 1;
		this.tabIndex = 0;
		resetTabStyles();
		allTab.setTextColor(0xffff400d);
		allTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_stroke_ff400d_1dp_corner_14dp);
		// Closes any load-more that is still pending before the first page is requested again.
		adapter.loadMoreComplete();
		loadEvaluates();
	}

	/**
	 * 重置标签
	 */
	private void resetTabStyles() {
		allTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_corner_14dp);
		allTab.setTextColor(0xff222426);

		hasPicsTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_corner_14dp);
		hasPicsTab.setTextColor(0xff222426);

		serviceTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_corner_14dp);
		serviceTab.setTextColor(0xff222426);

		deliveryTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_corner_14dp);
		deliveryTab.setTextColor(0xff222426);

		realTab.setBackgroundResource(R.drawable.bg_solid_fff9f0_corner_14dp);
		realTab.setTextColor(0xff222426);
	}

	/**
	 * 加载评价数据
	 */
	private void loadEvaluates() {
		ProductRequests.fetchProductFilterList(productId, tabIndex, pageNo, pageSize, new ApiCallback<ProductEvaluate>() {
			@Override
			public void onError(String errorMsg) {
				ToastUtils.show(errorMsg);
				// Only a failed load-more gives back its page, so the next scroll retries the same
				// page. A failed first page keeps pageNo at 1.
				if (pageNo > 1) {
					pageNo--;
					adapter.loadMoreFail();
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMsg, String requestData) {
				ToastUtils.show(errorMsg);
				if (pageNo > 1) {
					pageNo--;
					adapter.loadMoreFail();
				}
			}

			@Override
			public void onSuccess(String successCode, ProductEvaluate result, List<ProductEvaluate> resultList, String errorMsg, String requestData) {
				if (resultList == null || resultList.isEmpty()) {
					// An empty later page marks the end of the data. An empty first page clears
					// the old rows so the empty view appears.
					if (pageNo > 1) {
						adapter.loadMoreEnd();
					} else {
						adapter.getData().clear();
						adapter.notifyDataSetChanged();
					}
				} else {
					// The first page replaces the list and scrolls to the top, because it belongs
					// to a newly chosen filter. Later pages are appended.
					if (pageNo == 1) {
						adapter.setNewData(resultList);
						evaluateList.scrollToPosition(0);
					} else {
						adapter.addData(resultList);
					}
					adapter.loadMoreComplete();
				}
			}

			@Override
			public boolean onResponse(ApiResponse response) {
				return true;
			}
		});
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		// Sets the layout that the findViewById calls below read from.
		this.setContentView(R.layout.product_activity_product_evaluate);
		this.allTab = findViewById(R.id.tv_product_evaluate_all);
		this.hasPicsTab = findViewById(R.id.tv_product_evaluate_has_pics);
		this.serviceTab = findViewById(R.id.tv_product_evaluate_service);
		this.deliveryTab = findViewById(R.id.tv_product_evaluate_delivery);
		this.realTab = findViewById(R.id.tv_product_evaluate_real);
		this.evaluateList = findViewById(R.id.rv_product_evaluate_list);
	}
}
