package app.order.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import app.order.model.PicUploadModel;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.common.widgets.CertificationLayout;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Grid of certificate image slots. A model without imageUrl is an empty slot.
 */
public class UserMedicineCertificateAdapter extends BaseLoadMoreAdapter<PicUploadModel, BaseViewHolder> {

    public static final String SELF_PRESCRIPTION_TYPE = "SELF_PRESCRIPTION";

    public UserMedicineCertificateAdapter(@Nullable List<PicUploadModel> data) {
        super(R.layout.order_layout_item_user_medicine_certificate, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PicUploadModel item) {
        CertificationLayout certificationLayout = helper.getView(R.id.order_item_user_medicine_certificate_layout_upload);
        // Only slots with an image start an upload. The callbacks write the result back into the
        // model so a later rebind shows the same state.
        if (StringUtils.isNotEmpty(item.imageUrl)) {
            certificationLayout.setCertificationImgAndListener(item.imageUrl, new CertificationLayout.UploadListener() {
                @Override
                public void onSuccess() {
                    item.state = CertificationLayout.STATE_UPLOADED;
                }

                @Override
                public void onFailure() {
                    item.state = CertificationLayout.STATE_UPLOAD_FAILED;
                }
            });
        }
        // The state is applied even when no image is set, so a recycled view does not keep another
        // slot's state.
        certificationLayout.setUploadState(item.state);
        certificationLayout.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UserMedicineCertificateAdapter.class);
                // a full list gets an empty slot back after one entry is removed
                boolean isAdd = mData.size() == 4;
                remove(helper.getAdapterPosition());
                if (isAdd) {
                    addData(new PicUploadModel());
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
