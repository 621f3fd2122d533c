package cn.brilevo.linkpharm.component.my.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.store.api.AddressService;
import app.my.holder.PoiHolder;
import app.location.LocationHelper;
import app.location.LocationPermission;
import app.store.model.AddressDetail;
import app.store.model.AddressInfo;
import app.store.model.RegionInfo;
import app.ui.BaseActivity;
import app.event.EventBusHelper;
import app.ui.keyboard.KeyboardState;
import app.ui.keyboard.OnKeyboardListener;
import app.common.util.ToastUtils;
import app.util2.StringValidator;
import cn.brilevo.linkpharm.base.widgets.CommonDialog;
import app.location.selector.LocationSelectorFragment;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.keyboard.KeyboardConstraintLayout;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.utils.Log;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import lib.common.click.ClickUtils;
import app.stack.model.BaseModel;
import app.net.ApiCallback;
import app.response.ApiResponse;
import app.util.StringUtils;

/**
 * @ClassName: MyAddressAddActivity
 * @Description: 新增/编辑收货地址
 */
public class MyAddressAddActivity extends BaseActivity implements LocationHelper.LocationCallback {

    public static final int REQUEST_CODE_ADD_ADDRESS = 11001;

    /**
     * This result code is set after a successful add, edit or delete.
     */
    public static final int RESULT_CODE_ADDRESS_CHANGED = 21001;

    public static final int REQUEST_CODE_LOCATION_PERMISSION = 31001;

    /**
     * If this extra holds a serialized AddressInfo, the page opens in edit mode.
     */
    public static final String KEY_ADDRESS = "key_address";

    /**
     * When true and not editing, the default switch starts on.
     */
    public static final String KEY_IS_FIRST_ADD_ADDRESS = "key_is_first_add_address";

    // 导航栏
    public YSBNavigationBar navigationBar;

    public KeyboardConstraintLayout rootLayout;

    // 省市区编辑context
    public ViewGroup areaContainer;

    // 省市区
    public TextView areaText;

    // 详细地址
    public EditText detailAddressEdit;

    // 联系人
    public EditText contactEdit;

    // 手机号码
    public EditText phoneEdit;

    // 补全提示
    public TextView completeHintText;

    // 地图icon
    public ImageView mapIcon;

    // 保存按钮
    public View saveButton;

    // 设默认开关
    public ImageView defaultSwitch;

    // 选中的街道id，-1 表示未选择
    public int selectedStreetId = -1;

    // 选中的地区名称
    public String selectedStreetName = null;

    // 是否是第一次添加地址
    public boolean isFirstAddAddress = false;

    // 编辑信息
    public AddressInfo editAddress;

    // 定位成功
    public RelativeLayout locationLayout;

    // 定位权限获取失败
    public RelativeLayout permissionFailLayout;

    // 使用当前定位/重新定位按钮
    public TextView currentLocationButton;

    // 定位地址
    public TextView locationText;

    // 定位helper
    public LocationHelper locationHelper;


    public boolean statusFlag = false;

    public int locType;

    public BDLocation currentLocation;

    public RegionInfo locatedStreet;

    private boolean isLocateFailed() {
        // Only these three location codes count as a failed fix. Any other code, including ones
        // not listed, takes the success path in onLocation and enables map access.
        return this.locType == 62 || this.locType == 63 || this.locType == 167;
    }

    @Override public void onLocation(BDLocation bdLocation) {

        logInfo(String.valueOf(bdLocation));
        // A null fix is ignored.
        if (bdLocation == null) {
            return;
        }
        this.locType = bdLocation.getLocType();
        // 定位失败的情况
        if (isLocateFailed()) {
            this.locationText.setEnabled(false);
            this.locationText.setText(R.string.text_respond_error);
            this.currentLocationButton.setText(R.string.text_relocation);
            // On failure the location bar stays visible with the error text and the relocation
            // button, and the permission-failure layout is hidden.
            permissionFailLayout.setVisibility(View.GONE);
            hideLoading();
        } else {
            locationText.setEnabled(true);
            this.currentLocationButton.setText(R.string.text_user_current_location);
            this.currentLocation = bdLocation;
            StringBuffer address = new StringBuffer();
            address.append(bdLocation.getStreet() == null ? "" : bdLocation.getStreet());
            address.append(bdLocation.getStreetNumber() == null ? "" : bdLocation.getStreetNumber());
            // The street and street number are kept in the tag, not the text. The detail field is
            // only filled when "use current location" is tapped, and that handler reads the tag
            // back with toString().
            this.detailAddressEdit.setTag(address);
            List<String> nameList = new ArrayList<>();
            nameList.add(bdLocation.getProvince());
            nameList.add(bdLocation.getCity());
            nameList.add(bdLocation.getStreet());
            // A missing area code is sent as 0. Passing false fills only the suggestion and the
            // area tag; the user's current area selection is not changed.
            queryStreetInfo(bdLocation.getAdCode() == null ? 0 : Integer.valueOf(bdLocation.getAdCode()), nameList,
                    bdLocation.getLatitude(), bdLocation.getLongitude(), false
            );
        }

    }

    /**
     * Only a grant acts in this callback; a denial does nothing here.
     */
    private void requestLocationPermission() {

        // 申请定位权限
        LocationPermission.requestLocationPermission(this, REQUEST_CODE_LOCATION_PERMISSION,
                new LocationPermission.PermissionCallback() {
            @Override public void onResult(boolean isGranted) {
                if (isGranted) {
                    startLocation();
                }
            }
        });

    }

    private void saveAddress() {
        // -1 means no street chosen. Edit mode copies streetId from editAddress in initViews, so
        // an unchanged edit passes this check.
        if (selectedStreetId == -1) {
            ToastUtils.show("请输入收货地址");
            return;
        }
        if (TextUtils.isEmpty(detailAddressEdit.getText())) {
            ToastUtils.show("请输入详细地址");
            return;
        }
        if (TextUtils.isEmpty(contactEdit.getText())) {
            ToastUtils.show("请输入联系人");
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // Non-empty input must still pass the phone format check.
        if (!StringValidator.isValid(StringValidator.TYPE_PHONE, phoneEdit.getText().toString())) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        final AddressInfo request = new AddressInfo();
        // The switch's selected state is what is sent: 1 for default, 0 otherwise. The image only
        // mirrors it.
        request.isDefault = defaultSwitch.isSelected() ? 1 : 0;
        request.receiverAddr = detailAddressEdit.getText().toString();
        request.receiverName = contactEdit.getText().toString();
        request.receiverPhone = phoneEdit.getText().toString();
        request.streetId = selectedStreetId;
        if (editAddress == null) {
            AddressService.addAddress(request, new ApiCallback<AddressDetail>() {
                @Override public boolean onResponse(ApiResponse interceptContext) {
                    return true;
                }

                @Override public void onError(String errorMsg) {
                    ToastUtils.show(errorMsg);
                }

                @Override public void onSuccess(String statusCode, AddressDetail model,
                        List<AddressDetail> modelList, String statusDesc, String hint) {
                    // With no model returned, no toast is shown and the page stays open.
                    if (model != null) {
                        ToastUtils.show("新建地址成功");
                        Intent intent = new Intent();
                        AddressDetail item = new AddressDetail();
                        item.isDefault = request.isDefault;
                        item.receiverPhone = request.receiverPhone;
                        item.receiverAddr = request.receiverAddr;
                        item.receiverName = request.receiverName;
                        item.streetId = request.streetId;
                        // In add mode, every path that sets selectedStreetId also sets
                        // selectedStreetName. The name can be empty if the location button ran
                        // before the area tag was set.
                        item.streetName = selectedStreetName;
                        item.addressId = model.addressId;
                        item.areaCode = model.areaCode;
                        intent.putExtra("key_result_address_info", item);
                        setResult(RESULT_CODE_ADDRESS_CHANGED, intent);
                        finish();
                    }
                }

                @Override public void onFailure(String code, String message, String hint) {
                    // Failures show the hint, not the message.
                    ToastUtils.show(hint);
                }
            });
        } else {
            // Editing reuses the original addressId. Its result intent carries only that id,
            // unlike the full AddressDetail that the add path returns.
            request.addressId = editAddress.addressId;
            AddressService.editAddress(request, new ApiCallback<BaseModel>() {
                @Override public boolean onResponse(ApiResponse interceptContext) {
                    return true;
                }

                @Override public void onError(String errorMsg) {
                    ToastUtils.show(errorMsg);
                }

                @Override public void onSuccess(String statusCode, BaseModel model,
                        List<BaseModel> modelList, String statusDesc, String hint) {
                    ToastUtils.show(statusDesc);
                    Intent intent = new Intent();
                    intent.putExtra("addressId", editAddress.addressId);
                    setResult(RESULT_CODE_ADDRESS_CHANGED, intent);
                    finish();
                }

                @Override public void onFailure(String code, String message, String hint) {
                    ToastUtils.show(hint);
                }
            });
        }
    }

    private void startLocation() {
        this.locationHelper = new LocationHelper(this);
        this.locationHelper.addCallback(this);
        this.locationHelper.start();
        showLoading();
        locationLayout.setVisibility(View.VISIBLE);
        permissionFailLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        setContentView(R.layout.my_activity_address_add);
        this.navigationBar = findViewById(R.id.my_activity_add_address_navigation_bar);
        this.locationLayout = findViewById(R.id.rl_location_my_activity_add_address);
        this.permissionFailLayout = findViewById(R.id.rl_permission_fail_my_activity_add_address);
        this.locationText = findViewById(R.id.my_activity_add_address_tv_location);
        this.currentLocationButton = findViewById(R.id.my_activity_add_address_tv_user_current_loc);
        this.rootLayout = findViewById(R.id.my_address_root_content_cl);
        this.detailAddressEdit = findViewById(R.id.my_doorplate_value);    // 详细地址
        this.mapIcon = findViewById(R.id.my_doorplate_value_iv_map);
        this.completeHintText = findViewById(R.id.my_doorplate_value_tv_hint_complete);
        this.contactEdit = findViewById(R.id.my_contacts_value);    // 联系人
        this.phoneEdit = findViewById(R.id.my_phone_value);    // 联系电话
        this.saveButton = findViewById(R.id.my_activity_add_address_tv_save);
        this.defaultSwitch = findViewById(R.id.my_address_set_default);   // 默认按钮
        this.areaContainer = findViewById(R.id.my_address_cd);
        this.areaText = findViewById(R.id.my_address_value);
        // editAddress is read from the intent in onCreate before initViews runs. That order is
        // what lets this branch prefill the form.
        if (editAddress != null) {
            // Only 1 turns the switch on; any other value leaves it off.
            if (editAddress.isDefault == 1) {
                this.defaultSwitch.setSelected(true);
                this.defaultSwitch.setImageResource(R.drawable.my_ic_open_default);
            } else {
                this.defaultSwitch.setSelected(false);
                this.defaultSwitch.setImageResource(R.drawable.my_ic_close_default);
            }
            this.navigationBar.setRightText("删除");
            this.navigationBar.setRightVisibility(View.VISIBLE);
            selectedStreetId = editAddress.streetId;
            this.detailAddressEdit.setText(editAddress.receiverAddr);
            this.contactEdit.setText(editAddress.receiverName);
            this.phoneEdit.setText(editAddress.receiverPhone);
            this.areaText.setText(editAddress.streetName);
            this.areaText.setTextColor(getResources().getColor(R.color._333333));
            this.navigationBar.setTitle("编辑收货地址");
        } else {
            // A first address starts as default, but the user can still switch it off.
            if (isFirstAddAddress) {
                this.defaultSwitch.setSelected(true);
                this.defaultSwitch.setImageResource(R.drawable.my_ic_open_default);
            } else {
                this.defaultSwitch.setSelected(false);
                this.defaultSwitch.setImageResource(R.drawable.my_ic_close_default);
            }
            // Add mode hides the delete action, and initListeners attaches no listener for it.
            this.navigationBar.setRightVisibility(View.INVISIBLE);
            this.navigationBar.setTitle("新增收货地址");
        }
    }

    private void initListeners() {
        // Delete is wired only when editing an existing address.
        if (this.editAddress != null) {
            this.navigationBar.setRightListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, MyAddressAddActivity.class);
                    final CommonDialog dialog = new CommonDialog(v.getContext());
                    dialog.set("确认删除该地址？", "");
                    dialog.addButton("取消", CommonDialog.STYLE.CANCEL_GRAY, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, MyAddressAddActivity.class);
                            dialog.dismiss();
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.addButton("删除", CommonDialog.STYLE.CONFIRM_RED, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, MyAddressAddActivity.class);
                            // The dialog is not dismissed here. On success the activity finishes;
                            // on failure or error the dialog stays open.
                            AddressService.deleteAddress(editAddress.addressId, new ApiCallback<BaseModel>() {
                                @Override public boolean onResponse(ApiResponse interceptContext) {
                                    return true;
                                }

                                @Override public void onError(String errorMsg) {
                                    ToastUtils.show(errorMsg);
                                }

                                @Override
                                public void onSuccess(String statusCode, BaseModel model,
                                        List<BaseModel> modelList, String statusDesc,
                                        String hint) {
                                    ToastUtils.show(statusDesc);
                                    Intent intent = new Intent();
                                    intent.putExtra("addressId", editAddress.addressId);
                                    setResult(RESULT_CODE_ADDRESS_CHANGED, intent);
                                    finish();
                                }

                                @Override
                                public void onFailure(String code, String message, String hint) {
                                    ToastUtils.show(hint);
                                }
                            });
                            MethodInfo.onClickEventEnd();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.show();
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // 所在地区
        areaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyAddressAddActivity.class);
                LocationSelectorFragment dialogFragment = LocationSelectorFragment.newInstance(4);
                dialogFragment.show(getSupportFragmentManager(), "add_address_dialog");
                // A picked area replaces both the id and the name. The area tag from location
                // lookup is left as it was.
                dialogFragment.setOnLocationSelectedListener((areaName, streetId, areaItem) -> {
                    areaText.setText(areaName);
                    areaText.setTextColor(ContextCompat.getColor(MyAddressAddActivity.this, R.color._333333));
                    selectedStreetId = streetId;
                    selectedStreetName = areaName;
                });
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        defaultSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyAddressAddActivity.class);
                if (defaultSwitch.isSelected()) {
                    defaultSwitch.setSelected(false);
                    defaultSwitch.setImageResource(R.drawable.my_ic_close_default);
                } else {
                    defaultSwitch.setSelected(true);
                    defaultSwitch.setImageResource(R.drawable.my_ic_open_default);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyAddressAddActivity.class);
                saveAddress();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        this.rootLayout.setOnKeyboardListener(new OnKeyboardListener() {
            @Override public void onKeyboardStateChanged(KeyboardState position) {
                if (position == KeyboardState.HIDE) {
                    // The save button is hidden while the keyboard is shown and comes back 100 ms
                    // after it hides. Focus then moves to the root layout.
                    rootLayout.postDelayed(new Runnable() {
                        @Override public void run() {
                            if (position == KeyboardState.HIDE) {
                                saveButton.setVisibility(View.VISIBLE);
                                rootLayout.requestFocus();
                            }
                        }
                    }, 100L);
                } else if (position == KeyboardState.SHOW) {
                    saveButton.setVisibility(View.GONE);
                }
            }
        });


        this.currentLocationButton.setOnClickListener(view -> {
            // The button text doubles as state. The relocation text means retry, and any other
            // text means apply the located area. Changing the strings set in onLocation changes
            // this branch.
            if (currentLocationButton.getText().equals(getText(R.string.text_relocation))) {
                // The helper exists only after startLocation has run, so relocation does nothing
                // before permission has been granted once.
                if (locationHelper != null) {
                    locationHelper.start();
                    showLoading();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // locatedStreet is set only by a successful queryStreetInfo. A tap before that answer
            // changes nothing.
            if (locatedStreet == null) return; // assumeUserArea has not answered yet
            selectedStreetId = locatedStreet.streetId;
            String areaName = areaText.getTag() != null ? areaText.getTag().toString() : "";
            selectedStreetName = areaName;
            areaText.setText(areaName);
            areaText.setTextColor(getResources().getColor(R.color._333333));
            String detailAddress = "";
            if (detailAddressEdit.getTag() != null) {
                detailAddress = detailAddressEdit.getTag().toString();
            }
            detailAddressEdit.setText(detailAddress);
            // The caret is put at the end of the filled text.
            detailAddressEdit.setSelection(detailAddress.length());
            locationLayout.setVisibility(View.GONE);
            permissionFailLayout.setVisibility(View.GONE);
            mapIcon.setVisibility(View.VISIBLE);
            completeHintText.setVisibility(View.VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyAddressAddActivity.class);
                // 防止双击
                if (ClickUtils.isFastClick()) {
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The map opens only after a successful fix has been stored.
                if (currentLocation != null && !isLocateFailed()) {
                    // 正常可以定位的情况
                    LocationAddressActivity.start(MyAddressAddActivity.this, currentLocation);
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        this.mapIcon.setOnClickListener(view -> {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (currentLocation != null && !isLocateFailed()) {
                LocationAddressActivity.start(this, currentLocation);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        this.permissionFailLayout.setOnClickListener(view -> {
            showLocationSettingDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * 获取定位权限失败，系统定位权限未打开，跳转系统去获取定位权限
     */
    private void showLocationSettingDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.set("定位服务开启", "请在设置中打开手机定位，并且允许示例应用读取位置信息");
        dialog.addButton("关闭", CommonDialog.STYLE.CANCEL_GRAY, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyAddressAddActivity.class);
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.addButton("去设置", CommonDialog.STYLE.CONFIRM_GREEN, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyAddressAddActivity.class);
                // Settings are opened with the permission request code, so returning triggers the
                // coarse-location check in onActivityResult.
                LocationPermission.openAppSettings(MyAddressAddActivity.this, REQUEST_CODE_LOCATION_PERMISSION);
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private void queryStreetInfo(int adCode, List<String> nameList, double latitude, double longitude,
            boolean isNeedToUpdateSelectedAddress) {
        AddressService.queryArea(adCode, nameList, latitude, longitude, new ApiCallback<RegionInfo>() {
            @Override public boolean onResponse(ApiResponse interceptContext) {
                return true;
            }

            @Override public void onError(String errorMsg) {
                hideLoading();
            }

            @Override
            public void onSuccess(String statusCode, RegionInfo model, List<RegionInfo> modelList,
                    String statusDesc, String hint) {
                hideLoading();
                if (model == null) {
                    return;
                }
                locatedStreet = model;
                final StringBuffer address = new StringBuffer();
                address.append(model.cityName);
                address.append(" ");
                address.append(model.districtName);
                address.append(" ");
                address.append(model.streetName);
                address.append(" ");
                locationText.setText(address);
                StringBuffer tagAddress = new StringBuffer();
                tagAddress.append(model.provinceName);
                tagAddress.append(model.cityName);
                tagAddress.append(model.districtName);
                tagAddress.append(model.streetName);
                // The tag holds province, city, district and street joined with no separators. For
                // example "A", "B", "C", "D" become "ABCD". This is the text the location button
                // later copies into the area field. The visible line above is city, district and
                // street, each followed by a space.
                areaText.setTag(tagAddress);
                // Only the POI-selection path passes true. It replaces the selected street id and
                // name at once. The GPS path waits for the user to tap the location button.
                if (isNeedToUpdateSelectedAddress) {
                    selectedStreetId = model.streetId;
                    selectedStreetName = tagAddress.toString();
                    areaText.setText(tagAddress);
                    areaText.setTextColor(getResources().getColor(R.color._333333));
                }
            }

            @Override
            public void onFailure(String code, String message, String hint) {
                hideLoading();
            }
        });
    }

    /**
     * Opens the page in edit mode for the given address, expecting a result.
     */
    public static void startForEdit(final Activity context, AddressInfo bean) {
        Intent intent = new Intent(context, MyAddressAddActivity.class);
        intent.putExtra(KEY_ADDRESS, bean);
        context.startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
    }

    /**
     * Opens the page in add mode. isFirstAdd only sets the default switch's initial state.
     */
    public static void startForAdd(final Activity context, boolean isFirstAdd) {
        Intent intent = new Intent(context, MyAddressAddActivity.class);
        intent.putExtra(KEY_IS_FIRST_ADD_ADDRESS, isFirstAdd);
        context.startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断是否是从请求定位权限界面回来
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int isSelfPermission =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (isSelfPermission == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(MyAddressAddActivity.class.getName());
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Missing extras mean add mode with the switch off.
            isFirstAddAddress = getIntent().getBooleanExtra(KEY_IS_FIRST_ADD_ADDRESS, false);
        }
        if (getIntent() != null) {
            editAddress = (AddressInfo) getIntent().getSerializableExtra(KEY_ADDRESS);
        }
        initViews();
        initListeners();
        requestLocationPermission();
        // Registration lets PoiHolder events from the map screen arrive here. onDestroy
        // unregisters.
        EventBusHelper.registerIfAbsent(this);
        ActivityInfo.endTraceActivity(MyAddressAddActivity.class.getName());
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The helper is null if location was never started.
        if (this.locationHelper != null) {
            this.locationHelper.stop();
        }
        EventBusHelper.unregisterIfPresent(this);
    }

    /**
     * Handles a place picked on the map screen. It fills the detail field and also sets the area
     * from the place.
     */
    @Subscribe public void event(PoiHolder event) {

        // 选定预定位置
        PoiDetailInfo info = event.getPoiDetail();
        String name = info.getName();
        // Every occurrence of the province, city and area names is removed from the full address.
        // For example "ProvCityDistRoad 8" with those three names becomes "Road 8", and a place
        // named "Mall" then yields "Road 8 Mall".
        String address =
                info.getAddress().replace(info.getProvince(), "").replace(info.getCity(), "")
                        .replace(info.getArea(), "");
        if (StringUtils.isNotEmpty(address)) {
            name = address + " " + name;
        }
        // The tag is kept equal to the text, so both sources of the detail address agree.
        detailAddressEdit.setTag(name);
        detailAddressEdit.setText(name);
        detailAddressEdit.setSelection(name.length());
        // Once a place is chosen, the location bar is hidden and the map icon and completion hint
        // are shown.
        locationLayout.setVisibility(View.GONE);
        mapIcon.setVisibility(View.VISIBLE);
        completeHintText.setVisibility(View.VISIBLE);

        List<String> list = new ArrayList<>();
        list.add(info.getProvince());
        list.add(info.getCity());
        list.add(info.getArea());
        // The value from getAmount is passed as the area code. true makes the looked-up street the
        // selection.
        queryStreetInfo(event.getAmount(), list, info.getLocation().latitude, info.getLocation().longitude, true);

        // 打印log
        Log.i("ReverseGeoCodeResult", info.toString());
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 用户请求定位权限 点击 允许/拒绝 之后调用
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            locationLayout.setVisibility(View.GONE);
            permissionFailLayout.setVisibility(View.VISIBLE);
        }
    }
}
