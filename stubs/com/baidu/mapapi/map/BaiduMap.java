// Stand-in for the Baidu map SDK, a native map renderer that can't be had here: only the members the app calls.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** The map's state: the last status set and the overlays added. */
public class BaiduMap {
    private MapStatus mapStatus;
    private final List<OverlayOptions> overlays = new ArrayList<>();

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }
}
