/*
 * Data for one drug user: identity fields, bdefault, age and allergy text, liver and kidney type
 * codes, medical-record URLs, and three lists of IllnessModel code and name pairs.
 */
package app.order.model;

import app.stack.model.BaseModel;

import java.util.List;

public class DrugUserModel extends BaseModel {

  public static class IllnessModel extends BaseModel {

    public String code;
    public String name;
  }

  public String drugUserName;

  public String drugUserIdcard;

  public int drugUserId;

  public int bdefault;

  public int age;

  public String allergy;

  public List<IllnessModel> preIllList;
  public List<IllnessModel> clanIllList;
  public int liverType;
  public int kidneyType;

  public List<IllnessModel> illnessList;

  public String medicalRecordImageUrl;
  public String medicalRecordUrl;

  /**
   * Defaults to true, unlike every other field, so a freshly built instance reports isHadSetCert
   * as set until it is changed.
   */
  public boolean isHadSetCert = true;
}
