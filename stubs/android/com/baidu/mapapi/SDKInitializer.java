// Stand-in for the Baidu map SDK's initialiser: there is no map engine to start, so both calls only accept their input.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
