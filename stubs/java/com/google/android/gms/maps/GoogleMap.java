// Stand-in for Google Maps GoogleMap: keeps the markers added and the camera moves so they can be read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<CameraUpdate> cameraMoves = new ArrayList<>();

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraMoves.add(update);
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<CameraUpdate> getCameraMoves() {
        return cameraMoves;
    }
}
