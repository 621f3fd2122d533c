package app.store.model;

import lib.common.model.BaseModel;

public class RegionInfo extends BaseModel {

    public int streetId;

    public String streetName;
    public String districtName;
    public String cityName;
    public String provinceName;

}
