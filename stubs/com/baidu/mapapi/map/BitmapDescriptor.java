// Stand-in for the Baidu map SDK, a native map renderer that can't be had here: only the members the app calls.
package com.baidu.mapapi.map;

/** An image for a marker, here named by its resource id. */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
