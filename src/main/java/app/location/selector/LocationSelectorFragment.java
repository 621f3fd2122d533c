package app.location.selector;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.config.ApiUrls;
import app.net.ApiCallback;
import app.http.ApiRequestBuilder;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.response.ApiResponse;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.widgets.locationselector.LocationSlideTab;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Dialog that walks the area hierarchy level by level. Each tap loads the children of the tapped
 * area, and count is the number of levels to pick.
 */
public class LocationSelectorFragment extends DialogFragment {

  public static final String COUNT_KEY = "TAG_COUNT";
  public static final String DATA_KEY = "TAG_DATA";

  public View rootView;
  public View backgroundView;
  public ViewGroup listContainer;
  public ListView provinceList;

  public LocationListAdapter adapter;
  public LocationSlideTab tabLayout;
  public ImageView closeButton;
  public RelativeLayout headTitleLayout;
  public ImageView headCloseButton;
  public int count = 4;
  public boolean withData;
  public OnLocationSelectedListener listener;

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.location_selector_layout, container);
    headTitleLayout = rootView.findViewById(R.id.location_selector_head_title);
    headCloseButton = rootView.findViewById(R.id.iv_location_selector_head_title_close);
    provinceList = rootView.findViewById(R.id.location_selector_province_lv);
    tabLayout = rootView.findViewById(R.id.location_selector_tab);
    closeButton = rootView.findViewById(R.id.location_selector_close);
    backgroundView = rootView.findViewById(R.id.location_selector_bg_view);
    listContainer = rootView.findViewById(R.id.location_selector_list);
    return rootView;
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adapter = new LocationListAdapter(getContext());
    provinceList.setAdapter(adapter);
    tabLayout.setMaxTabCount(count);
    rootView.startAnimation(
        AnimationUtils.loadAnimation(getContext(), R.anim.popupwindow_enter));
    // getDialog() is assumed non-null at this point; only the window is checked.
    if (getDialog().getWindow() != null) {
      getDialog().getWindow().setBackgroundDrawableResource(R.color.black_alpha_p40);
    }
    bindListeners(count);
    // -1 requests the top level of areas.
    loadAreas(-1, withData);

    // In two-level mode the header supplies its own close button. INVISIBLE rather than GONE keeps
    // the layout space of the bottom button.
    if (count == 2) {
      headTitleLayout.setVisibility(View.VISIBLE);
      closeButton.setVisibility(View.INVISIBLE);
      headCloseButton.setOnClickListener(v -> {
        startExitAnimation();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      });
    }
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  public static LocationSelectorFragment newInstance(int count) {
    LocationSelectorFragment fragment = new LocationSelectorFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(COUNT_KEY, count);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, com.lihang.R.style.Theme_AppCompat_Light_NoActionBar);
    if (getArguments() != null) {
      // newInstance always sets the count; without it getInt returns 0.
      count = getArguments().getInt(COUNT_KEY);
      withData = getArguments().getBoolean(DATA_KEY, false);
    }
  }

  private void startExitAnimation() {
    Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.popupwindow_exit);
    //设置动画结束事件，使window销毁
    slideOut.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        // Dismissal is posted to the root view so it runs after the animation callback returns.
        getRootView(LocationSelectorFragment.this).post(() -> dismiss());
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    });
    rootView.startAnimation(slideOut);
  }

  private void bindListeners(int count) {
    closeButton.setOnClickListener(v -> {
      startExitAnimation();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });

    provinceList.setOnItemClickListener((parent, view, position, id) -> {
      AreaItem item = getAdapter(this).getItem(position);
      // The tapped item fills the last tab, which is the level currently being chosen.
      tabLayout.setTabLocation(tabLayout.getTabViewCount() - 1, item.name, item);
      // Children are requested even when the final level is filled and the dialog is about to
      // close.
      loadAreas(item.id, withData);
      if (tabLayout.isLastTabFilled()) {
        if (listener != null && getAdapter(this).getItem(position) != null) {
          LocationResult result = tabLayout.getCallbackLocationModel();
          // result.id takes the item's code, while the listener's second argument is the item's
          // id.
          result.id = getAdapter(this).getItem(position).code;
          listener.onLocationSelected(tabLayout.getLocationText(count),
              getAdapter(this).getItem(position).id, result);
        }
        startExitAnimation();
      }
      SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    });

    tabLayout.setonTabClickListener(tab -> {
      // A null tab reloads the top level; otherwise the list shows the children of that tab's
      // area.
      if (tab == null) {
        loadAreas(-1, withData);
      } else {
        loadAreas(tab.id, withData);
      }
    });

    backgroundView.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LocationSelectorFragment.class);
        close(LocationSelectorFragment.this);
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    if (getDialog() != null) {
      getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          boolean consume = false;

          // Handled only on key-down, and consumed, so Back runs the exit animation instead of
          // dismissing the dialog directly.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close(LocationSelectorFragment.this);
            consume = true;
          }

          return consume;
        }
      });
    }
  }

  private void loadAreas(int areaId, boolean withData) {
    ApiRequestBuilder request = new ApiClient().createRequest("GET");
    request.execute(AreaItem.class, ApiUrls.childrenAreas + "?areaId=" + areaId, new TokenParams(),
        new ApiCallback<AreaItem>() {

          @Override public boolean onResponse(ApiResponse response) {
            return true;
          }

          @Override
          public void onSuccess(String code, AreaItem model, List<AreaItem> list, String message,
              String hint) {
            LocationListAdapter adapter = LocationSelectorFragment.getAdapter(LocationSelectorFragment.this);
            // Each response replaces the list and scrolls back to the top. Errors and failures
            // leave the current list unchanged.
            adapter.setItems(list);
            ListView listView = LocationSelectorFragment.getProvinceList(LocationSelectorFragment.this);
            listView.smoothScrollToPosition(0);
          }

          @Override public void onError(String errorMessage) {
          }

          @Override public void onFailure(String code, String message, String hint) {
          }
        });
  }

  public void setOnLocationSelectedListener(OnLocationSelectedListener l) {
    listener = l;
  }

  public static View getRootView(LocationSelectorFragment fragment) {
    return fragment.rootView;
  }

  public static LocationListAdapter getAdapter(LocationSelectorFragment fragment) {
    return fragment.adapter;
  }

  public static ListView getProvinceList(LocationSelectorFragment fragment) {
    return fragment.provinceList;
  }

  /**
   * Every close path goes through the exit animation; dismiss() runs only when it ends.
   */
  public static void close(LocationSelectorFragment fragment) {
    fragment.startExitAnimation();
  }

  public interface OnLocationSelectedListener {
    void onLocationSelected(String name, int code, LocationResult model);
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(LocationSelectorFragment.this, hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    FragmentTrackHelper.trackFragmentResume(LocationSelectorFragment.this);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(LocationSelectorFragment.this,
        isVisibleToUser);
  }
}
