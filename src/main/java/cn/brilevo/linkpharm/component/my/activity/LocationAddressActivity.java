package cn.brilevo.linkpharm.component.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.event.EventBusHelper;
import app.my.adapter.BdAddressAdapter;
import app.my.holder.PoiHolder;
import app.ui.BaseActivity;
import app.util.StringUtils;
import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

/**
 * 地图选点：列出定位所在位置，选中后以 PoiHolder 事件（地点详情 + 区域编码）交给 MyAddressAddActivity
 */
public class LocationAddressActivity extends BaseActivity {
    private static final String KEY_LATITUDE = "key_latitude";
    private static final String KEY_LONGITUDE = "key_longitude";
    private static final String KEY_PROVINCE = "key_province";
    private static final String KEY_CITY = "key_city";
    private static final String KEY_DISTRICT = "key_district";
    private static final String KEY_STREET = "key_street";
    private static final String KEY_AD_CODE = "key_ad_code";

    public static void start(Activity activity, BDLocation location) {
        Intent intent = new Intent(activity, LocationAddressActivity.class);
        intent.putExtra(KEY_LATITUDE, location.getLatitude());
        intent.putExtra(KEY_LONGITUDE, location.getLongitude());
        intent.putExtra(KEY_PROVINCE, location.getProvince());
        intent.putExtra(KEY_CITY, location.getCity());
        intent.putExtra(KEY_DISTRICT, location.getDistrict());
        intent.putExtra(KEY_STREET, StringUtils.isEmpty(location.getStreetNumber()) ? location.getStreet()
                : location.getStreet() + location.getStreetNumber());
        intent.putExtra(KEY_AD_CODE, location.getAdCode());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_location_address);
        YSBNavigationBar navBar = findViewById(R.id.nav_location_address);
        navBar.setTitle("选择地址");
        RecyclerView recyclerView = findViewById(R.id.rv_location_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Intent intent = getIntent();
        final PoiDetailInfo detail = new PoiDetailInfo();
        detail.setProvince(nonNull(intent.getStringExtra(KEY_PROVINCE)));
        detail.setCity(nonNull(intent.getStringExtra(KEY_CITY)));
        detail.setArea(nonNull(intent.getStringExtra(KEY_DISTRICT)));
        detail.setName(nonNull(intent.getStringExtra(KEY_STREET)));
        detail.setAddress(detail.getProvince() + detail.getCity() + detail.getArea() + detail.getName());
        detail.setLocation(new LatLng(intent.getDoubleExtra(KEY_LATITUDE, 0), intent.getDoubleExtra(KEY_LONGITUDE, 0)));
        final int adCode = parseAdCode(intent.getStringExtra(KEY_AD_CODE));

        PoiInfo poi = new PoiInfo();
        poi.name = detail.getName();
        poi.address = detail.getAddress();
        List<PoiInfo> pois = new ArrayList<>();
        pois.add(poi);

        BdAddressAdapter adapter = new BdAddressAdapter(R.layout.my_adapter_bd_address);
        adapter.initLoadMore();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(pois);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                PoiHolder event = new PoiHolder(detail);
                event.setAmount(adCode);
                EventBusHelper.post(event);
                finish();
            }
        });
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static int parseAdCode(String adCode) {
        try {
            return Integer.parseInt(adCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
