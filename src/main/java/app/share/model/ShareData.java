/*
 * Share payload for ShareHelper, which prefers content and uses note when content is empty.
 */
package app.share.model;

import app.stack.model.BaseModel;

public class ShareData extends BaseModel {

    public String note;
    public String content;//描述内容
    public String title;
    public String url;
    public String logo;
}
