package app.update.bean;

import app.stack.model.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * 版本更新bean
 */
public class UpdateInfo extends BaseModel {
    /** app版本号 */
    public String appVersion = "";
    /** 更新的app的类型 */
    public int appType = 0;
    /** 更新时间 */
    public String updateTime = "";
    /** 是否强制更新 */
    public boolean forceUpdate = false;
    /** 网页链接 */
    public String url = "";
    /* App Apk 包路径 */
    public String packageUrl = "";
    /* 更新内容描述 */
    public String updateDec = "";
    /* 更新提示文本 */
    public String message = "";
    /*是否最新版本*/
    public int isLatestVersion= 0;


    /*更新公告-多张图片路径集合*/
    public List<Map<String,String>> updatePic;

}
