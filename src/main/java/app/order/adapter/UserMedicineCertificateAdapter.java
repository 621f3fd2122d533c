package app.order.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import app.order.model.FileUploadOrderModel;
import app.ui.list.BaseLoadMoreAdapter;
import app.util.StringUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.common.widgets.CertificationLayout;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import d.g.a.b.a.e_2;

import java.util.List;

public class UserMedicineCertificateAdapter extends BaseLoadMoreAdapter<FileUploadOrderModel, e_2> {

    public static final String SELF_PRESCRIPTION_TYPE = "SELF_PRESCRIPTION";

    public UserMedicineCertificateAdapter(@Nullable List<FileUploadOrderModel> data) {
        super(R.layout.order_layout_item_user_medicine_certificate, data);
    }

    @Override
    public void convert(e_2 helper, FileUploadOrderModel item) {
        CertificationLayout certificationLayout = (CertificationLayout) helper.e(R.id.order_item_user_medicine_certificate_layout_upload);
        if (StringUtils.isNotEmpty(item.imageUrl)) {
            certificationLayout.setCertificationImgAndListener(item.imageUrl, new CertificationLayout.UploadListener() {
                @Override
                public void onSuccess() {
                    item.state = 3;
                }

                @Override
                public void onFailure() {
                    item.state = 2;
                }
            });
        }
        certificationLayout.setUploadState(item.state);
        certificationLayout.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UserMedicineCertificateAdapter.class);
                // a full list gets an empty slot back after one entry is removed
                boolean isAdd = D.size() == 4;
                m(helper.i());
                if (isAdd) {
                    a(new FileUploadOrderModel());
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
