// Stand-in for Google Maps LatLngBounds; the stand-in picker takes a typed place, so the corners are not kept.
package com.google.android.gms.maps.model;

public class LatLngBounds {

    public LatLngBounds(LatLng southwest, LatLng northeast) {
    }
}
