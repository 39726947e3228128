// Stand-in for Google Maps Marker: a marker on the stand-in map.
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    /**
     * Only sets a flag; nothing is drawn and no call here clears it.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
