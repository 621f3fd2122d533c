// Stand-in (not the real SDK) for Baidu search's com.baidu.mapapi.search.core.PoiDetailInfo (BaiduMapSDK_Search is
// not served): the details of one chosen place: name, address, province, city, district and location.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiDetailInfo {

    private String name;
    private String address;
    private String province;
    private String city;
    private String area;
    private LatLng location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "PoiDetailInfo{name=" + name + ", address=" + address + ", " + province + " " + city + " " + area
                + ", location=" + location + "}";
    }
}
