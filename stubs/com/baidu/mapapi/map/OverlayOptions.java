// Stand-in for the Baidu map SDK, a native map renderer that can't be had here: only the members the app calls.
package com.baidu.mapapi.map;

/** What can be added to a map. */
public abstract class OverlayOptions {
}
