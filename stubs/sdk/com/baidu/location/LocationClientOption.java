// Stand-in (not the real SDK) for Baidu location's com.baidu.location.LocationClientOption
// (BaiduMapSDK_Location is not served): what a LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {

    public boolean openGps;
    public String coorType = "gcj02";
    public boolean isNeedAddress;
    public boolean isNeedLocationDescribe;
    public boolean isNeedLocationPoiList;
    public boolean isOnceLocation;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** "bd09ll", "gcj02" or "wgs84" (Android's own coordinates). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean need) {
        this.isNeedAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.isNeedLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        this.isNeedLocationPoiList = need;
    }
}
