// Stand-in (not the real SDK) for Baidu map's com.baidu.mapapi.CoordType (BaiduMapSDK_Map is not served):
// the coordinate types of the map SDK.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
