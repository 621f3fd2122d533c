/*
 * User profile from the user-info call, with contact details and integer counters.
 */
package app.store.model;

import app.stack.model.BaseModel;

public class UserProfile extends BaseModel {

    public String headImgUrl;
    public String nickName;
    public String phone;
    public int point;
    public int favor;
    public int coupon;
    public int address;

}
