package cn.brilevo.linkpharm.component.common.largedisplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.image.ImageSettings;
import app.image.listener.ImageLoadListener;
import app.ui.BaseActivity;
import app.permission.PermissionRequester;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.YSBNavigationBar;

import com.bm.library.PhotoView;
import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltetor.baseview.widget.NoScrollViewPager;

import java.util.List;

/**
 * @page 查看大图
 * @paramt
 *      {@link DisplayLargeImageActivity#KEY_TITLE}                 标题
 *      {@link DisplayLargeImageActivity#KEY_SRC}                   图片链接数组 ArrayList<String>
 *      {@link DisplayLargeImageActivity#KEY_INDEX}                 打开时第几个
 *      {@link DisplayLargeImageActivity#KEY_FULL_SCREEN}           是否全屏
 *      {@link DisplayLargeImageActivity#KEY_SHOW_THUMB}            是否显示缩略图
 *      {@link DisplayLargeImageActivity#KEY_FLEX_ENABLE}           是否允许手势缩放
 *      {@link DisplayLargeImageActivity#KEY_SHOW_NAVIGATION_BAR}   是否显示导航栏
 *      {@link DisplayLargeImageActivity#KEY_SAVE}                  是否保存
 */
public class DisplayLargeImageActivity extends BaseActivity {
    public static String TAG = DisplayLargeImageActivity.class.getSimpleName();
    public static final String KEY_TITLE = "title";
    public static final String KEY_SRC = "src";
    public static final String KEY_INDEX = "index";
    public static final String KEY_SHOW_THUMB = "showThumb";
    public static final String KEY_FLEX_ENABLE = "flexEnable"; //允许手势缩放
    public static final String KEY_SHOW_NAVIGATION_BAR = "showNavigationBar";
    public static final String KEY_SAVE = "bSave"; //是否保存
    public static final String KEY_FULL_SCREEN = "fullScreen"; //是否全屏

    public YSBNavigationBar navigationBar;
    public NoScrollViewPager viewPager;
    public RecyclerView recyclerView;
    public ImagePagerAdapter adapter;
    public int currentIndex = 0;
    public List<String> imageUrls;
    public String title;
    public List<String> titles;
    public boolean fullScreen = false;
    public boolean showThumb = false;
    public boolean flexEnable = true;
    public boolean showNavigationBar = false;
    public boolean saveEnabled = false;

    private void setupViews() {
        // The flag is applied on every setup, so omitting the extra also clears any fullscreen
        // state left on the window.
        if (fullScreen) {
            //设置全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        refreshNavigationBar();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Fires repeatedly while dragging, with i being the leftmost visible page, so the
                // title follows the drag rather than the settled page.
                currentIndex = i;
                refreshNavigationBar();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

            }
        });
        // Set after the adapter and listener so the first page shown is the requested index.
        viewPager.setCurrentItem(currentIndex);
        // The thumbnail list stays hidden whatever showThumb says.
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Builds one zoomable PhotoView with a centred spinner per URL; each page container is tagged
     * with its URL.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public Context context;
        public List<String> imageUrls;

        public ImagePagerAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by its URL tag, not by position, so this removes the first
            // child whose tag equals that URL.
            View view = container.findViewWithTag(imageUrls.get(position));
            if (view != null) {
                container.removeView(view);
            }
        }

        @Override
        public int getCount() {
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Page keys are the Integer positions returned by instantiateItem; a page matches when
            // its container's tag equals the URL at that position.
            String tag = imageUrls.get((int) o);
            // A null URL is compared as an empty string here, while instantiateItem tags the
            // container with the raw list entry.
            if (tag == null) {
                tag = "";
            }
            return view.getTag().equals(tag);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final FrameLayout photoContainer = new FrameLayout(context);
            final PhotoView photoView = new PhotoView(context);
            final ProgressBar progressBar = new ProgressBar(context);
            photoContainer.addView(photoView);
            photoContainer.addView(progressBar);
            photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressParams);
            container.addView(photoContainer);
            photoContainer.setTag(imageUrls.get(position));
            if (!flexEnable) {
                //不允许手势缩放
                photoView.disenable();
            } else {
                photoView.enable();
            }
            ImageLoadListener loadListener = new ImageLoadListener() {
                @Override
                public void onLoadStarted(String s, View view) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(String s, View view, @Nullable Exception failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadCompleted(String s, View view, @Nullable Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                }
            };

            ImageSettings.resetDefaults()
                    .configure(loadListener)
                    .load(imageUrls.get(position), photoView);


            // Only the first page's image closes the activity on tap; later pages have no click
            // handler.
            if (position == 0) {
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        MethodInfo.onClickEventEnter(view, DisplayLargeImageActivity.class);
                        finish();
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }

            // The position itself is the page key that isViewFromObject and destroyItem receive
            // back.
            return position;
        }
    }

    private void refreshNavigationBar() {
        if (!showNavigationBar) {
            navigationBar.setVisibility(View.GONE);
            navigationBar.setBarColor(R.color.black, true);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
            navigationBar.applyDefaultStyle();
            // set title
            if (titles != null && titles.size() == imageUrls.size()) {
                navigationBar.setTitle(titles.get(currentIndex));
            } else if (title != null) {
                navigationBar.setTitle(title);
            } else {
                navigationBar.setTitle((currentIndex + 1) + "/" + imageUrls.size());
            }
            if (saveEnabled) {
                // Runs on every refresh, so the button's listener is set again on each scroll
                // callback.
                navigationBar.setRightButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkStoragePermissionAndSave();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    private void checkStoragePermissionAndSave() {
        // saveImage runs only after storage permission is granted; a refusal just shows a toast.
        PermissionRequester.requestStorage(this, null, granted -> {
            if (!granted) {
                showToast("没有权限");
                return;
            }
            saveImage();
        });

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an image list there is nothing to show, so the activity closes before any views
        // are bound.
        if (!intent.hasExtra(KEY_SRC)) {//缺少图片链接
            showToast("no resource");
            finish();
            return;
        } else {
            try {
                imageUrls = intent.getStringArrayListExtra(KEY_SRC);
            } catch (ClassCastException e) {
                showToast("参数错误");
                finish();
                return;
            }
            // An empty list also closes the activity, so the pager always has at least one page.
            if (imageUrls.size() == 0) {
                showToast("数据源为空");
                finish();
                return;
            }
        }
        //title
        if (intent.hasExtra(KEY_TITLE)) {
            try {
                // The title extra may be either one string or a list of per-page strings; the list
                // is tried when no single string is found.
                title = intent.getStringExtra(KEY_TITLE);
                if (title == null) titles = intent.getStringArrayListExtra(KEY_TITLE);
            } catch (ClassCastException e) {
                try {
                    titles = intent.getStringArrayListExtra(KEY_TITLE);
                } catch (Exception ee) {
                }
            }
        }
        //index
        currentIndex = intent.getIntExtra(KEY_INDEX, currentIndex);
        // Negative indexes fall back to the first page; no upper bound is enforced here.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        fullScreen = intent.getBooleanExtra(KEY_FULL_SCREEN, fullScreen);
        showThumb = intent.getBooleanExtra(KEY_SHOW_THUMB, showThumb);
        flexEnable = intent.getBooleanExtra(KEY_FLEX_ENABLE, flexEnable);
        showNavigationBar = intent.getBooleanExtra(KEY_SHOW_NAVIGATION_BAR, showNavigationBar);
        saveEnabled = intent.getBooleanExtra(KEY_SAVE, saveEnabled);
        navigationBar = findViewById(R.id.display_large_image_navigationbar);
        viewPager = findViewById(R.id.display_large_image_vp);
        recyclerView = findViewById(R.id.display_large_image_rv);

        // The adapter shares the same list instance as imageUrls, not a copy.
        adapter = new ImagePagerAdapter(this, imageUrls);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity("cn.brilevo.linkpharm.component.common.largedisplay.DisplayLargeImageActivity");
        super.onCreate(savedInstanceState);
        // Must come before readIntentExtras, which looks up the navigation bar, pager and list in
        // this layout.
        setContentView(R.layout.display_large_image_activity);
        readIntentExtras();
        // readIntentExtras may call finish() before any view is looked up, so setupViews would hit
        // null views without this check.
        if (!isFinishing()) setupViews();
        ActivityInfo.endTraceActivity("cn.brilevo.linkpharm.component.common.largedisplay.DisplayLargeImageActivity");
    }

    private void saveImage() {

    }

}
