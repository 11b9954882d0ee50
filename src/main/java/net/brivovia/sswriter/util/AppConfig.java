/*
 * Preference key strings for the app background, the password and the locked flag.
 */
package net.brivovia.sswriter.util;

public class AppConfig {
    public static final String PREF_KEY_APPLICATION_BACKGROUND = "background";
    public static final String PREF_KEY_PASSWORD = "password";
    public static final String PREF_KEY_IS_LOCKED = "isLocked";
}
