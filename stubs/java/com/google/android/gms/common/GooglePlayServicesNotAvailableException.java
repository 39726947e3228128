// Stand-in for Google Play services GooglePlayServicesNotAvailableException (checked).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
