// Stand-in for Google Maps CameraUpdate: the zoom of a camera move.
package com.google.android.gms.maps;

public class CameraUpdate {

    public final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
