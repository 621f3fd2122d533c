/*
 * Shows a bottom popup, 60% of the screen high, for looking up diagnoses by keyword and picking
 * one. Edits to the search box are debounced by 200 ms through a Handler, while the keyboard's
 * search action searches at once. Each search trims the text, stores it in keyword and calls
 * OrderApi.searchDrugs with a callback that remembers that keyword. A response is applied only if
 * its keyword still equals the latest one, so answers to superseded searches are dropped. Tapping
 * a result dismisses the popup and passes the position and item to the listener. Dismissing
 * cancels pending searches and sets the handler to null.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.ui.keyboard.KeyboardUtils;
import app.util.CollectionUtils;
import app.common.util.ToastUtils;
import app.order.adapter.SearchSicknessAdapter;
import app.order.model.DiagnosisItem;
import order.api.OrderApi;

import app.ui.picture.BasePopupWindow;

import app.net.ApiCallback;
import app.response.ApiResponse;

import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SicknessSearchDialog extends BasePopupWindow {

    public View contentView;
    public Activity activity;
    public View closeView;
    public EditText searchEdit;
    public ImageView clearView;
    public RecyclerView resultList;
    public SearchSicknessAdapter searchAdapter;

    /**
     * The latest keyword sent to the server. Callbacks compare against it, and clearing the field
     * sets it to "" so every in-flight response is ignored.
     */
    public String keyword;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * dialog. It becomes null on dismiss, after which text changes schedule nothing.
     */
    public Handler handler = new Handler();
    /**
     * Built on the first accepted response and then reused. It stays null until a response has
     * been accepted, which is why the null checks below are needed.
     */
    public LinearLayout emptyContainer;

    public SicknessSearchDialog.OnSicknessSelectListener listener;

    public SicknessSearchDialog(Context context) {
        super(context);
        // The context must be an Activity; show() and the layout manager use it.
        this.activity = (Activity) context;

        this.contentView = LayoutInflater.from(context).inflate(R.layout.order_dialog_use_medicine_man_sickness_search, null);

        setContentView(contentView);
        initViews();
        setAnimationStyle(R.style.popupwindow_animation_style);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        //设置一个透明的背景
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);  //设置弹框的宽度
        // 0.6 of the screen height, truncated: a 2000 px screen gives 1200 px.
        setHeight(((Float) (ScreenUtil.getScreenHeight() * 0.6f)).intValue());  //设置弹框的高度
        initListeners();
    }

    private void initViews() {
        closeView = contentView.findViewById(R.id.order_dialog_use_medicine_sickness_search_iv_close);
        searchEdit = contentView.findViewById(R.id.order_dialog_use_medicine_sickness_search_et);
        clearView = contentView.findViewById(R.id.order_dialog_use_medicine_sickness_search_iv_delete);
        resultList = contentView.findViewById(R.id.order_dialog_use_medicine_sickness_search_recycler_view);

        resultList.setLayoutManager(new LinearLayoutManager(activity));
        searchAdapter = new SearchSicknessAdapter(new ArrayList<DiagnosisItem>());
        resultList.setAdapter(searchAdapter);

        // Adds 29 dp below every row, the last one included.
        resultList.addItemDecoration(new RecyclerView.ItemDecoration() {
            public int bottomSpace = ScreenUtil.dpToPx(activity, 29.0F);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = bottomSpace;
            }
        });
    }

    /**
     * 搜索
     */
    private void search() {
        // Blank or whitespace-only input only shows a toast; keyword and the current results are
        // left as they were.
        String content = null;
        if (searchEdit.getText() != null) {
            content = searchEdit.getText().toString().trim();
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("输入内容为空");
            return;
        }

        keyword = content;

        // A new callback per request captures this keyword, so the response can be matched to it
        // later.
        OrderApi.searchDrugs(keyword, new SicknessSearchCallback(keyword));

    }

    public class SicknessSearchCallback implements ApiCallback<DiagnosisItem> {

        public String keyword = null;

        public SicknessSearchCallback(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onError(String message) {
            ToastUtils.show(message);
        }

        @Override
        public void onSuccess(String code, DiagnosisItem response, List<DiagnosisItem> list, String msg, String jsonData) {

            // Example: a search for "ab" is sent, then one for "abc". If the "ab" response arrives
            // later, "ab" no longer equals keyword and the response is skipped.
            if (TextUtils.equals(keyword, SicknessSearchDialog.this.keyword)) {
                // 绑定空布局
                if (searchAdapter.getEmptyView() == null) {
                    TextView emptyView = new TextView(activity);
                    emptyView.setText("暂无相关数据");
                    emptyView.setTextSize(14.0F);
                    emptyView.setTextColor(ContextCompat.getColor(activity, R.color._222426));
                    emptyContainer = new LinearLayout(activity);
                    emptyContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    emptyContainer.addView(emptyView);
                    emptyContainer.setGravity(Gravity.CENTER);
                    searchAdapter.setEmptyView(emptyContainer);
                }

                // 搜索结果
                if (CollectionUtils.isNotEmpty(list)) {
                    searchAdapter.setNewData(list);
                } else {
                    searchAdapter.getData().clear();
                    searchAdapter.notifyDataSetChanged();
                }

                // The "暂无相关数据" message is shown only while the box has text, so an emptied box
                // never shows it.
                if (!TextUtils.isEmpty(searchEdit.getText())){
                    if (emptyContainer != null){
                        emptyContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (emptyContainer != null){
                        emptyContainer.setVisibility(View.GONE);
                    }
                }

            }
        }

        @Override
        public void onFailure(String code, String message, String jsonData) {
            ToastUtils.show(message);
        }

        @Override
        public boolean onResponse(ApiResponse response) {
            return true;
        }
    }

    private void initListeners() {
        // 清空
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SicknessSearchDialog.class);
                // setText("") also fires afterTextChanged with empty text, which runs the same
                // clearing and resets keyword.
                clearView.setVisibility(View.GONE);
                searchEdit.setText("");
                searchAdapter.getData().clear();
                searchAdapter.notifyDataSetChanged();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 内容监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each non-empty edit cancels any pending run and posts a new one 200 ms later, so
                // only the last edit of a burst searches. Typing "a", "ab" and "abc" less than 200
                // ms apart sends one search for "abc".
                if (s != null && s.length() > 0) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // s is the live Editable, so its length here reflects the text at
                                // run time, not at the moment the run was posted.
                                if (s.length() > 0) {
                                    clearView.setVisibility(View.VISIBLE);
                                    // 搜索
                                    search();
                                } else {
                                    clearView.setVisibility(View.GONE);

                                    searchAdapter.getData().clear();
                                    searchAdapter.notifyDataSetChanged();

                                }
                            }
                        }, 200);
                    }

                } else {
                    // An emptied box clears the results and hides the empty message at once,
                    // without waiting for the delay.
                    clearView.setVisibility(View.GONE);
                    searchAdapter.getData().clear();
                    searchAdapter.notifyDataSetChanged();
                    if (emptyContainer != null) {
                        emptyContainer.setVisibility(View.GONE);
                    }
                    // Resetting keyword makes every pending callback fail the equality check in
                    // onSuccess.
                    keyword = "";
                }
            }
        });
        //搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action hides the keyboard and searches at once; returning
                // true consumes the action, and any other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(activity, searchEdit);
                    // 搜索
                    search();
                    return true;
                }
                return false;
            }
        });

        // 关闭
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SicknessSearchDialog.class);
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 选中结果
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup is dismissed before the listener runs, so the dismiss listener has
                // already cleared the handler when the selection is reported.
                dismiss();
                if (listener != null) {
                    // The position is the row index within the current results.
                    listener.onSicknessSelected(position, searchAdapter.getItem(position));
                }
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Removes every pending debounced run so no search fires after the popup closes.
                // The handler is then set to null, and the null checks elsewhere stop new runs
                // from being posted.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            }
        });

    }

    /**
     * 显示
     */
    public void show() {
        //弹出的位置
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        showDim();
    }

    public interface OnSicknessSelectListener {
        void onSicknessSelected(int position, DiagnosisItem item);
    }

    /**
     * Stored for use on item clicks; with no listener set, a tap only dismisses the popup.
     */
    public void setListener(OnSicknessSelectListener listener) {
        this.listener = listener;
    }
}
