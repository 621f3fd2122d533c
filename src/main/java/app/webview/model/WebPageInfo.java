/*
 * Plain model with a url and an int field t.
 */
package app.webview.model;

import app.stack.model.BaseModel;

public class WebPageInfo extends BaseModel
{
    public String url;
    public int t;
}
