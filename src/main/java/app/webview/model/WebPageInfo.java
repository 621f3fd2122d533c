package app.webview.model;

import app.base.BaseModel;

public class WebPageInfo extends BaseModel
{
    public String url;
    public int t;
}
