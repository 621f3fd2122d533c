/*
 * Collects a medicine user's name, ID number, liver and kidney status, allergy text and two lists
 * of past and family illnesses, checks them, and saves them through OrderApi before handing the
 * saved model back to the calling activity. A caller opens the screen with start and may pass an
 * existing DrugUserModel under the "data" extra; onCreate reads it into editingUser, builds the
 * views, wires the listeners, clears every choice and, only in edit mode, prefills the form from
 * editingUser. Each yes/no question is a pair of TextViews whose selected flags act as a two-way
 * switch that submit reads later. The "add" buttons open a search dialog that appends picked
 * diagnoses to an adapter. A successful save returns RESULT_CODE_SAVED with the model under
 * EXTRA_RESULT_DATA.
 */
package cn.brilevo.linkpharm.component.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import app.ui.keyboard.KeyboardState;
import app.ui.keyboard.OnKeyboardListener;
import app.common.util.ToastUtils;
import app.account.LoginSession;
import app.config.ApiUrls;
import app.order.adapter.UserSicknessAdapter;
import order.api.OrderApi;
import app.order.dialog.SicknessSearchDialog;
import app.order.model.DiagnosisItem;
import app.order.model.DrugUserModel;
import app.config.http.ConfigData;
import app.config.http.HttpClient;
import app.stack.model.BaseModel;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.CollectionUtils;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.keyboard.KeyboardConstraintLayout;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药人信息
 */
public class OrderUseMedicineManInfoAddActivity extends BaseActivity {

    /**
     * Root layout that reports when the soft keyboard shows or hides; its listener toggles the
     * submit button.
     */
    public KeyboardConstraintLayout keyboardLayout;
    public YSBNavigationBar navigationBar;
    public TextView topTipsView;
    public EditText nameEdit;
    public EditText idNumberEdit;
    public EditText allergyEdit;
    /**
     * The liver, kidney, allergy and both history questions each use a pair of these views. The
     * answer lives only in the views' selected flags: after resetSelections neither view of a pair
     * is selected, and the click handlers then keep exactly one of them selected.
     */
    public TextView liverNormalView;
    public TextView liverAbnormalView;
    public TextView renalNormalView;
    public TextView renalAbnormalView;
    public TextView allergyNoView;
    public TextView allergyYesView;
    public TextView medicalHistoryNormalView;
    public TextView medicalHistoryAbnormalView;
    /**
     * Shown only while the matching "normal" view is selected; tapping it opens the diagnosis
     * search dialog.
     */
    public TextView medicalHistoryAddView;
    public TextView familyHistoryNormalView;
    public TextView familyHistoryAbnormalView;
    public TextView familyHistoryAddView;
    public RecyclerView medicalHistoryRecycler;
    public RecyclerView familyHistoryRecycler;
    public TextView submitView;

    /**
     * Hold the DiagnosisItem lists that submit turns into preIllList and clanIllList. Both start
     * empty and are filled by fillForm or by the search dialog.
     */
    public UserSicknessAdapter medicalHistoryAdapter;
    public UserSicknessAdapter familyHistoryAdapter;

    /**
     * Request code that start passes to startActivityForResult. The caller matches it in
     * onActivityResult together with RESULT_CODE_SAVED, the only result code this screen sets
     * itself.
     */
    public static final int REQUEST_CODE_ADD = 15001;
    public static final int RESULT_CODE_SAVED = 25001;
    /**
     * Extra key under which the saved DrugUserModel is returned to the caller.
     */
    public static final String EXTRA_RESULT_DATA = "result_data";

    /**
     * Launches the screen for a result under the "data" key that onCreate reads. If data is null,
     * onCreate finds no extra, editingUser stays null and the screen opens in add mode.
     */
    public static void start(Activity context, DrugUserModel data) {
        Intent intent = new Intent(context, OrderUseMedicineManInfoAddActivity.class);
        intent.putExtra("data", data);
        context.startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    /**
     * Non-null only in edit mode. It decides the title, whether fillForm prefills anything, and
     * whether submit copies drugUserId into the model it saves.
     */
    public DrugUserModel editingUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing calls wrap the whole creation, so new setup steps belong between them.
        ActivityInfo.startTraceActivity(OrderUseMedicineManInfoAddActivity.class.getName());
        super.onCreate(savedInstanceState);
        // An intent without the extra leaves editingUser null, which puts the screen in add mode.
        if ((getIntent() != null) && (getIntent().getSerializableExtra("data") != null)) {
            editingUser = (DrugUserModel) getIntent().getSerializableExtra("data");
        }
        // The order matters. initViews must come first because every later step uses the view
        // fields it assigns. resetSelections runs before fillForm so the prefilled choices are not
        // wiped. In add mode it leaves every question unanswered, so submit forces the user to
        // pick each one.
        initViews();
        bindClickListeners();
        resetSelections();
        fillForm();
        // Runs last and is asynchronous, so the tip text appears only after the request returns.
        loadTopTips();
        ActivityInfo.endTraceActivity(OrderUseMedicineManInfoAddActivity.class.getName());
    }

    /**
     * Fetches a config entry and shows the String stored under that same key in topTipsView. When
     * data is null the view keeps its layout text, and both the error and failure paths only show
     * a toast.
     */
    private void loadTopTips() {
        HttpClient.get(ApiUrls.TOP_TIPS_KEY, ConfigData.class, new ApiCallback<ConfigData>() {
            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onSuccess(String code, ConfigData data, List<ConfigData> arr, String msg, String devMsg) {
                if (data != null) {
                    String text = data.get(ApiUrls.TOP_TIPS_KEY, String.class);
                    topTipsView.setText(text);
                }
            }

            @Override
            public void onFailure(String code, String msg, String devMsg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void initViews() {
        // setContentView must run before the findViewById calls below, or each of them would
        // return null.
        setContentView(R.layout.order_activity_use_medicine_man_info_add);
        keyboardLayout = findViewById(R.id.order_activity_use_medicine_man_info_add_content_view);
        navigationBar = findViewById(R.id.order_activity_use_medicine_man_info_add_navigation_bar);
        topTipsView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_top_tips);
        nameEdit = findViewById(R.id.order_activity_use_medicine_man_info_add_et_name);
        idNumberEdit = findViewById(R.id.order_activity_use_medicine_man_info_add_et_id_number);
        allergyEdit = findViewById(R.id.order_activity_use_medicine_man_info_add_ev_allergy);
        liverNormalView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_liver_normal);
        liverAbnormalView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_liver_abnormal);
        renalNormalView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_renal_normal);
        renalAbnormalView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_renal_abnormal);
        allergyNoView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_allergy_no);
        allergyYesView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_allergy_yes);
        medicalHistoryNormalView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_medical_history_normal);
        medicalHistoryAbnormalView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_medical_history_abnormal);
        medicalHistoryAddView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_medical_history_add);
        familyHistoryNormalView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_family_history_normal);
        familyHistoryAbnormalView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_family_history_abnormal);
        familyHistoryAddView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_family_history_add);
        medicalHistoryRecycler = findViewById(R.id.order_activity_use_medicine_man_info_add_recycler_view_medical_history);
        familyHistoryRecycler = findViewById(R.id.order_activity_use_medicine_man_info_add_recycler_view_family_history);
        submitView = findViewById(R.id.order_activity_use_medicine_man_info_add_tv_submit);

        // Both history lists scroll horizontally.
        medicalHistoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        familyHistoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Gives items at adapter position 1 and later a 10dp gap on their right edge, while
        // position 0 gets none. Only positions above zero pass the test, so with three items,
        // positions 1 and 2 get 10dp each and position 0 gets 0.
        medicalHistoryRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.right = ScreenUtil.dpToPx(OrderUseMedicineManInfoAddActivity.this, 10f);
                }
            }
        });
        familyHistoryRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.right = ScreenUtil.dpToPx(OrderUseMedicineManInfoAddActivity.this, 10f);
                }
            }
        });

        // Each adapter gets its own fresh list, which fillForm and the dialog listeners add to.
        medicalHistoryAdapter = new UserSicknessAdapter(new ArrayList<>());
        medicalHistoryRecycler.setAdapter(medicalHistoryAdapter);
        familyHistoryAdapter = new UserSicknessAdapter(new ArrayList<>());
        familyHistoryRecycler.setAdapter(familyHistoryAdapter);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast, so each tap
     * shows at most one message. Nothing is sent until every check passes. The name and ID number
     * are only checked for being empty.
     */
    private void submit() {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtils.show("请填写用药人姓名");
            return;
        }
        if (TextUtils.isEmpty(idNumberEdit.getText())) {
            ToastUtils.show("请填写正确的身份证号");
            return;
        }
        // If both flags are false, the question was never answered. That is the state
        // resetSelections leaves in add mode.
        if (!liverNormalView.isSelected() && !liverAbnormalView.isSelected()) {
            ToastUtils.show("请选择肝功能是否正常");
            return;
        }
        if (!renalNormalView.isSelected() && !renalAbnormalView.isSelected()) {
            ToastUtils.show("请选择肾功能是否正常");
            return;
        }
        // A fresh model is built on each tap instead of changing editingUser, so a failed check or
        // a failed save leaves the passed-in object untouched. Only drugUserId is carried over, so
        // the id of the entry being edited is sent with the save.
        DrugUserModel model = new DrugUserModel();
        if (editingUser != null) {
            model.drugUserId = editingUser.drugUserId;
        }
        model.drugUserName = nameEdit.getText().toString();
        model.drugUserIdcard = idNumberEdit.getText().toString();
        // Stores 0 when the normal view is selected and 1 otherwise; the checks above guarantee
        // that "otherwise" means abnormal was picked. fillForm reads the value back the same way
        // and treats any non-zero value as abnormal.
        model.liverType = liverNormalView.isSelected() ? 0 : 1;
        model.kidneyType = renalNormalView.isSelected() ? 0 : 1;
        // This check comes after some model fields are already set. Every failure returns before
        // the save call, so the partly filled model is simply dropped.
        if (!allergyYesView.isSelected() && !allergyNoView.isSelected()) {
            ToastUtils.show("请选择是否有过敏史");
            return;
        }
        // With "no" selected, allergy is left unset, and fillForm later treats an empty allergy as
        // "no". With "yes" selected, an empty text box blocks the save.
        if (allergyYesView.isSelected()) {
            if (TextUtils.isEmpty(allergyEdit.getText())) {
                ToastUtils.show("请填写过敏信息");
                return;
            }
            model.allergy = allergyEdit.getText().toString();
        }
        // Here the "normal" view is the one that shows the add button and list, so selecting it
        // means illnesses must be listed. An empty list is rejected; otherwise each DiagnosisItem
        // becomes an IllnessModel carrying its icdCode and icdName. With the "abnormal" view
        // selected, preIllList stays unset, and fillForm reads that back as the "abnormal" choice.
        if (medicalHistoryNormalView.isSelected() || medicalHistoryAbnormalView.isSelected()) {
            if (medicalHistoryNormalView.isSelected()) {
                if (medicalHistoryAdapter.getData().isEmpty()) {
                    ToastUtils.show("请选择其他病史");
                    return;
                }
                model.preIllList = new ArrayList<>();
                for (DiagnosisItem item : medicalHistoryAdapter.getData()) {
                    DrugUserModel.IllnessModel illnessModel = new DrugUserModel.IllnessModel();
                    illnessModel.code = item.icdCode;
                    illnessModel.name = item.icdName;
                    model.preIllList.add(illnessModel);
                }
            }
        } else {
            ToastUtils.show("请选择是否有其他病史");
            return;
        }
        // Follows the same rules as the past-illness block, but fills clanIllList from the family
        // list.
        if (familyHistoryNormalView.isSelected() || familyHistoryAbnormalView.isSelected()) {
            if (familyHistoryNormalView.isSelected()) {
                if (familyHistoryAdapter.getData().isEmpty()) {
                    ToastUtils.show("请选择家族病史");
                    return;
                }
                model.clanIllList = new ArrayList<>();
                for (DiagnosisItem item : familyHistoryAdapter.getData()) {
                    DrugUserModel.IllnessModel illnessModel = new DrugUserModel.IllnessModel();
                    illnessModel.code = item.icdCode;
                    illnessModel.name = item.icdName;
                    model.clanIllList.add(illnessModel);
                }
            }
        } else {
            ToastUtils.show("请选择是否有家族病史");
            return;
        }
        // Only the success callback closes the screen. On error or failure the form stays open
        // with its input, so the user can tap submit again.
        OrderApi.saveOrderDefaults(model, new ApiCallback<BaseModel>() {
            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onSuccess(String code, BaseModel data, List<BaseModel> arr, String msg, String devMsg) {
                ToastUtils.show(msg);
                Intent intent = new Intent();
                // Returns the locally built model rather than the response data, so the caller
                // receives exactly what was submitted.
                intent.putExtra(EXTRA_RESULT_DATA, model);
                setResult(RESULT_CODE_SAVED, intent);
                finish();
            }

            @Override
            public void onFailure(String code, String msg, String devMsg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Each handler is wrapped in tracking enter and end calls. Selecting one view of a pair
     * deselects its partner. The allergy and history pairs also show or hide the input that
     * belongs to their "yes" or "normal" side.
     */
    private void bindClickListeners() {
        liverNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                liverNormalView.setSelected(true);
                liverAbnormalView.setSelected(false);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        liverAbnormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                liverNormalView.setSelected(false);
                liverAbnormalView.setSelected(true);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        renalNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                renalNormalView.setSelected(true);
                renalAbnormalView.setSelected(false);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        renalAbnormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                renalNormalView.setSelected(false);
                renalAbnormalView.setSelected(true);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        allergyYesView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                allergyYesView.setSelected(true);
                allergyNoView.setSelected(false);
                allergyEdit.setVisibility(View.VISIBLE);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        allergyNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                allergyYesView.setSelected(false);
                allergyNoView.setSelected(true);
                // Hiding the allergy box keeps its text, but submit ignores that text while "no"
                // is selected.
                allergyEdit.setVisibility(View.GONE);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        medicalHistoryNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                medicalHistoryNormalView.setSelected(true);
                medicalHistoryAbnormalView.setSelected(false);
                medicalHistoryAddView.setVisibility(View.VISIBLE);
                medicalHistoryRecycler.setVisibility(View.VISIBLE);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        medicalHistoryAbnormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                medicalHistoryNormalView.setSelected(false);
                medicalHistoryAbnormalView.setSelected(true);
                // Hiding the list keeps its items in the adapter, so switching back to normal
                // shows them again. submit ignores them while abnormal is selected.
                medicalHistoryAddView.setVisibility(View.GONE);
                medicalHistoryRecycler.setVisibility(View.GONE);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        medicalHistoryAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                // A new dialog is built on every tap, and its listener only touches
                // medicalHistoryAdapter.
                SicknessSearchDialog dialog = new SicknessSearchDialog(OrderUseMedicineManInfoAddActivity.this);
                dialog.setListener(new SicknessSearchDialog.OnSicknessSelectListener() {
                    @Override
                    public void onSicknessSelected(int position, DiagnosisItem item) {
                        // Skips any pick whose id equals that of an item already listed, so
                        // choosing the same diagnosis twice adds it only once. For example, with
                        // listed ids {7, 12}, picking id 12 returns early and picking id 9 appends
                        // it.
                        for (DiagnosisItem sub : medicalHistoryAdapter.getData()) {
                            if (sub.id == item.id) {
                                return;
                            }
                        }
                        // Marks the pick with setSelectNoLimit before adding it, the same flag
                        // fillForm sets on prefilled items.
                        item.setSelectNoLimit(true);
                        medicalHistoryAdapter.addData(item);
                    }
                });
                dialog.show();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        familyHistoryNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                familyHistoryNormalView.setSelected(true);
                familyHistoryAbnormalView.setSelected(false);
                familyHistoryAddView.setVisibility(View.VISIBLE);
                familyHistoryRecycler.setVisibility(View.VISIBLE);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        familyHistoryAbnormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                familyHistoryNormalView.setSelected(false);
                familyHistoryAbnormalView.setSelected(true);
                familyHistoryAddView.setVisibility(View.GONE);
                familyHistoryRecycler.setVisibility(View.GONE);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        familyHistoryAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                SicknessSearchDialog dialog = new SicknessSearchDialog(OrderUseMedicineManInfoAddActivity.this);
                dialog.setListener(new SicknessSearchDialog.OnSicknessSelectListener() {
                    @Override
                    public void onSicknessSelected(int position, DiagnosisItem item) {
                        // Same duplicate check, but against the family list only, so one diagnosis
                        // may appear in both lists.
                        for (DiagnosisItem sub : familyHistoryAdapter.getData()) {
                            if (sub.id == item.id) {
                                return;
                            }
                        }
                        item.setSelectNoLimit(true);
                        familyHistoryAdapter.addData(item);
                    }
                });
                dialog.show();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // All checks and the network call live in submit.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoAddActivity.class);
                submit();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Hides the submit button as soon as the keyboard shows and brings it back 100ms after the
        // keyboard hides, via a Runnable posted on keyboardLayout.
        keyboardLayout.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardStateChanged(KeyboardState state) {
                if (state == KeyboardState.HIDE) {
                    keyboardLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (state == KeyboardState.HIDE) {
                                submitView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);
                } else if (state == KeyboardState.SHOW) {
                    submitView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Maps each stored value back onto the view pairs. liverType and kidneyType map 0 to normal
     * and anything else to abnormal. A non-empty allergy maps to "yes" with its text filled in,
     * and a non-empty illness list maps to "normal" with its items rebuilt. For example, an
     * allergy of "" and an empty preIllList give "no" and history "abnormal" with the list hidden.
     */
    private void fillForm() {
        if (editingUser != null) {
            navigationBar.setTitle("编辑用药人信息");
            nameEdit.setText(editingUser.drugUserName);
            idNumberEdit.setText(editingUser.drugUserIdcard);
            if (editingUser.liverType == 0) {
                liverNormalView.setSelected(true);
                liverAbnormalView.setSelected(false);
            } else {
                liverNormalView.setSelected(false);
                liverAbnormalView.setSelected(true);
            }
            if (editingUser.kidneyType == 0) {
                renalNormalView.setSelected(true);
                renalAbnormalView.setSelected(false);
            } else {
                renalNormalView.setSelected(false);
                renalAbnormalView.setSelected(true);
            }
            if (TextUtils.isEmpty(editingUser.allergy)) {
                allergyYesView.setSelected(false);
                allergyNoView.setSelected(true);
                allergyEdit.setVisibility(View.GONE);
            } else {
                allergyYesView.setSelected(true);
                allergyNoView.setSelected(false);
                allergyEdit.setVisibility(View.VISIBLE);
                allergyEdit.setText(editingUser.allergy);
            }
            if (CollectionUtils.isEmpty(editingUser.preIllList)) {
                medicalHistoryNormalView.setSelected(false);
                medicalHistoryAbnormalView.setSelected(true);
                medicalHistoryAddView.setVisibility(View.GONE);
                medicalHistoryRecycler.setVisibility(View.GONE);
            } else {
                medicalHistoryNormalView.setSelected(true);
                medicalHistoryAbnormalView.setSelected(false);
                medicalHistoryAddView.setVisibility(View.VISIBLE);
                medicalHistoryRecycler.setVisibility(View.VISIBLE);
                // Clears the list first, then rebuilds it from each IllnessModel's name and code.
                // Items are added straight into getData() while onCreate is still running, before
                // the lists are first drawn.
                medicalHistoryAdapter.getData().clear();
                for (DrugUserModel.IllnessModel model : editingUser.preIllList) {
                    DiagnosisItem item = new DiagnosisItem();
                    item.icdName = model.name;
                    item.icdCode = model.code;
                    item.setSelectNoLimit(true);
                    medicalHistoryAdapter.getData().add(item);
                }
            }
            if (CollectionUtils.isEmpty(editingUser.clanIllList)) {
                familyHistoryNormalView.setSelected(false);
                familyHistoryAbnormalView.setSelected(true);
                familyHistoryAddView.setVisibility(View.GONE);
                familyHistoryRecycler.setVisibility(View.GONE);
            } else {
                familyHistoryNormalView.setSelected(true);
                familyHistoryAbnormalView.setSelected(false);
                familyHistoryAddView.setVisibility(View.VISIBLE);
                familyHistoryRecycler.setVisibility(View.VISIBLE);
                // Same rebuild as the past-illness list, using clanIllList.
                familyHistoryAdapter.getData().clear();
                for (DrugUserModel.IllnessModel model : editingUser.clanIllList) {
                    DiagnosisItem item = new DiagnosisItem();
                    item.icdName = model.name;
                    item.icdCode = model.code;
                    item.setSelectNoLimit(true);
                    familyHistoryAdapter.getData().add(item);
                }
            }
        } else {
            // Add mode keeps the all-unselected state from resetSelections and only sets the
            // title.
            navigationBar.setTitle("添加用药人信息");
        }
    }

    /**
     * Clears both views of every pair and hides the allergy box, both add buttons and both lists.
     * This gives the unanswered state that submit's "neither selected" checks catch. Text fields
     * and adapter data are not touched.
     */
    private void resetSelections() {
        liverNormalView.setSelected(false);
        liverAbnormalView.setSelected(false);
        renalNormalView.setSelected(false);
        renalAbnormalView.setSelected(false);
        allergyYesView.setSelected(false);
        allergyNoView.setSelected(false);
        allergyEdit.setVisibility(View.GONE);
        medicalHistoryNormalView.setSelected(false);
        medicalHistoryAbnormalView.setSelected(false);
        medicalHistoryAddView.setVisibility(View.GONE);
        medicalHistoryRecycler.setVisibility(View.GONE);
        familyHistoryNormalView.setSelected(false);
        familyHistoryAbnormalView.setSelected(false);
        familyHistoryAddView.setVisibility(View.GONE);
        familyHistoryRecycler.setVisibility(View.GONE);
    }
}
