// Stand-in for the TianDiTu map SDK's controller: moves the stand-in MapView's centre and zoom.
package com.tianditu.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.refresh();
    }

    public int setZoom(int zoom) {
        mapView.zoom = zoom;
        mapView.refresh();
        return zoom;
    }
}
