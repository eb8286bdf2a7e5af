/*
 * Static accessors for two security settings kept in a Values store: whether access is secured
 * (false when unset) and the access timeout (30 when unset).
 */
package com.belnelio.recorder.features.security;

import com.belnelio.values.Values;

public class AppAccessCredentialsHelper {

    public static void setAccessStatus(Values values, boolean enabled) {
        values.putBoolean("secured_access_status", enabled);
    }

    public static boolean isAccessSecured(Values values) {
        return values.getBoolean("secured_access_status", false);
    }

    public static void setAccessTimeout(Values values, int timeout) {
        values.putInt("secured_access_timeout", timeout);
    }

    public static int getAccessTimeout(Values values) {
        return values.getInt("secured_access_timeout", 30);
    }
}
