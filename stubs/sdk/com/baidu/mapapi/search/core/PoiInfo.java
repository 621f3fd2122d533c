// Stand-in (not the real SDK) for Baidu search's com.baidu.mapapi.search.core.PoiInfo (BaiduMapSDK_Search is not
// served): one place of a search result list, with its name and address.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;
    public String address;

    @Override
    public String toString() {
        return "PoiInfo{name=" + name + ", address=" + address + "}";
    }
}
