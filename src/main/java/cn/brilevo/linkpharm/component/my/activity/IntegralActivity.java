package cn.brilevo.linkpharm.component.my.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ui.BaseActivity;
import app.ui.list.BaseLoadMoreAdapter;
import app.ui.list.PageListController;
import app.ui.list.PageListHost;
import app.webview.WebNavigator;
import app.config.http.HttpClient;
import app.config.http.StringCallback;
import app.home.classify.nav.JumpHelper;
import app.home.classify.model.AdConfig;
import app.my.adapter.IntegralAdapter;
import app.store.api.UserApi;
import app.store.model.PointLog;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.pageload.recyclerview.PageRecyclerView;
import cn.brilevo.linkpharm.base.widgets.AdvertiseCardView;
import cn.brilevo.linkpharm.base.widgets.PullToRefreshCompatFrameLayout;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.umeng.socialize.utils.ContextUtil;

import app.stack.model.BaseModel;
import app.net.ApiCallback;
import app.response.ApiResponse;
import lib.kit.ui.drawable.shape.RoundDrawable;
import app.util.CollectionUtils;
import app.util.ScreenUtil;

import java.util.List;

/**
 * Points page. As PageListHost it supplies pages through requestPage and reacts to load start and
 * finish.
 */
public class IntegralActivity extends BaseActivity implements PageListHost<PointLog> {

    /**
     * Rows requested per page, also passed to the list as its page size.
     */
    public static final int PAGE_SIZE = 20;
    public YSBNavigationBar navBar;
    public ConstraintLayout contentLayout;
    public ImageView iconView;
    public TextView scoreView;
    public TextView integrationHintView;
    public AdvertiseCardView adCard;
    public TextView titleView;
    public TextView tipView;
    public PageRecyclerView recordList;
    public View emptyView;

    public IntegralAdapter adapter;
    public int score = 0;
    public Drawable hintBackground;
    public PageListController<PointLog> pageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(IntegralActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_integral);

        navBar = findViewById(R.id.nav_my_integral);
        contentLayout = findViewById(R.id.constraintLayout);
        iconView = findViewById(R.id.imageView);
        scoreView = findViewById(R.id.myintegral_score);
        integrationHintView = findViewById(R.id.tv_integration_hint);
        adCard = findViewById(R.id.adview);
        titleView = findViewById(R.id.textView2);
        tipView = findViewById(R.id.tv_hint);
        recordList = findViewById(R.id.listview_integral);
        emptyView = findViewById(R.id.empty_view_list);

        navBar.setupDefault();
        navBar.setTitle("我的积分");

        recordList.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));

        // The cast assumes the default animator is a SimpleItemAnimator. Turning off change
        // animations stops rows from cross-fading when they are updated.
        SimpleItemAnimator animator = (SimpleItemAnimator) recordList.getRecyclerView().getItemAnimator();

        animator.setSupportsChangeAnimations(false);

        recordList.setPageSize(PAGE_SIZE);
        recordList.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every row, including the last, gets a 10dp gap below it.
                outRect.bottom = ScreenUtil.dpToPx(ContextUtil.getContext(), 10f);
            }
        });

        hintBackground = new RoundDrawable.Builder()
                .radius(ScreenUtil.dpToPx(this, 6f))
                .strokeColor(getResources().getColor(R.color._999999))
                .strokeWidth(ScreenUtil.dpToPx(this, 1f))
                .build();

        tipView.setBackground(hintBackground);

        adapter = new IntegralAdapter(R.layout.my_adapter_integral);
        recordList.setAdapter(adapter);
        recordList.setLayoutManager(new LinearLayoutManager(this));

        // Only the first returned ad config is shown. When there is none, the card is hidden.
        JumpHelper.openModuleByType(5, new JumpHelper.JumpCallback() {
            @Override
            public void onModulesLoaded(List<AdConfig> models) {
                adCard.setVisibility(View.VISIBLE);
                adCard.setAdData(models.get(0));
            }

            @Override
            public void onEmpty() {
                adCard.setVisibility(View.GONE);
            }
        });

        UserApi.loadBase(new ApiCallback<BaseModel>() {
            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                try {
                    // Non-numeric or null data throws here and is caught, so the score keeps its
                    // previous value (0 on first load).
                    score = ((Number) apiResponse.data).intValue();
                    scoreView.setText(score + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onSuccess(String flag, BaseModel data, List<BaseModel> models, String loadMoreUrl, String pagination) {}

            @Override
            public void onFailure(String code, String message, String detail) {}

            @Override
            public void onError(String error) {}
        });

        // Created after the adapter and list are set up, because getAdapter and getRecyclerView
        // return them.
        pageLoader = new PageListController<>(this, true);
        pageLoader.reloadData(false);
        ActivityInfo.endTraceActivity(IntegralActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public PullToRefreshCompatFrameLayout getPullRefreshLayout() {
        // This screen has no pull-to-refresh layout.
        return null;
    }

    @Override
    public BaseLoadMoreAdapter getAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recordList.getRecyclerView();
    }

    @Override
    public void requestPage(final int page, int pageSize, final PageListController.PageDataCallback callback) {
        UserApi.loadPointLogs(page, pageSize, new ApiCallback<PointLog>() {

            @Override
            public void onSuccess(String flag, PointLog data, List<PointLog> models, String loadMoreUrl, String pagination) {
                // An empty or null page is passed on as null.
                if (!CollectionUtils.isEmpty(models))
                    callback.onSuccess(models);
                else
                    callback.onSuccess(null);
            }

            @Override
            public void onFailure(String code, String message, String detail) {}

            @Override
            public boolean onResponse(ApiResponse apiResponse) {
                return true;
            }

            @Override
            public void onError(String error) {}
        });
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onLoadStarted(int state) {
        // A first load empties the list before new rows arrive.
        if (state == PageListHost.LOAD_FIRST){
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(int state) {

        // The empty view is updated only after a refresh finishes, based on the rows the adapter
        // then holds.
        if (state == PageListHost.FINISH_REFRESH) {
            if (adapter.getData().size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the points explanation URL and opens the returned string as-is in a web page.
     */
    public void enterIntegralHint(View view) {
        HttpClient.fetchUrl(HttpClient.INTEGRAL_HINT, "积分说明", new StringCallback(){
            @Override
            public void onResult(String result) {
                WebNavigator.openUrl(IntegralActivity.this, result);
            }
        });
    }
}
