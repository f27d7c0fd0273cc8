package com.cs.canteen.eisenach;

import java.util.Locale;

/** This class holds constants derived from the city name.
 */
public final class AppConstants
{
    /**
     * Locale.GERMANY fixes the case mapping whatever the device locale, giving "MENSA UNI
     * EISENACH".
     */
    public static final String title = "MENSA UNI " + "Eisenach".toUpperCase(Locale.GERMANY);
    public static final String cityLower = "Eisenach".toLowerCase(Locale.GERMANY);
    public static final String widgetUpdateAction = "MY_OWN_WIDGET_UPDATE_" + "Eisenach".toUpperCase(Locale.GERMANY);
}
