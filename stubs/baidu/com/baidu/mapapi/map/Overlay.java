// Stand-in for the Baidu map SDK: the base of everything in MapView.getOverlays().
package com.baidu.mapapi.map;

public class Overlay {
}
