/*
 * One page of a coupon picker, built for either the usable or the unusable type from the arguments
 * newInstance sets. loadData reads the coupon list and the current coupon, then preselects the row
 * with a matching userCouponId. For the usable type it appends an extra viewType 2 row when
 * coupons exist and shows the submit button; the unusable type hides the button. Tapping a row
 * moves the selection only on the usable page, and submit hands the selected row to the listener
 * set through setListener.
 */
package app.order.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.adapter.CouponAdapter;
import app.order.dialog.CouponDialog;
import app.ui.page.LoadingFragment;
import app.util.CollectionUtils;
import app.util.ScreenUtil;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.order.model.ConfirmOrderInfoModel.UserCouponModel;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class CouponDialogFragment extends LoadingFragment {


  /**
   * Values for type. The value is also passed to adapter.setSecondaryPosition, and any other value
   * skips both branches of the switch in loadData.
   */
  public static final int TYPE_USABLE = 1;
  public static final int TYPE_UNUSABLE = 2;

  /**
   * Argument keys that newInstance writes and loadData reads back.
   */
  public static final String KEY_TYPE = "key_type";
  public static final String KEY_LIST = "key_list";
  public static final String KEY_CURRENT = "key_current";


  public CouponAdapter adapter;
  /**
   * Stays -1 until loadData reads KEY_TYPE. Without arguments it remains -1, so neither type
   * branch runs and taps and submit do nothing.
   */
  public int type = -1;

  public RecyclerView couponRecycler;
  public View submitButton;

  /**
   * May be null; the submit handler checks it before calling it.
   */
  public CouponDialog.CouponSelectListener listener;

  @Override
  public View createContentView(LayoutInflater inflater,
      ViewGroup container) {
    return inflater
        .inflate(R.layout.order_fragment_dialog_confirm_order_coupon_child, container, false);
  }

  /**
   * The list and the current coupon go into the Bundle as Parcelables. current may be null, which
   * means nothing is preselected.
   */
  public static CouponDialogFragment newInstance(int type, ArrayList<UserCouponModel> list,
      UserCouponModel current) {
    CouponDialogFragment fragment = new CouponDialogFragment();
    Bundle args = new Bundle();
    args.putInt(KEY_TYPE, type);
    args.putParcelable(KEY_CURRENT, current);
    args.putParcelableArrayList(KEY_LIST, list);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void loadData() {
    // Uses contentView, so this runs only after createContentView has inflated the layout.
    couponRecycler = contentView
        .findViewById(R.id.confirm_order_fragment_dialog_coupon_recycler_view);
    submitButton = contentView
        .findViewById(R.id.confirm_order_fragment_dialog_coupon_tv_submit);
    couponRecycler.setLayoutManager(new LinearLayoutManager(activity));
    // Created with an empty list so the adapter exists even when no arguments arrive.
    adapter = new CouponAdapter(new ArrayList<>());
    UserCouponModel current = null;
    if (getArguments() != null) {
      Bundle args = getArguments();
      type = args.getInt(KEY_TYPE);

      ArrayList<UserCouponModel> list = args.getParcelableArrayList(KEY_LIST);
      current = args.getParcelable(KEY_CURRENT);

      // Matches by userCouponId and stops at the first hit. For example, with current id 7 and
      // list ids 3, 7 and 9, row 1 is selected. With no match, the adapter keeps its default
      // selection.
      if (current != null && CollectionUtils.isNotEmpty(list)) {
        for (int i = 0; i < list.size(); i++) {
          UserCouponModel userCouponModel = list.get(i);
          if (current.userCouponId == userCouponModel.userCouponId) {
            adapter.setSelectedPosition(i);
            break;
          }
        }
      }
      // Later steps read adapter.getData(), so the row appended below lands in whatever list the
      // adapter now holds.
      adapter.setNewData(list);
    }
    adapter.setSecondaryPosition(type);
    View emptyView = LayoutInflater.from(activity)
        .inflate(R.layout.order_layout_dialog_confirm_order_coupon_child_empty, couponRecycler,
            false);
    TextView emptyTv = emptyView.findViewById(R.id.confirm_order_dialog_coupon_empty_tv);
    switch (type) {
      case TYPE_USABLE:
        emptyTv.setText("暂无可以使用的优惠券");
        // The extra row is added only when real coupons exist. An empty usable list therefore
        // keeps the empty view and hides submit.
        if (adapter.getData().size() > 0) {
          submitButton.setVisibility(View.VISIBLE);
          // 在列表末尾追加一个 viewType 为 2 的额外条目
          UserCouponModel model = new UserCouponModel();
          model.viewType = 2;
          adapter.getData().add(model);

          // A current coupon of viewType 2 means the extra row was chosen before, so the last
          // index is reselected. With 3 coupons, that is index 3.
          if (current != null && current.viewType == 2) {
            adapter.setSelectedPosition(adapter.getData().size() - 1);
          }
        } else {
          submitButton.setVisibility(View.GONE);
        }
        break;
      case TYPE_UNUSABLE:
        emptyTv.setText("暂无不可用优惠券");
        submitButton.setVisibility(View.GONE);
        break;
      default:
        break;
    }
    adapter.setEmptyView(emptyView);
    couponRecycler.setAdapter(adapter);

    couponRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
      // 12 dp is converted to pixels once, and every row, including the last, gets this gap below
      // it.
      public int bottomSpacing = ScreenUtil.dpToPx(activity, 12.0F);

      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
          @NonNull RecyclerView parent,
          @NonNull RecyclerView.State state) {
        outRect.bottom = bottomSpacing;
      }
    });
    initListeners();
  }

  private void initListeners() {
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // Taps on the unusable page leave the selection unchanged.
        if (type == TYPE_USABLE) {
          adapter.setSelectedPosition(position);
          // Refreshes the whole list so both the old and the new selected rows redraw.
          adapter.notifyDataSetChanged();
        }
      }
    });
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (type == TYPE_USABLE) {
          // The bounds check rejects a selection of -1 or one past the end. For example, with 4
          // rows only positions 0 to 3 pass.
          if (listener != null && adapter.getSelectedPosition() >= 0 &&
              adapter.getData().size() > adapter.getSelectedPosition()) {
            UserCouponModel selectedItem = null;
            selectedItem = adapter.getItem(adapter.getSelectedPosition());
            if (selectedItem != null) {
              listener.onCouponSelected(selectedItem);
            }
          }
        }
      }
    });
  }

  public void setListener(
      CouponDialog.CouponSelectListener listener) {
    this.listener = listener;
  }
}
