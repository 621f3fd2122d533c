package cn.brilevo.linkpharm.component.my.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.my.collection.CollectStoreFragment;
import app.my.collection.MyCollectionFragment;
import app.ui.BaseActivity;
import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

/**
 * 我的收藏：商品、店铺两个标签页
 */
public class MyCollectionActivity extends BaseActivity {
    private static final String[] TITLES = {"商品", "店铺"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_collection);
        YSBNavigationBar navBar = findViewById(R.id.nav_my_collection);
        navBar.setTitle("我的收藏");
        TabLayout tabLayout = findViewById(R.id.tl_my_collection);
        ViewPager viewPager = findViewById(R.id.vp_my_collection);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MyCollectionFragment() : new CollectStoreFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }
}
