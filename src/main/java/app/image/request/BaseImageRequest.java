package app.image.request;

import app.image.ImageOptions;

public abstract class BaseImageRequest implements ImageLoader, OptionsSetter<BaseImageRequest> {
    public ImageOptions options = new ImageOptions.OptionsBuilder().build();
}
