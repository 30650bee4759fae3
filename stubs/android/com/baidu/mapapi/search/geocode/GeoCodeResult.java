// Stand-in for the Baidu forward geocoding answer; the stand-in geocoder never makes one.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
