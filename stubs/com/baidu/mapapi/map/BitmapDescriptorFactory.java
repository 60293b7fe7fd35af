// Stand-in for the Baidu map SDK, a native map renderer that can't be had here: only the members the app calls.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
