package d.f.a;

import android.content.Context;

import androidx.annotation.NonNull;
import app.image.ImageRequestManager;

public final class a_2 implements com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public com.bumptech.glide.RequestManager build(@NonNull com.bumptech.glide.Glide engine, @NonNull com.bumptech.glide.manager.Lifecycle imageLifecycle, @NonNull com.bumptech.glide.manager.RequestManagerTreeNode requestBase, @NonNull Context context) {
        ImageRequestManager imageRequestManager = new ImageRequestManager(engine, imageLifecycle, requestBase, context);
        return imageRequestManager;
    }
}
