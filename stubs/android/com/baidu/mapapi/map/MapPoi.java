// Stand-in for a point of interest tapped on the Baidu map; the stand-in map has none, so it is never made.
package com.baidu.mapapi.map;

public class MapPoi {
}
