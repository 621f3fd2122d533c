// Stand-in (not the real SDK) for Baidu map's com.baidu.mapapi.SDKInitializer (BaiduMapSDK_Map is not served):
// keeps the application context and the coordinate type the map and search parts use. There is no key check here
// (it would call Baidu's servers).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    public static Context getContext() {
        return context;
    }
}
