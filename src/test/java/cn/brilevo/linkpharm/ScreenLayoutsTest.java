package cn.brilevo.linkpharm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppInfo;
import app.my.navigation.MyNavigator;
import app.ui.dialog.UniversalDialog;
import c.a.a.dynamic.DynamicManager;
import c.a.a.dynamic.adapter.DynamicAdapter;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.dynamic.activity.DynamicActivity;
import cn.brilevo.linkpharm.component.my.activity.FeedBackActivity;
import cn.brilevo.linkpharm.component.my.activity.LocationAddressActivity;
import cn.brilevo.linkpharm.component.my.activity.MyCollectionActivity;
import cn.brilevo.linkpharm.component.my.activity.SettingActivity;

/** The settings, collection, location-picker and dynamics screens, opened as the app opens them, from their layouts. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

    /** Builds the screen that the host's last startActivity asked for. */
    private static <T extends Activity> T opened(Activity host, Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String title(Activity screen, int navId) {
        return ((YSBNavigationBar) screen.findViewById(navId)).titleView.getText().toString();
    }

    @Test
    public void settingsWithoutSessionShowFeedbackAndVersionAndSevenTapsOpenTheDevMenu() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyNavigator.openSetting(host);
        SettingActivity setting = opened(host, SettingActivity.class);
        assertEquals("设置", title(setting, R.id.nav_setting));
        assertEquals(View.GONE, setting.findViewById(R.id.ll_account_management).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(AppInfo.getVersionName(), ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());

        setting.findViewById(R.id.ll_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 7; i++) {
            setting.findViewById(R.id.ll_version).performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof UniversalDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collectionShowsProductAndStoreTabs() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyNavigator.openMyCollection(host);
        MyCollectionActivity collection = opened(host, MyCollectionActivity.class);
        assertEquals("我的收藏", title(collection, R.id.nav_my_collection));
        TabLayout tabs = collection.findViewById(R.id.tl_my_collection);
        assertEquals(2, tabs.getTabCount());
        assertEquals("商品", tabs.getTabAt(0).getText().toString());
        assertEquals("店铺", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) collection.findViewById(R.id.vp_my_collection)).getCurrentItem());
    }

    @Test
    public void locationPickerListsTheLocatedPlaceAndClosesOnPick() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocationAddressActivity.start(host, new BDLocation() {
            @Override
            public String getProvince() {
                return "广东省";
            }

            @Override
            public String getCity() {
                return "深圳市";
            }

            @Override
            public String getStreet() {
                return "深南大道";
            }
        });
        LocationAddressActivity picker = opened(host, LocationAddressActivity.class);
        assertEquals("选择地址", title(picker, R.id.nav_location_address));
        RecyclerView list = picker.findViewById(R.id.rv_location_address);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("深南大道", ((TextView) row.findViewById(R.id.tv_name_my_adapter_bd_address)).getText().toString());
        assertEquals("广东省深圳市深南大道",
                ((TextView) row.findViewById(R.id.tv_address_my_adapter_bd_address)).getText().toString());
        row.performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void dynamicsListIsTheLayoutsRecyclerView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicManager.Companion.startDynamicActivity(host);
        DynamicActivity dynamics = opened(host, DynamicActivity.class);
        assertEquals("动态", title(dynamics, R.id.nav_dynamic));
        RecyclerView list = dynamics.findViewById(R.id.rv_dynamic);
        assertTrue(list.getAdapter() instanceof DynamicAdapter);
        assertTrue(dynamics.getRecyclerView() == list);
    }
}
