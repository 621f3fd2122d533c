/*
 * Region returned by the area query, from street id up to province name.
 */
package app.store.model;

import app.stack.model.BaseModel;

public class RegionInfo extends BaseModel {

    public int streetId;

    public String streetName;
    public String districtName;
    public String cityName;
    public String provinceName;

}
