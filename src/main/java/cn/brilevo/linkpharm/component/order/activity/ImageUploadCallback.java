package cn.brilevo.linkpharm.component.order.activity;

import app.order.model.PicUploadModel;
import app.upload.ImageUploader;
import app.upload.UploadToken;

public class ImageUploadCallback implements ImageUploader.UploadListener {
    public final ImageUploadTask uploadTask;

    public ImageUploadCallback(ImageUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onProgress(String filePath, UploadToken uploadToken, double progress) {
        uploadTask.layout.setUploadState(1);
        uploadTask.picModel.state = 1;
    }

    @Override
    public void onSuccess(String filePath, UploadToken uploadToken) {
        uploadTask.picModel.dbUrl = uploadToken.getDbUrl();
        uploadTask.picModel.imageUrl = uploadToken.getUrl();
        uploadTask.layout.setUploadState(3);
        uploadTask.picModel.state = 3;
        uploadTask.layout.setCertificationImg(uploadTask.picModel.imageUrl);
        // Offer another empty upload slot while fewer than four items exist
        if (OrderUseMedicineManInfoActivity.accessCertificateAdapter(uploadTask.pickCallback.activity).getData().size() < 4) {
            PicUploadModel picUploadModel = new PicUploadModel();
            OrderUseMedicineManInfoActivity.accessCertificateAdapter(uploadTask.pickCallback.activity).addData(picUploadModel);
        }
    }

    @Override
    public void onError(String filePath, UploadToken uploadToken, String errorCode) {
        uploadTask.layout.setUploadState(2);
        uploadTask.picModel.state = 2;
    }
}
