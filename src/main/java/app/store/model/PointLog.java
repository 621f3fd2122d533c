/*
 * One entry of the user's point log, returned by the paged point-log call.
 */
package app.store.model;

import app.stack.model.BaseModel;

public class PointLog extends BaseModel {

    public int userId;
    public int logId;
    public String orderSn;

    public int dpointAmount;

    public int ftype;
    public int opType;
    public String opTypeName;
    public String cdatetime;

}
