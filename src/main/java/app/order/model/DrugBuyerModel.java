/*
 * Flat data holder for buyer and drug-user names, id cards and phones, a double temperature, an
 * integer bdangerHis, an address with street id and name, and a list of candidate users, each a
 * name and id-card pair.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.util.List;

public class DrugBuyerModel extends BaseModel {

  public static class CandidateDrugUserModel extends BaseModel {
    public String drugUserName;
    public String drugUserIdcard;
  }

  public String drugBuyerPhone;
  public String drugBuyerName;
  public String drugBuyerIdcard;
  public String drugUserName;
  public String drugUserIdcard;

  public double temperature;
  public int bdangerHis;
  public String drugUserAddr;
  public int drugUserStreetid;

  public String drugUserPhone;
  public String drugUserStreetName;

  public List<CandidateDrugUserModel> candidateDrugUserList;

}
