// Stand-in for the Baidu map SDK: a point of interest tapped on the map (never made here).
package com.baidu.mapapi.map;

public class MapPoi {
}
