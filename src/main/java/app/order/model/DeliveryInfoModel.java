/*
 * Plain data tree for an order's delivery. The outer model holds an address, an order id and
 * LogisticsInfoModel entries. Each entry carries carrier fields, a sign flag, and detail entries
 * that sit either directly in a list or grouped under LogisticsProcessModel steps.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class DeliveryInfoModel extends BaseModel {

  public static class LogisticsInfoModel extends BaseModel {

    public static class LogisticsDetailModel extends BaseModel {

      public String status;
      public String time;
      public boolean isSign = false;
    }

    public static class LogisticsProcessModel extends BaseModel {

      public String processStatusDesc;
      /**
       * Starts as an empty list, so code can iterate it without a null check.
       */
      public List<LogisticsDetailModel> deliveryDetails = new ArrayList<>();
    }

    public String logisticsName;
    public String logisticsNo;
    public String logisticsShipperCode;
    public boolean sign;

    /**
     * Unlike LogisticsProcessModel.deliveryDetails, both of these lists start as null.
     */
    public List<LogisticsProcessModel> processStatusList;

    public List<LogisticsDetailModel> deliveryDetails;
  }

  public String address;

  public int orderId;

  public List<LogisticsInfoModel> deliveryInfoDTOS;
}
