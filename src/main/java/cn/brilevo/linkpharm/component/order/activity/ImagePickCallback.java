package cn.brilevo.linkpharm.component.order.activity;

import android.net.Uri;
import android.view.View;

import app.order.model.PicUploadModel;
import app.ui.picture.PicturePopup;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.component.common.widgets.CertificationLayout;

/**
 * Starts an upload for a picked image, marking the certificate slot as uploading before the task
 * is posted.
 */
public class ImagePickCallback implements PicturePopup.ImageCallback {
    public final OrderUseMedicineManInfoActivity activity;

    public ImagePickCallback(OrderUseMedicineManInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageResult(Object viewObj, Uri uri) {
        // viewObj must be the item view holding the upload layout, with its PicUploadModel as tag;
        // otherwise these casts fail.
        View view = (View) viewObj;
        final CertificationLayout layout = view.findViewById(R.id.order_item_user_medicine_certificate_layout_upload);
        final PicUploadModel picModel = (PicUploadModel) view.getTag();
        layout.setCertificationImg("");
        layout.setUploadState(CertificationLayout.STATE_UPLOADING);
        picModel.state = CertificationLayout.STATE_UPLOADING;
        if (OrderUseMedicineManInfoActivity.accessPageTracker(activity) != null) {
            OrderUseMedicineManInfoActivity.accessPageTracker(activity).post(new ImageUploadTask(this, layout, uri, picModel));
        }
    }
}
