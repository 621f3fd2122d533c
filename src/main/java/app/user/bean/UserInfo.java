package app.user.bean;

import app.stack.model.BaseModel;

/* 用户信息及登录状态类 .*/
public class UserInfo extends BaseModel {

    /*默认的 User id*/
    public final static int DEFAULT_USER_ID = 0;

    //用户的认证令牌
    public String token;


    //用户的唯一标识
    public int                       userId = DEFAULT_USER_ID;

    /*最后一次登录时间*/
    public long loginTimeMillis;



}
