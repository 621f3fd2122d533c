package cn.brilevo.linkpharm.component.my.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.common.util.ToastUtils;
import app.my.adapter.AddressInfoAdapter;
import app.net.ApiCallback;
import app.store.api.AddressService;
import app.store.model.AddressDetail;
import app.store.model.AddressInfo;
import app.ui.BaseActivity;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

/**
 * 收货地址列表：新增、编辑；从下单页进入时点击地址即选中并返回（20001 + "key_result_address_info"），
 * 地址有改动时返回 "key_result_to_update"
 */
public class MyAddressInfoActivity extends BaseActivity {
    public static final int RESULT_CODE_ADDRESS_SELECTED = 20001;
    private static final String KEY_ADDRESS_ID = "key_address_id";
    private static final int PAGE_SIZE = 50;

    private AddressInfoAdapter adapter;
    private int addressId;
    private boolean changed;

    public static void start(Activity activity, int requestCode, int addressId) {
        Intent intent = new Intent(activity, MyAddressInfoActivity.class);
        intent.putExtra(KEY_ADDRESS_ID, addressId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressId = getIntent().getIntExtra(KEY_ADDRESS_ID, -1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));

        YSBNavigationBar navBar = new YSBNavigationBar(this);
        navBar.setTitle("收货地址");
        root.addView(navBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView addView = new TextView(this);
        addView.setText("新增收货地址");
        addView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView.setTextColor(Color.WHITE);
        addView.setGravity(Gravity.CENTER);
        addView.setBackgroundColor(Color.parseColor("#11D996"));
        root.addView(addView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));
        setContentView(root);

        adapter = new AddressInfoAdapter(new ArrayList<AddressDetail>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                AddressDetail item = (AddressDetail) quickAdapter.getItem(position);
                if (item != null && isSelectMode()) {
                    Intent data = new Intent();
                    data.putExtra("key_result_address_info", item);
                    setResult(RESULT_CODE_ADDRESS_SELECTED, data);
                    finish();
                } else if (item != null) {
                    edit(item);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                AddressDetail item = (AddressDetail) quickAdapter.getItem(position);
                if (item != null) {
                    edit(item);
                }
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAddressAddActivity.startForAdd(MyAddressInfoActivity.this, adapter.getData().isEmpty());
            }
        });
        loadAddresses();
    }

    /** 从下单页（非首页"我的"）进入时为选择地址 */
    private boolean isSelectMode() {
        ComponentName caller = getCallingActivity();
        return caller != null && !caller.getClassName().endsWith("HomeActivity");
    }

    private void edit(AddressDetail item) {
        AddressInfo info = new AddressInfo();
        info.addressId = item.addressId;
        info.streetId = item.streetId;
        info.receiverAddr = item.receiverAddr;
        info.receiverName = item.receiverName;
        info.receiverPhone = item.receiverPhone;
        info.isDefault = item.isDefault;
        info.streetName = item.streetName;
        MyAddressAddActivity.startForEdit(this, info);
    }

    private void loadAddresses() {
        showLoading();
        AddressService.loadAddressPage(1, PAGE_SIZE, new ApiCallback<AddressDetail>() {
            @Override
            public void onSuccess(String code, AddressDetail model, List<AddressDetail> models, String msg, String hint) {
                hideLoading();
                adapter.setNewData(models == null ? new ArrayList<AddressDetail>() : models);
            }

            @Override
            public void onFailure(String code, String msg, String hint) {
                hideLoading();
                ToastUtils.show(msg);
            }

            @Override
            public void onError(String error) {
                hideLoading();
                ToastUtils.show(error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyAddressAddActivity.REQUEST_CODE_ADD_ADDRESS
                && resultCode == MyAddressAddActivity.RESULT_CODE_ADDRESS_CHANGED) {
            changed = true;
            loadAddresses();
        }
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            Intent data = new Intent();
            data.putExtra("key_result_to_update", true);
            setResult(RESULT_CODE_ADDRESS_SELECTED, data);
        }
        super.onBackPressed();
    }
}
