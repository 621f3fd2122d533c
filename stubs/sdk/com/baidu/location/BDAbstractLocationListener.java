// Stand-in (not the real SDK) for Baidu location's com.baidu.location.BDAbstractLocationListener
// (com.baidu.lbsyun:BaiduMapSDK_Location is not served): receives the locations a LocationClient delivers.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
