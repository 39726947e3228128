/*
 * Holds the preference key and the broadcast action shared by the registration service and its
 * listeners.
 */
package com.selnemex.oyefood.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
