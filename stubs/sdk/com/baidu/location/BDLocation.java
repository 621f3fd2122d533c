// Stand-in (not the real SDK) for Baidu location's com.baidu.location.BDLocation (BaiduMapSDK_Location is not
// served): one location result. Location types as the SDK numbers them: 61 GPS fix, 161 network fix,
// 62 no location could be had, 63 network failure, 167 locating failed.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType;
    double latitude;
    double longitude;
    String coorType;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    String adCode;
    long time;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAdCode() {
        return adCode;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", " + coorType + " " + latitude + "," + longitude
                + ", " + province + " " + city + " " + district + " " + street + " " + streetNumber
                + ", adCode=" + adCode + ", time=" + time + "}";
    }
}
