/*
 * Runnable that converts the picked image URI to a Base64 string, using the layout's context, and
 * uploads it as a "SELF_PRESCRIPTION" image through the uploader tied to the callback's activity.
 */
package cn.brilevo.linkpharm.component.order.activity;

import android.net.Uri;

import app.order.model.PicUploadModel;
import app.ui.picture.PicturePopup;

import cn.brilevo.linkpharm.component.common.widgets.CertificationLayout;

public class ImageUploadTask implements Runnable {
    public final ImagePickCallback pickCallback;
    public final CertificationLayout layout;
    public final Uri uri;
    public final PicUploadModel picModel;

    public ImageUploadTask(ImagePickCallback callback, CertificationLayout layout, Uri uri, PicUploadModel picModel) {
        this.pickCallback = callback;
        this.layout = layout;
        this.uri = uri;
        this.picModel = picModel;
    }

    @Override
    public void run() {
        String instream = PicturePopup.uriToBase64(layout.getContext(), uri);
        // The callback is handed this task, so it receives the layout, URI and model fields along
        // with the upload result.
        OrderUseMedicineManInfoActivity.accessImageUploader(pickCallback.activity).uploadBase64Image(instream, "SELF_PRESCRIPTION", new ImageUploadCallback(this));
    }
}
