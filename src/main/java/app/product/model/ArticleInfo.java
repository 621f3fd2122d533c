/*
 * Article list entry holding a title, publish time, numeric id and detail page URL.
 */
package app.product.model;

import app.stack.model.BaseModel;

public class ArticleInfo extends BaseModel {
    public String title;
    public String publishTime;

    public int articleId;

    public String articleUrl;    //文章详情url
}
