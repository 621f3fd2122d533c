/*
 * Prescription order request: an address id, product id and amount pairs, and a business type that
 * defaults to the value of BusinessType.UNKNOW until it is set.
 */
package app.order.model;

import pay.common.BusinessType;
import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionOrderModel extends BaseModel {

  public static class PrescriptionProductModel extends BaseModel {

    public int productId;

    public int amount;
  }

  public int addressId;

  public List<PrescriptionProductModel> productInModelList = new ArrayList<>();

  public int businessType = BusinessType.UNKNOW.value;
}
