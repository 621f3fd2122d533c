package cn.brilevo.linkpharm.component.order.activity;

import app.order.model.PicUploadModel;
import app.upload.ImageUploader;
import app.upload.UploadToken;
import cn.brilevo.linkpharm.component.common.widgets.CertificationLayout;

/**
 * Mirrors each upload event into both the layout and its PicUploadModel so the shown state and the
 * model's state stay equal.
 */
public class ImageUploadCallback implements ImageUploader.UploadListener {
    public final ImageUploadTask uploadTask;

    public ImageUploadCallback(ImageUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onProgress(String filePath, UploadToken uploadToken, double progress) {
        uploadTask.layout.setUploadState(CertificationLayout.STATE_UPLOADING);
        uploadTask.picModel.state = CertificationLayout.STATE_UPLOADING;
    }

    @Override
    public void onSuccess(String filePath, UploadToken uploadToken) {
        // URLs are stored before the state turns uploaded, so a model marked uploaded already
        // carries them.
        uploadTask.picModel.dbUrl = uploadToken.getDbUrl();
        uploadTask.picModel.imageUrl = uploadToken.getUrl();
        uploadTask.layout.setUploadState(CertificationLayout.STATE_UPLOADED);
        uploadTask.picModel.state = CertificationLayout.STATE_UPLOADED;
        uploadTask.layout.setCertificationImg(uploadTask.picModel.imageUrl);
        // Offer another empty upload slot while fewer than four items exist
        if (OrderUseMedicineManInfoActivity.accessCertificateAdapter(uploadTask.pickCallback.activity).getData().size() < 4) {
            // With three items a fourth empty slot is added; at four none is, so the list stops at
            // four.
            PicUploadModel picUploadModel = new PicUploadModel();
            OrderUseMedicineManInfoActivity.accessCertificateAdapter(uploadTask.pickCallback.activity).addData(picUploadModel);
        }
    }

    @Override
    public void onError(String filePath, UploadToken uploadToken, String errorCode) {
        uploadTask.layout.setUploadState(CertificationLayout.STATE_UPLOAD_FAILED);
        uploadTask.picModel.state = CertificationLayout.STATE_UPLOAD_FAILED;
    }
}
