package com.welvilio.agent.android;

import com.welvilio.usercustom.UserCustomModule;
import com.welvilio.agent.android.engine.external.MethodInfo;

import java.util.Map;

/**
 * 自定义统计相关
 */
public class Statistics {

    /**
     * 设置启动时间
     */
    public static void recordLaunchTime() {
        MethodInfo.attachBaseContextBegin();
    }

    /**
     * 自定义事件记录接口
     * 
     * @param tag
     *            事件Tag
     */
    public static void onEvent(String tag, String msg) {
        UserCustomModule.addEvent(tag, msg);
    }
    
    /**
     * 带有参数的自定义事件记录接口
     * 
     * @param tag
     *            事件Tag
     */
    public static void onEvent(String tag, String msg, Map<String, Object> attributes) {
        UserCustomModule.addEventWithAttributes(tag, msg, attributes);
    }

    /**
     * 自定义错误记录接口
     * 
     * @param originName
     *            错误描述
     * @param errorName
     *            错误名字
     * @param errorDump
     *            错误详情
     */
    public static void setUserException(String originName, String errorName, String errorDump) {
        UserCustomModule.addCrashLog(errorName, originName, errorDump);
    }

    /**
     * 页面开始
     * 
     * @param activity
     *            页面名
     * @param time
     *            时间
     */
    public static void onPageStart(String activity, String time) {
        UserCustomModule.startActivity(activity, time);
    }

    /**
     * 页面结束
     *
     * @param activity
     *            页面名
     * @param time
     *            时间
     */
    public static void onPageEnd(String activity, String time) {
        UserCustomModule.endActivity(activity, time);
    }

    /**
     * 第三方网关接口
     * 
     * @param objectName
     *            类名（如用户登录：Login）
     * @param objectId
     *            业务号
     * @param isError
     *            true,上报错误信息；false上报正常数据
     */
    public static void setThirdData(String objectName, String objectId, boolean isError) {
        UserCustomModule.addInfo(objectName, objectId, isError);
    }

    /**
     * 一个应用多帐户登录用,用于标记帐户属性
     * 
     * @param memberId
     *            帐户
     */
    public static void setMemberId(String memberId) {
        UserCustomModule.setUniqueFlag(memberId);
    }

    /**
     * 关联自定义属性接口
     * 
     * @param customParams
     *            传入设置的属性
     * 
     */
    public static void setUserInfo(Map<String, Object> customParams) {
        UserCustomModule.putCustomAttributes(customParams);
    }

}
