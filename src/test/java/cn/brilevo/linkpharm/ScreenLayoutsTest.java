package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.my.navigation.MyNavigator;
import app.ui.dialog.UniversalDialog;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;
import cn.brilevo.linkpharm.component.my.activity.LocationAddressActivity;
import cn.brilevo.linkpharm.component.my.activity.SettingActivity;

/** The settings screen's developer menu and the location picker, opened as the app opens them, from their layouts (the other rows, the collection tabs and the dynamics are in AccountTest, MyPagesTest and HomeTest). */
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
    public void sevenTapsOnTheVersionRowOpenTheDeveloperMenu() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyNavigator.openSetting(host);
        SettingActivity setting = opened(host, SettingActivity.class);
        assertEquals("设置", title(setting, R.id.nav_setting));
        for (int i = 0; i < 7; i++) {
            setting.findViewById(R.id.ll_version).performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof UniversalDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("Welcome to DEV mode", "Custom API")));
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
        assertTrue(texts(picker.getWindow().getDecorView()).containsAll(List.of("选择地址", "深南大道", "广东省深圳市深南大道")));
        View row = list.getChildAt(0);
        assertEquals("深南大道", ((TextView) row.findViewById(R.id.tv_name_my_adapter_bd_address)).getText().toString());
        assertEquals("广东省深圳市深南大道",
                ((TextView) row.findViewById(R.id.tv_address_my_adapter_bd_address)).getText().toString());
        row.performClick();
        assertTrue(picker.isFinishing());
    }
}
