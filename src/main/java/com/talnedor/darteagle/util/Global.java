package com.talnedor.darteagle.util;

/**
 * Static holder for application wide state, such as the user settings.
 */
public class Global {

    /** Indicating whether this is the premium version or not */
    public static final boolean APP_PREMIUM = false;

    /** The settings. */
    public static Settings settings;
}
