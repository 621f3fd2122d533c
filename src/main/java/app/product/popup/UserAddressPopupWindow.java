package app.product.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.ApiCallback;
import lib.common.click.ClickUtils;
import app.product.adapter.AddressAdapter;
import app.response.ApiResponse;
import app.my.navigation.MyNavigator;
import app.store.api.AddressService;
import app.store.model.AddressDetail;
import app.common.util.ToastUtils;
import app.ui.picture.BasePopupWindow;

import cn.brilevo.linkpharm.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户地址选择的弹框
 */
public class UserAddressPopupWindow extends BasePopupWindow {
    public View contentView;
    public Activity activity;
    public AddressAdapter addressAdapter;


    public ImageView closeIconView;
    public TextView titleView;
    public TextView addButton;
    public RecyclerView addressListView;


    public int page = 1;
    public int pageSize = 10;
    public AddressSelectListener listener;
    public int filterType = -1;

    public interface AddressSelectListener {
        void onAddressSelected(AddressDetail address);
    }

    public void setListener(AddressSelectListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        // Going back to page 1 makes the next response replace the list. loadMoreComplete clears
        // an earlier end-of-data state so paging can resume.
        page = 1;
        addressAdapter.loadMoreComplete();
        loadAddresses();
    }

    public UserAddressPopupWindow(Context context, int filterType) {
        super(context);
        // The context must be an Activity, or this cast throws; its window is later used to anchor
        // the popup.
        this.activity = (Activity) context;
        // This must be set before setupClicks runs, because the adapter is built with it.
        this.filterType = filterType;

        contentView = LayoutInflater.from(context).inflate(R.layout.product_widget_product_detail_user_address_popup_window, null);
        setContentView(contentView);
        bindViews(contentView);

        // Full width, height sized to the content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setAnimationStyle(R.style.popupwindow_animation_style);

        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        // A non-null background drawable lets outside touches and the back key dismiss the popup;
        // older PopupWindow versions ignore both without one.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setupClicks();
    }

    public void show() {
        // Anchored to the decor view at the bottom, so the activity window must already be
        // attached.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        showDim();
    }

    private void bindViews(View contentView) {
        closeIconView = contentView.findViewById(R.id.iv_user_address_popup_close);
        addButton = contentView.findViewById(R.id.tv_user_address_popup_add);
        titleView = contentView.findViewById(R.id.tv_user_address_popup_title);
        addressListView = contentView.findViewById(R.id.rv_user_address_popup_addresses);
    }

    private void setupClicks() {
        //关闭
        closeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UserAddressPopupWindow.class);
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //添加新地址
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UserAddressPopupWindow.class);
                // Fast repeat taps still run both tracking calls, so each enter call is matched by
                // an end call.
                if (ClickUtils.isFastClick()) {
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                MyNavigator.openAddressAdd(activity, false);
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addressAdapter = new AddressAdapter(new ArrayList<AddressDetail>(), filterType);

        addressListView.setLayoutManager(new LinearLayoutManager(activity));
        addressListView.setAdapter(addressAdapter);

        addressAdapter.setEmptyView(R.layout.my_layout_address_empty, addressListView);
        addressAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request, so the response handler reads
                // the page it asked for.
                page++;
                loadAddresses();
            }
        }, addressListView);
        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //地址选择
                AddressDetail address = addressAdapter.getData().get(position);
                if (listener != null) {
                    listener.onAddressSelected(address);
                }
                dismiss();
            }
        });
        // This runs only after the adapter exists, since refresh calls into it, and it starts the
        // first page load from the constructor.
        refresh();
    }

    private void loadAddresses() {
        AddressService.loadAddressPage(page, pageSize, new ApiCallback<AddressDetail>() {
            @Override
            public void onError(String errorCode) {
                ToastUtils.show(errorCode);
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }

            @Override
            public void onSuccess(String status, AddressDetail reason, List<AddressDetail> data, String fetchFinished, String msg) {

                if (data == null || data.isEmpty()) {
                    // An empty later page means no more data. An empty first page clears the list
                    // so the empty view shows.
                    if (page > 1) {
                        addressAdapter.loadMoreEnd();
                    } else {
                        addressAdapter.getData().clear();
                        addressAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Page 1 replaces the rows and later pages append, so a refresh never keeps
                    // stale rows.
                    if (page == 1)
                        addressAdapter.setNewData(data);
                    else
                        addressAdapter.addData(data);
                    addressAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(String errorCode, String msg, String errorMsg) {
                ToastUtils.show(msg);
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
