/*
 * Holds the latest location in public fields, which the location client's listener overwrites.
 * Calling init again stops the earlier client before a new one starts, so only one client runs.
 */
package cn.seltavex.design.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 当前定位：one fix (bd09ll) taken at start; RequestParams.putLocation sends latitude/longitude, CityActivity
 * shows district. Until the fix arrives the coordinates are 0 and the texts empty.
 */
public class LocationUtil {
    private static final LocationUtil INSTANCE = new LocationUtil();

    public double latitude;
    public double longitude;
    public String district = "";

    private LocationClient client;

    public static LocationUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Stopped so a second init does not leave two clients writing the same fields.
        if (client != null) {
            client.stop();
        }
        // The application context is used, so the client keeps no reference to the caller's
        // screen.
        client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(location -> {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            district = location.getDistrict();
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Coordinates come in the bd09ll system, which is what latitude and longitude hold.
        option.setCoorType("bd09ll");
        // Needed for the location to carry an address; without it district gets no value.
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.start();
    }
}
