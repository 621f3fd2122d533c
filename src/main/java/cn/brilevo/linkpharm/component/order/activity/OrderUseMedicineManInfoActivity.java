package cn.brilevo.linkpharm.component.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.ui.picture.PicturePopup;
import app.pipeline.PageTracker;
import app.ui.BaseActivity;
import app.upload.ImageUploader;
import app.util.CollectionUtils;
import app.common.util.ToastUtils;
import app.webview.WebNavigator;
import app.account.LoginSession;
import app.config.ApiUrls;
import app.order.adapter.UserMedicineCertificateAdapter;
import app.order.adapter.UserMedicineInfoAdapter;
import app.order.adapter.UserSicknessAdapter;
import order.api.OrderApi;
import app.order.dialog.SicknessSearchDialog;
import app.order.model.DiagnosisItem;
import app.order.model.DrugUserModel;
import app.order.model.PicUploadModel;
import app.largeimage.ImageLauncher;
import app.config.http.ConfigData;
import app.config.http.HttpClient;
import app.config.http.StringCallback;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.common.widgets.CertificationLayout;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for choosing the drug user of an order, with the diagnosed illnesses and up to
 * MAX_CERTIFICATE_COUNT medical record images. The choice goes back to the caller through
 * setResult with RESULT_CODE_USER_SELECTED and the model under EXTRA_RESULT_DATA.
 */
public class OrderUseMedicineManInfoActivity extends BaseActivity {
    public static final int REQUEST_CODE_USER_CHANGE = 14001;
    public static final int RESULT_CODE_USER_SELECTED = 24001;
    /**
     * Caps the certificate list. An empty "add" slot is only appended while fewer than this many
     * uploaded items exist, so four uploaded images leave no add slot.
     */
    public static final int MAX_CERTIFICATE_COUNT = 4;

    public static final String EXTRA_RESULT_DATA = "result_data";
    public RecyclerView recyclerView;
    public UserMedicineInfoAdapter userAdapter;
    public RecyclerView sicknessRecyclerView;
    public UserSicknessAdapter sicknessAdapter;
    public RecyclerView certificateRecyclerView;
    public UserMedicineCertificateAdapter certificateAdapter;
    public View addUserView;
    public View questionView;
    public View addIllnessView;
    public ImageView agreeImageView;
    public View submitView;
    public TextView agreeTextView, topTipsView;
    public PicturePopup activityResultHelper;
    public PageTracker pageTracker; // helper to capture lifecycle -> page tracker
    public ImageUploader imageUploadHelper;
    public DrugUserModel drugUser;
    public List<Integer> drugIds;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked images are forwarded to the picture popup for every request code. The user list
        // reloads only when the add screen reports a save.
        activityResultHelper.onActivityResult(requestCode, resultCode, data);

        // 重新加载用药人列表
        if (resultCode == OrderUseMedicineManInfoAddActivity.RESULT_CODE_SAVED) {
            loadDrugUsers();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(OrderUseMedicineManInfoActivity.class.getName());
        super.onCreate(savedInstanceState);

        pageTracker = new PageTracker(OrderUseMedicineManInfoActivity.class.getName());
        imageUploadHelper = new ImageUploader();
        activityResultHelper = new PicturePopup(this);

        //传递用药人信息
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("model") != null) {
                drugUser = (DrugUserModel) getIntent().getSerializableExtra("model");
            }

            if (getIntent().getIntegerArrayListExtra("drugList") != null) {
                drugIds = getIntent().getIntegerArrayListExtra("drugList");
            }
        }

        // Order matters. initViews creates the adapters that bindListeners and fillExistingData
        // use. fillExistingData runs synchronously, so its illnesses are normally already in
        // sicknessAdapter when the drug id response is merged in loadDrugUsers.
        initViews();
        bindListeners();
        loadTopTips();
        loadDrugUsers();
        fillExistingData();
        ActivityInfo.endTraceActivity(OrderUseMedicineManInfoActivity.class.getName());
    }

    /**
     * Prefills illnesses and certificates from the drug user passed in. Every passed illness
     * starts selected.
     */
    private void fillExistingData() {
        //填写表格
        if (drugUser == null) {
            return;
        }

        //判断是否为修改用药人信息
        if (CollectionUtils.isNotEmpty(drugUser.illnessList)) {
            List<DiagnosisItem> diagnosisItemList = new ArrayList<>();
            for (DrugUserModel.IllnessModel illnessModel : drugUser.illnessList) {
                DiagnosisItem diagnosisItem = new DiagnosisItem();
                diagnosisItem.icdCode = illnessModel.code;
                diagnosisItem.icdName = illnessModel.name;
                diagnosisItem.setSelected(true);

                diagnosisItemList.add(diagnosisItem);
            }
            sicknessAdapter.setNewData(diagnosisItemList);
        }

        // Certificates are restored only when both strings are non-empty. They are semicolon lists
        // paired by index: dbUrl i goes with imageUrl i.
        if (!TextUtils.isEmpty(drugUser.medicalRecordUrl) && !TextUtils.isEmpty(drugUser.medicalRecordImageUrl)) {
            List<PicUploadModel> models = new ArrayList<>();
            // String.split drops trailing empty entries, so the "u1;u2;" form written by
            // confirmSelection gives two items, not three.
            String[] dbUrlList = drugUser.medicalRecordUrl.split(";");
            for (String item : dbUrlList) {
                PicUploadModel picUploadModel = new PicUploadModel();
                picUploadModel.state = CertificationLayout.STATE_UPLOADED;
                picUploadModel.dbUrl = item;
                models.add(picUploadModel);
            }
            // If there are more image URLs than db URLs, models.get throws and the catch ends the
            // pairing. Items paired before that keep their imageUrl. Surplus db URLs simply get no
            // imageUrl.
            try {
                String[] iampgeUrlList = drugUser.medicalRecordImageUrl.split(";");
                int i = 0;
                for (String item : iampgeUrlList) {
                    models.get(i).imageUrl = item;
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: "u1;u2;" gives two uploaded items plus one empty add slot, three in all.
            // setNewData replaces the placeholder that initViews added, which is why it is added
            // again here.
            if (models.size() < MAX_CERTIFICATE_COUNT) {
                models.add(new PicUploadModel());
            }

            certificateAdapter.setNewData(models);
        }
    }

    private void bindListeners() {
        addUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoActivity.class);
                OrderUseMedicineManInfoAddActivity.start(OrderUseMedicineManInfoActivity.this, null);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoActivity.class);
                showUserNotice();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        addIllnessView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoActivity.class);
                SicknessSearchDialog dialog = new SicknessSearchDialog(OrderUseMedicineManInfoActivity.this);
                dialog.setListener(new SicknessSearchDialog.OnSicknessSelectListener() {
                    @Override
                    public void onSicknessSelected(int position, DiagnosisItem item) {
                        // A pick whose icdCode is already listed reselects the existing entry
                        // instead of adding a duplicate.
                        boolean isContains = false;
                        for (DiagnosisItem diagnosisItem : sicknessAdapter.getData()) {
                            if (TextUtils.equals(diagnosisItem.icdCode, item.icdCode)) {
                                isContains = true;
                                diagnosisItem.setSelected(true, sicknessAdapter);
                                sicknessAdapter.notifyDataSetChanged();
                                break;
                            }
                        }

                        // A new item is appended only when setSelected with the adapter returns
                        // true.
                        if (!isContains && item.setSelected(true, sicknessAdapter)) {
                            sicknessAdapter.addData(item);
                        }
                    }
                });
                dialog.show();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        sicknessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DiagnosisItem item = sicknessAdapter.getItem(position);
                if (item != null) {
                    // Only tags preset from the drug id lookup toggle on tap. Other tags just
                    // refresh.
                    if (item.isPresetTag)
                        item.setSelected(!item.isSelected(), sicknessAdapter);
                    sicknessAdapter.notifyDataSetChanged();
                }
            }
        });

        agreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoActivity.class);
                HttpClient.fetchUrl("LYH_APP_ONLINE_CONSULTA_NOTICE", "在线问诊知情书", new StringCallback() {
                    @Override
                    public void onResult(String configValue) {
                        WebNavigator.openUrl(OrderUseMedicineManInfoActivity.this, configValue);
                    }
                });
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        agreeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoActivity.class);
                // The submit button's enabled state follows the agreement checkbox in both
                // directions.
                if (agreeImageView.isSelected()) {
                    agreeImageView.setSelected(false);
                    submitView.setEnabled(false);
                } else {
                    agreeImageView.setSelected(true);
                    submitView.setEnabled(true);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoActivity.class);
                confirmSelection();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //用药上传证件回调
        certificateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PicUploadModel picUploadModel = certificateAdapter.getItem(position);
                CertificationLayout layout = view.findViewById(R.id.order_item_user_medicine_certificate_layout_upload);
                // States 2 and 0 both open the picker. The tapped model is stored as the view's
                // tag so the pick callback can tell which slot to fill. State 3 opens the image
                // viewer instead.
                if (layout.getUploadState() == 2) {
                    view.setTag(picUploadModel);
                    activityResultHelper.showFrom(view);

                } else if (layout.getUploadState() == 3) {
                    //查看大图
                    ArrayList<String> list = new ArrayList<>();
                    // The viewer list skips items without an imageUrl, such as the empty add slot.
                    for (PicUploadModel model : certificateAdapter.getData()) {
                        if (!TextUtils.isEmpty(model.imageUrl)) {
                            list.add(model.imageUrl);
                        }
                    }

                    ImageLauncher.showImages(OrderUseMedicineManInfoActivity.this, list, position);

                } else if (layout.getUploadState() == 0) {
                    //点击上传
                    view.setTag(picUploadModel);
                    activityResultHelper.showFrom(view);
                }


            }
        });

        //选择图片回调
        activityResultHelper.setCallback(new ImagePickCallback(this));

        //用药人点击
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: the adapter keeps one selected position and redraws every
                // item.
                userAdapter.setSelectedPosition(position);
                userAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Validates the selected user, copies the selected illnesses and certificates onto it, and
     * returns it. Each failed check shows a toast and keeps the screen open.
     */
    private void confirmSelection() {
        if (CollectionUtils.isEmpty(userAdapter.getData())) {
            ToastUtils.show("请添加用药人");
            return;
        }

        // -1 means nothing is selected. loadDrugUsers sets it when no drug user was passed in.
        if (userAdapter.getSelectedPosition() == -1) {
            ToastUtils.show("未选中用药人");
            return;
        }
        DrugUserModel drugUserModel = userAdapter.getItem(userAdapter.getSelectedPosition());
        if (drugUserModel == null) {
            ToastUtils.show("用药人信息为空");
            return;
        }

        // The adapter's own model is overwritten. Its illnesses become exactly the tags selected
        // now, and unselected tags are dropped.
        if (drugUserModel.illnessList == null) {
            drugUserModel.illnessList = new ArrayList<>();
        } else {
            drugUserModel.illnessList.clear();
        }

        for (DiagnosisItem item : sicknessAdapter.getData()) {
            if (item.isSelected()) {
                DrugUserModel.IllnessModel illnessModel = new DrugUserModel.IllnessModel();
                illnessModel.name = item.icdName;
                illnessModel.code = item.icdCode;
                drugUserModel.illnessList.add(illnessModel);
            }
        }

        if (CollectionUtils.isEmpty(drugUserModel.illnessList)) {
            ToastUtils.show("本次用药的确诊疾病未填写");
            return;
        }

        //回传上传的资质图片
        if (!certificateAdapter.getData().isEmpty()) {
            // Both strings are rebuilt from scratch. Items with an empty dbUrl or imageUrl, such
            // as the add slot, are skipped. Example: two uploads plus the slot give "d1;d2;" and
            // "i1;i2;", each with a trailing ";".
            drugUserModel.medicalRecordUrl = "";
            drugUserModel.medicalRecordImageUrl = "";
            for (PicUploadModel picUploadModel : certificateAdapter.getData()) {
                StringBuilder builder = new StringBuilder(drugUserModel.medicalRecordUrl == null ? "" : drugUserModel.medicalRecordUrl);
                if (!TextUtils.isEmpty(picUploadModel.dbUrl)) {
                    builder.append(picUploadModel.dbUrl);
                    builder.append(";");
                }
                drugUserModel.medicalRecordUrl = builder.toString();

                StringBuilder builderImageUrl = new StringBuilder(drugUserModel.medicalRecordImageUrl == null ? "" : drugUserModel.medicalRecordImageUrl);
                if (!TextUtils.isEmpty(picUploadModel.imageUrl)) {
                    builderImageUrl.append(picUploadModel.imageUrl);
                    builderImageUrl.append(";");
                }
                drugUserModel.medicalRecordImageUrl = builderImageUrl.toString();
            }
        }

        // isHadSetCert is true only when at least one dbUrl was collected. Otherwise both strings
        // are normalised to "".
        if (!TextUtils.isEmpty(drugUserModel.medicalRecordUrl)) {
            drugUserModel.isHadSetCert = true;
        } else {
            drugUserModel.medicalRecordUrl = "";
            drugUserModel.medicalRecordImageUrl = "";
            drugUserModel.isHadSetCert = false;
        }

        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_DATA, drugUserModel);
        setResult(RESULT_CODE_USER_SELECTED, data);
        finish();
    }

    /**
     * Static pass-throughs that let other classes reach this activity's members. Each only calls,
     * reads or writes the member it names.
     */
    public static void accessShowUserNotice(OrderUseMedicineManInfoActivity activity) {
        activity.showUserNotice();
    }

    public static UserSicknessAdapter accessSicknessAdapter(OrderUseMedicineManInfoActivity activity) {
        return activity.sicknessAdapter;
    }

    public static TextView accessTopTipsView(OrderUseMedicineManInfoActivity activity) {
        return activity.topTipsView;
    }

    public static boolean accessFirstLoad(OrderUseMedicineManInfoActivity activity) {
        return activity.firstLoad;
    }

    public static DrugUserModel accessDrugUser(OrderUseMedicineManInfoActivity activity) {
        return activity.drugUser;
    }

    public static ImageView accessAgreeImageView(OrderUseMedicineManInfoActivity activity) {
        return activity.agreeImageView;
    }

    public static View accessSubmitView(OrderUseMedicineManInfoActivity activity) {
        return activity.submitView;
    }

    public static void accessConfirmSelection(OrderUseMedicineManInfoActivity activity) {
        activity.confirmSelection();
    }

    public static UserMedicineCertificateAdapter accessCertificateAdapter(OrderUseMedicineManInfoActivity activity) {
        return activity.certificateAdapter;
    }

    public static PicturePopup accessPicturePopup(OrderUseMedicineManInfoActivity activity) {
        return activity.activityResultHelper;
    }

    public static PageTracker accessPageTracker(OrderUseMedicineManInfoActivity activity) {
        return activity.pageTracker;
    }

    public static ImageUploader accessImageUploader(OrderUseMedicineManInfoActivity activity) {
        return activity.imageUploadHelper;
    }

    public static UserMedicineInfoAdapter accessUserAdapter(OrderUseMedicineManInfoActivity activity) {
        return activity.userAdapter;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean accessSetFirstLoad(OrderUseMedicineManInfoActivity activity, boolean firstLoad) {
        activity.firstLoad = firstLoad;
        return firstLoad;
    }

    private void showUserNotice() {
        // Requests a config entry and reads the notice text back under the same key it was
        // requested with.
        HttpClient.get(ApiUrls.USER_NOTICE_KEY, ConfigData.class, new ApiCallback<ConfigData>() {
            @Override
            public void onError(String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(String json, ConfigData configData, List<ConfigData> configDataList, String totalCount, String pageSize) {
                if (configData != null) {
                    String noticeStr = configData.get(ApiUrls.USER_NOTICE_KEY, String.class);
                    CommonDialog dialog = new CommonDialog(OrderUseMedicineManInfoActivity.this);
                    dialog.set("用药人说明", noticeStr);
                    dialog.addButton(getString(R.string.dialog_text_i_know), CommonDialog.STYLE.CONFIRM_GREEN, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, OrderUseMedicineManInfoActivity.class);
                            dialog.dismiss();
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    dialog.show();
                }
            }

            @Override
            public void onFailure(String code, String msg, String data) {
                ToastUtils.show(msg);
            }

            @Override
            public boolean onResponse(ApiResponse request) {
                return true;
            }
        });
    }

    private void loadTopTips() {
        // Fills the top tips text from a config entry fetched by key. A null config leaves the
        // view unchanged.
        HttpClient.get(ApiUrls.TOP_TIPS_KEY, ConfigData.class, new ApiCallback<ConfigData>() {
            @Override
            public void onError(String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(String json, ConfigData configData, List<ConfigData> configDataList, String totalCount, String pageSize) {
                if (configData != null) {
                    String noticeStr = configData.get(ApiUrls.TOP_TIPS_KEY, String.class);
                    topTipsView.setText(noticeStr);
                }
            }

            @Override
            public void onFailure(String code, String msg, String data) {
                ToastUtils.show(msg);
            }

            @Override
            public boolean onResponse(ApiResponse request) {
                return true;
            }
        });
    }

    /**
     * True until the first successful, non-empty user list arrives. It guards the one-time
     * preselection.
     */
    public boolean firstLoad = true;

    /**
     * Runs two independent requests: the user list, and, when drug ids were passed in, the
     * diagnoses tied to those drugs.
     */
    private void loadDrugUsers() {
        showPending();
        OrderApi.fetchDefaultOrderInfo(new ApiCallback<DrugUserModel>() {
            @Override
            public void onError(String errorMsg) {
                setRetryAction(null);
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(String json, DrugUserModel model, List<DrugUserModel> modelList, String totalCount, String pageSize) {
                clearPending();
                if (CollectionUtils.isNotEmpty(modelList)) {
                    // Preselection happens only once. Later reloads, such as after adding a user
                    // in onActivityResult, keep the position the user chose.
                    if (firstLoad) {
                        firstLoad = false;
                        // The passed user is selected by drugUserId. If nothing matches, the
                        // adapter's selected position is left unchanged.
                        if (drugUser != null) {//传递进来的用药人信息 选中此用药人
                            for (int i = 0; i < modelList.size(); i++) {
                                DrugUserModel mode = modelList.get(i);
                                if (mode.drugUserId == drugUser.drugUserId) {
                                    userAdapter.setSelectedPosition(i);
                                    break;
                                }
                            }
                        } else {
                            userAdapter.setSelectedPosition(-1);
                        }
                    }
                    // The selected position is set before setNewData so the first draw already
                    // shows it. An empty or null list leaves the old list in place and does not
                    // consume firstLoad.
                    userAdapter.setNewData(modelList);
                }
            }

            @Override
            public void onFailure(String code, String msg, String data) {
                setRetryAction(null);
                ToastUtils.show(msg);
            }

            @Override
            public boolean onResponse(ApiResponse request) {
                return true;
            }
        });

        if (CollectionUtils.isNotEmpty(drugIds)) {
            // Diagnoses from the drug ids are marked isPresetTag, which makes them toggleable in
            // the tag click handler.
            OrderApi.fetchDrugsByIds(drugIds, new ApiCallback<DiagnosisItem>() {
                @Override
                public void onSuccess(String json, DiagnosisItem o, List<DiagnosisItem> diagnosisItemList, String totalCount, String pageSize) {
                    if (CollectionUtils.isNotEmpty(diagnosisItemList)) {
                        for (DiagnosisItem item : diagnosisItemList) {
                            item.isPresetTag = true;
                        }
                        // Merge rule: every fetched item is kept once, and it is selected if a
                        // selected existing item has the same icdCode. Existing selected items
                        // whose code was not fetched are kept after them. Existing unselected ones
                        // are dropped. Example: existing [A selected, B, C selected] and fetched
                        // [A, D] give [A selected, D, C selected].
                        if (CollectionUtils.isNotEmpty(sicknessAdapter.getData())) {
                            List<DiagnosisItem> newList = new ArrayList<>();
                            for (int i = 0; i < sicknessAdapter.getData().size(); i++) {
                                DiagnosisItem item = sicknessAdapter.getData().get(i);
                                for (int x = 0; x < diagnosisItemList.size(); x++) {
                                    DiagnosisItem rim = diagnosisItemList.get(x);
                                    if (item.isSelected()) {
                                        if (TextUtils.equals(rim.icdCode, item.icdCode)) {
                                            rim.setSelected(item.isSelected());
                                        }
                                    }

                                    if (!newList.contains(rim)) {
                                        newList.add(rim);
                                    }
                                }
                            }

                            for (int i = 0; i < sicknessAdapter.getData().size(); i++) {
                                DiagnosisItem item = sicknessAdapter.getData().get(i);
                                boolean isContain = false;
                                for (int x = 0; x < diagnosisItemList.size(); x++) {
                                    DiagnosisItem rim = diagnosisItemList.get(x);
                                    if (TextUtils.equals(rim.icdCode, item.icdCode)) {
                                        isContain = true;
                                        break;
                                    }
                                }

                                if (!isContain && item.isSelected())
                                    newList.add(item);
                            }
                            sicknessAdapter.setNewData(newList);
                        } else {
                            // With no existing tags, the adapter's backing list is replaced in
                            // place, so notifyDataSetChanged is needed.
                            sicknessAdapter.getData().clear();
                            sicknessAdapter.getData().addAll(diagnosisItemList);
                            sicknessAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Failures of the drug id lookup are silent. The illness list then holds only what
                // fillExistingData or the user added.
                @Override
                public void onFailure(String code, String msg, String data) {}

                @Override
                public boolean onResponse(ApiResponse request) {
                    return true;
                }

                @Override
                public void onError(String errorMsg) {}
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker once and drops the reference, so a repeated onDestroy does nothing.
        if (pageTracker != null) {
            pageTracker.stop();
            pageTracker = null;
        }
    }

    private void initViews() {
        // Must come before any findViewById call.
        setContentView(R.layout.order_activity_use_medicine_man_info);

        addUserView = findViewById(R.id.order_activity_use_medicine_man_info_tv_add);
        questionView = findViewById(R.id.order_activity_use_medicine_man_info_iv_question);
        addIllnessView = findViewById(R.id.order_activity_use_medicine_man_info_sickness_tv_add);
        agreeTextView = findViewById(R.id.order_activity_use_medicine_man_info_tv_agree);
        agreeImageView = findViewById(R.id.order_activity_use_medicine_man_info_iv_agree);
        submitView = findViewById(R.id.order_activity_use_medicine_man_info_tv_submit);
        recyclerView = findViewById(R.id.order_activity_use_medicine_man_info_recycler_view);
        sicknessRecyclerView = findViewById(R.id.order_activity_use_medicine_man_info_sickness_recycler_view);
        certificateRecyclerView = findViewById(R.id.order_activity_use_medicine_man_info_certificate_recycler_view);
        topTipsView = findViewById(R.id.order_activity_use_medicine_man_info_tv_top_tips);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        FlexboxLayoutManager sicknessManager = new FlexboxLayoutManager(this);
        sicknessManager.setFlexWrap(FlexWrap.WRAP);
        sicknessManager.setFlexDirection(FlexDirection.ROW);
        sicknessManager.setJustifyContent(JustifyContent.FLEX_START);
        sicknessRecyclerView.setLayoutManager(sicknessManager);

        certificateRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        userAdapter = new UserMedicineInfoAdapter(new ArrayList<>());
        recyclerView.setAdapter(userAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = ScreenUtil.dpToPx(OrderUseMedicineManInfoActivity.this, 10.0F);
            }
        });
        sicknessAdapter = new UserSicknessAdapter(new ArrayList<>());
        sicknessRecyclerView.setAdapter(sicknessAdapter);
        sicknessRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                // getChildAdapterPosition returns a negative value (NO_POSITION) for views being
                // removed. Those get no gap.
                if (itemPosition >= 0) {
                    outRect.right = ScreenUtil.dpToPx(OrderUseMedicineManInfoActivity.this, 2.0F);
                }
            }
        });
        certificateAdapter = new UserMedicineCertificateAdapter(new ArrayList<>());
        certificateRecyclerView.setAdapter(certificateAdapter);
        certificateRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = ScreenUtil.dpToPx(OrderUseMedicineManInfoActivity.this, 10.0F);
                outRect.top = ScreenUtil.dpToPx(OrderUseMedicineManInfoActivity.this, 10.0F);
            }
        });

        // Starts with one empty model that acts as the add slot, so the list is never empty before
        // fillExistingData.
        certificateAdapter.addData(new PicUploadModel());
    }

    /**
     * drugUser may be null, and the screen then starts with no preselection. drugIds are put only
     * when non-empty, so an empty list arrives as a missing extra and drugIds stays null.
     */
    public static void launch(Activity activity, DrugUserModel drugUser, ArrayList<Integer> drugIds) {
        Intent intent = new Intent(activity, OrderUseMedicineManInfoActivity.class);
        intent.putExtra("model", drugUser);
        if (CollectionUtils.isNotEmpty(drugIds)) {
            intent.putIntegerArrayListExtra("drugList", drugIds);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_USER_CHANGE);
    }

}
