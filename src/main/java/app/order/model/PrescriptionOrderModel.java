package app.order.model;

import app.payment.enums.BusinessType;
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
