package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import app.image.ImageRequestManager;

public final class GeneratedRequestManagerFactory implements com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public com.bumptech.glide.RequestManager build(@NonNull com.bumptech.glide.Glide engine, @NonNull com.bumptech.glide.manager.Lifecycle imageLifecycle, @NonNull com.bumptech.glide.manager.RequestManagerTreeNode requestBase, @NonNull Context context) {
        return new ImageRequestManager(engine, imageLifecycle, requestBase, context);
    }
}
