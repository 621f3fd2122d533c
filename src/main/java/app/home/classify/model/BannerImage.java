/*
 * Image record holding a URL with its width and height.
 */
package app.home.classify.model;

import app.stack.model.BaseModel;

public class BannerImage extends BaseModel {
    public int height;
    public int width;
    public String url;
}
