package cn.brilevo.linkpharm.component.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.net.request.ResultCodes;
import app.search.constants.SearchParams;
import app.util.CollectionUtils;
import app.home.classify.model.ProductSearchParams;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.scan.ScanLauncher;
import app.search.SearchLauncher;
import app.search.adapter.AutoCompleteAdapter;
import app.search.api.FacetProductRepository;
import app.search.ui.SearchHistoryDbStore;
import app.ui.BaseActivity;
import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import lib.common.click.ClickUtils;
import app.util.ScreenUtil;
import app.util.StringUtils;
import app.ui.widget.list.page.api.SpecialPageView;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.keyboard.KeyboardRelativeLayout;
import cn.brilevo.linkpharm.base.widgets.FlowWordLayout;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltetor.baseview.widget.listview.PageListView;

import java.util.List;

/**
 * 搜索界面
 *
 */
public class SearchProductActivity extends BaseActivity
{
    /**
     * 导航栏
     */
    private RelativeLayout layoutNav;
    /**
     * 返回按钮
     */
    private ImageView iconBack;
    /**
     * 搜索文本框
     */
    private EditText searchInput;
    /**
     * 搜索输入框布局
     */
    private RelativeLayout searchInputLayout;
    /**
     * 扫一扫图标
     */
    private ImageView iconScan;
    /**
     * 清除按钮
     */
    private ImageView iconDelete;
    /**
     * 搜索按钮
     */
    private TextView textSearch;
    /**
     * 搜索提示、历史纪录布局
     */
    private NestedScrollView historyLayout;
    /**
     * 热门搜索布局
     */
    private LinearLayout hotLayout;
    /**
     * 热门搜索
     */
    private FlowWordLayout hotWords;
    /**
     * 历史搜索布局
     */
    private LinearLayout historyLayout2;
    /**
     * 删除历史纪录
     */
    private ImageView historyDelete;
    /**
     * 历史搜索
     */
    private FlowWordLayout searchHistory;
    /**
     * 自动补全布局
     */
    private LinearLayout layoutAutoComplete;
    /**
     * 自动补全列表
     */
    private PageListView lvAutoComplete;
    /**
     * 是否显示全部历史纪录
     */
    private boolean showAllHistory = false;

    private ProductSearchParams searchRequest;
    private ProductSearchParams searchModel;
    /**
     * 历史搜索数据仓库
     */
    private SearchHistoryDbStore historyStore;
    /**
     * 自动补全适配器
     */
    private AutoCompleteAdapter autocompleteAdapter;
    /**
     * 键盘弹出/收起布局
     */
    private KeyboardRelativeLayout rootLayout;
    /**
     * 水平padding
     */
    private int paddingH;
    /**
     * 垂直padding
     */
    private int paddingV;

    private long lastInputTime;

    /**
     * 执行搜索
     */
    private void doSearch()
    {
        // Blocks a second rapid launch of the result page and a duplicate analytics event. Callers
        // have already written searchModel.searchKey before this check, so the key changes even
        // when the launch is skipped.
        if (ClickUtils.isFastClick())
            return;

        // The request code is matched in onActivityResult to take the edited parameters back from
        // the result page.
        SearchLauncher.openSearchResult(this, searchModel, SearchParams.MODEL_REQUEST_CODE);

        // searchModel.searchKey is read when this runs, one second later, not when the search
        // starts. If the field or searchModel changes in that second, the later value is stored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                historyStore.add(searchModel.searchKey);
                refreshHistory();
            }
        }, 1000);

        AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                .setEventName("SearchPageWord")
                .setCategory("搜索关键词")
                .putProperty("word", searchModel.searchKey)
                .build());
    }

    /**
     * 加载热门搜索数据
     */
    private void loadHotWords()
    {
        FacetProductRepository.queryFilters(new ApiCallback() {
            @Override
            public boolean onResponse(ApiResponse response)
            {
                // Only a data-model code with a list payload counts as success. Any other reply
                // shows the server message.
                if (response.code.equals(ResultCodes.CODE_DATA_MODEL)
                        && response.data instanceof List)
                {
                    if (CollectionUtils.isNotEmpty((List) response.data))
                    {
                        for (final String item : (List<String>) response.data)
                        {
                            TextView itemTextView = new TextView(SearchProductActivity.this);
                            itemTextView.setText(item);
                            itemTextView.setTextSize(13);
                            itemTextView.setTextColor(getResources().getColor(R.color._666666));
                            itemTextView.setPadding(paddingH, paddingV, paddingH, paddingV);
                            itemTextView.setBackgroundResource(R.drawable.bg_solid_f5f5f5_corner_15dp);
                            itemTextView.setSingleLine();
                            itemTextView.setEllipsize(TextUtils.TruncateAt.END);
                            // Each word is captured in its own listener, so tapping it searches
                            // exactly that word.
                            itemTextView.setOnClickListener(v -> {
                                searchModel.searchKey = item;
                                doSearch();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                            // Words are appended without clearing hotWords. It is filled once,
                            // from setupPage.
                            hotWords.addView(itemTextView);
                        }
                        hotLayout.setVisibility(View.VISIBLE);
                    } else
                    {
                        hotLayout.setVisibility(View.GONE);
                    }
                } else
                {
                    // The hot section's visibility is left as it is when the reply is not
                    // accepted.
                    showToast(response.message);
                }
                return false;
            }

            @Override
            public void onSuccess(String nextPageToken, Object result, List currentList, String message, String total)
            {

            }

            @Override
            public void onFailure(String nextPageToken, String message, String total)
            {

            }

            @Override
            public void onError(String error)
            {

            }
        });
    }

    /**
     * 读取传入数据
     */
    private void readIntent()
    {
        try
        {
            if (getIntent() != null)
            {
                // The same "param_model" key is used for the result returned in onActivityResult.
                searchModel = (ProductSearchParams) getIntent().getSerializableExtra("param_model");
                if (searchModel == null)
                {
                    searchModel = new ProductSearchParams();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 初始化布局
     */
    private void initViews()
    {
        // The root is inflated by hand so it can be kept as a KeyboardRelativeLayout field.
        rootLayout = (KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.search_activity_search, null);
        setContentView(rootLayout);
        layoutNav = findViewById(R.id.nav_rl_search);
        iconBack = findViewById(R.id.iv_search_nav_back);
        searchInputLayout = findViewById(R.id.rl_search_nav_ediText);
        searchInput = findViewById(R.id.et_search_nav_search);
        iconScan = findViewById(R.id.iv_search_nav_scan);
        iconDelete = findViewById(R.id.iv_search_nav_delete);
        textSearch = findViewById(R.id.tv_search_nav_search);
        historyLayout = findViewById(R.id.sv_component_search_history_content);
        hotLayout = findViewById(R.id.ll_component_search_history_hot);
        hotWords = findViewById(R.id.flow_component_search_history_hot);
        historyLayout2 = findViewById(R.id.ll_component_search_history_history);
        historyDelete = findViewById(R.id.iv_component_search_history_delete);
        searchHistory = findViewById(R.id.flow_component_search_history);
        historyStore = new SearchHistoryDbStore();
        layoutAutoComplete = findViewById(R.id.ll_component_search_autocomplete);
        lvAutoComplete = findViewById(R.id.lv_component_search_autocomplete);
        autocompleteAdapter = new AutoCompleteAdapter(this);
        lvAutoComplete.setAdapter(autocompleteAdapter);
        lvAutoComplete.setEmptyView(findViewById(R.id.tv_component_search_autocomplete_empty));
        searchRequest = new ProductSearchParams();
        setStatusBarColor(R.color._f5f5f5, false);
        // Converted from dp to pixels, so at density 2.0 the horizontal padding is 28 px and the
        // vertical padding is 10 px.
        paddingH = ScreenUtil.dpToPx(this, 14.0F);
        paddingV = ScreenUtil.dpToPx(this, 5.0F);
    }

    /**
     * 设置监听
     */
    private void bindListeners()
    {
        // 返回按钮
        iconBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 搜索按钮
        textSearch.setOnClickListener(v -> {
            submitSearch();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 删除历史纪录按钮
        historyDelete.setOnClickListener(v -> {
            CommonDialog actionDialog = new CommonDialog(this);
            actionDialog.set("确认清空历史纪录？","");
            actionDialog.addButton("我再想想", CommonDialog.STYLE.CANCEL_GRAY, view -> {
                actionDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            actionDialog.addButton("删除", CommonDialog.STYLE.CONFIRM_RED, view -> {
                // The stored history is wiped before refreshing, so the refresh finds an empty
                // list and hides the history section.
                historyStore.clear();
                refreshHistory();
                actionDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            actionDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 搜索提示监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 延迟处理，两次处理间隔不少于10毫秒
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Each edit posts a check 10 ms later, and a check does work only if at
                        // least 10 ms have passed since the last check that did. For example,
                        // edits at t=0 and t=3 give checks at t=10 and t=13. The first sets
                        // lastInputTime to 10, and the second sees 3 ms and does nothing. The
                        // first one already reads the text containing both edits.
                        if (System.currentTimeMillis() - lastInputTime >= 10)
                        {
                            if (isInputEmpty())
                            {
                                iconDelete.setVisibility(View.INVISIBLE);
                                iconScan.setVisibility(View.VISIBLE);
                                historyLayout.setVisibility(View.VISIBLE);
                                layoutAutoComplete.setVisibility(View.GONE);
                            } else
                            {
                                iconDelete.setVisibility(View.VISIBLE);
                                iconScan.setVisibility(View.INVISIBLE);
                                historyLayout.setVisibility(View.GONE);
                                layoutAutoComplete.setVisibility(View.VISIBLE);
                                // Old suggestions are dropped before the new load so they never
                                // show under the changed text. The page listener registered below
                                // loads suggestions through loadProducts.
                                autocompleteAdapter.clear();
                                lvAutoComplete.loadPage();
                            }
                            lastInputTime = System.currentTimeMillis();
                            clearPending();
                        }
                    }
                }, 10);

            }
        });

        lvAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MethodInfo.onItemClickEnter(view, position, SearchProductActivity.class);
                // Clicks past the adapter's rows are ignored. The trace end call still runs before
                // returning, so each onItemClickEnter is paired with an end.
                if (autocompleteAdapter.getCount() <= position)
                {
                    MethodInfo.onItemClickEnd();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                String item = autocompleteAdapter.getItem(position);
                searchModel.searchKey = item;
                doSearch();
                MethodInfo.onItemClickEnd();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        lvAutoComplete.setOnPageListener(new SpecialPageView.OnPageListener() {
            @Override
            public void loadPage()
            {
                loadProducts();
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // The keyboard is hidden before submitting. Returning true consumes only the
                    // search action, and other IME actions keep their default handling.
                    hideKeyboard();
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        iconDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                MethodInfo.onClickEventEnter(v, SearchProductActivity.class);
                // Clearing the text fires the watcher, which brings back the scan icon and the
                // history panel.
                searchInput.setText("");
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        iconScan.setOnClickListener(v -> {
            ScanLauncher.launchScan(v.getContext());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Touching the history or suggestion area hides the keyboard. Returning false lets the
        // touch still scroll or click.
        View.OnTouchListener touchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A failure while hiding the keyboard is logged, so the touch is still delivered.
                try
                {
                    hideKeyboard();
                } catch (Exception e)
                {
                    logException(e);
                }
                return false;
            }
        };
        historyLayout.setOnTouchListener(touchListener);
        lvAutoComplete.setOnTouchListener(touchListener);

        // Posted so the focus request runs once the inflated views are attached.
        searchInput.post(new Runnable() {
            @Override
            public void run()
            {
                focusAndShowKeyboard(searchInput);
            }
        });
    }

    /**
     * 输入框内容是否为空
     */
    public boolean isInputEmpty()
    {
        // Input made only of whitespace counts as empty.
        return this.searchInput.getText().toString().trim().isEmpty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SearchParams.MODEL_REQUEST_CODE
                && resultCode == RESULT_OK && data != null)
        {
            try
            {
                ProductSearchParams tmpModel = (ProductSearchParams) data.getSerializableExtra("param_model");
                // A fresh model keeps only searchKey, optType and shopId from the returned one,
                // and every other field returns to its default. If the extra is missing, the next
                // line throws after searchModel has already been replaced, and the catch swallows
                // it.
                searchModel = new ProductSearchParams();
                searchModel.searchKey = tmpModel.searchKey;
                searchModel.optType = tmpModel.optType;
                searchModel.shopId = tmpModel.shopId;
                searchInput.setText(searchModel.searchKey);
                // Puts the cursor after the restored text.
                searchInput.setSelection(searchModel.searchKey.length());
                // Posted so focus and the keyboard are requested after pending UI work on the main
                // thread.
                searchInput.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        focusAndShowKeyboard(searchInput);
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(SearchProductActivity.class.getName());
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
        // Must run after bindListeners and before setupPage, because setupPage reads
        // searchModel.searchKey to choose the hint and the analytics tip.
        readIntent();
        setupPage();
        ActivityInfo.endTraceActivity(SearchProductActivity.class.getName());
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    /**
     * 加载自动补全数据
     */
    public void loadProducts()
    {
        autocompleteAdapter.clear();
        searchRequest.optType = searchModel.optType;
        searchRequest.shopId = searchModel.shopId;
        // The request is scoped with the same optType and shopId as the full search, using the
        // trimmed text as typed.
        searchRequest.searchKey = searchInput.getText().toString().trim();
        FacetProductRepository.searchByKey(searchRequest, new ApiCallback<String>()
        {
            @Override
            public void onError(String errorMsg)
            {
                lvAutoComplete.finishLoad(false);
                // Retry calls loadProducts again, which reads the input as it is at that moment.
                setRetryAction(new View.OnClickListener()
                {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v)
                    {
                        MethodInfo.onClickEventEnter(v, SearchProductActivity.class);
                        loadProducts();
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            @Override
            public boolean onResponse(final ApiResponse response)
            {
                lvAutoComplete.finishLoad(false);
                clearPending();
                // A reply can arrive after the box was emptied. Dropping it keeps suggestions from
                // covering the history panel that the watcher has just shown.
                if (isInputEmpty())
                {
                    return false;
                }
                if (response.data instanceof List)
                {
                    // Cleared again here as well as in loadProducts, so when two requests overlap
                    // only the last reply to arrive fills the list.
                    autocompleteAdapter.clear();
                    if (CollectionUtils.isNotEmpty((List) response.data))
                    {
                        autocompleteAdapter.addAll((List) response.data);
                    }
                }
                return false;
            }

            @Override
            public void onFailure(String nextPageToken, String message, String url)
            {
            }

            @Override
            public void onSuccess(String nextPageToken, String message, List<String> currentPage, String recordTotal, String total)
            {
            }
        });
    }

    /**
     * 搜索
     */
    public void submitSearch()
    {
        String searchText = this.searchInput.getText().toString().trim();
        // setupPage always sets a hint before the user can submit, so getHint() is not null here.
        String placeholderText = this.searchInput.getHint().toString().trim();
        // Empty input falls back to the hint, which holds the key passed in, unless the hint is
        // the default placeholder. Opened with key "abc", an empty submit searches "abc", while
        // opened with no key it shows the empty-content toast.
        if (searchText.isEmpty())
            searchText = placeholderText.equals(getResources().getString(R.string.text_search_empty_hint)) ? "" : placeholderText;

        if (searchText.trim().isEmpty())
        {
            showToast(getResources().getString(R.string.search_content_empty));
            return;
        }

        searchModel.searchKey = searchText;
        doSearch();
    }

    /**
     * 页面设置
     */
    public void setupPage()
    {
        try
        {
            // 占位符
            if (StringUtils.isNotEmpty(searchModel.searchKey))
            {
                // The passed-in key is shown as the hint rather than as text, and submitSearch
                // uses it when the box is left empty.
                this.searchInput.setHint(searchModel.searchKey);
            } else
            {
                this.searchInput.setHint(getResources().getString(R.string.text_search_empty_hint));
            }

            loadHotWords();
            refreshHistory();
            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventName("SearchPage")
                    .setCategory("搜索页")
                    .putProperty("tip", searchModel.searchKey)
                    .build());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 刷新搜索历史记录
     */
    public void refreshHistory()
    {
        List<String> historyWords = historyStore.getHistory();
        // Rebuilt from scratch on every add, delete, clear and expand, so the old views must go
        // first.
        searchHistory.removeAllViews();
        if (CollectionUtils.isNotEmpty((List) historyWords))
        {
            for (int i = 0; i < historyWords.size(); i++)
            {
                final String item = historyWords.get(i);
                // 未展开时只显示前10条，之后显示展开按钮
                if (!showAllHistory && i == 10)
                {
                    ImageView itemImgView = new ImageView(this);
                    itemImgView.setImageResource(R.drawable.ic_search_show);
                    itemImgView.setOnClickListener(v -> {
                        // Nothing shown resets this flag, so the list stays expanded for the rest
                        // of the activity's life.
                        showAllHistory = true;
                        refreshHistory();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    FrameLayout showAllView = new FrameLayout(this);
                    showAllView.addView(itemImgView);
                    showAllView.addView(YSBNavigationBar.word(this, R.string.text_show_all));
                    searchHistory.addView(showAllView);
                    break;
                }
                TextView itemTextView = new TextView(this);
                itemTextView.setText(item);
                itemTextView.setBackgroundResource(R.drawable.bg_solid_f5f5f5_corner_15dp);
                itemTextView.setTextSize(13);
                itemTextView.setTextColor(getResources().getColor(R.color._666666));
                itemTextView.setSingleLine();
                itemTextView.setEllipsize(TextUtils.TruncateAt.END);
                itemTextView.setPadding(paddingH, paddingV, paddingH, paddingV);
                itemTextView.setOnClickListener(v -> {
                    searchModel.searchKey = item;
                    doSearch();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                itemTextView.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        CommonDialog actionDialog = new CommonDialog(v.getContext());
                        actionDialog.set("确认删除该历史记录？","");
                        actionDialog.addButton("我再想想", CommonDialog.STYLE.CANCEL_GRAY, view -> {
                            actionDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        });
                        actionDialog.addButton("删除", CommonDialog.STYLE.CONFIRM_RED, view -> {
                            // Only the long-pressed word is removed, and the list is then rebuilt.
                            historyStore.remove(item);
                            refreshHistory();
                            actionDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        });
                        actionDialog.show();
                        return true;
                    }
                });
                searchHistory.addView(itemTextView);
            }
            historyLayout2.setVisibility(View.VISIBLE);
        } else
        {
            historyLayout2.setVisibility(View.GONE);
        }
    }
}
