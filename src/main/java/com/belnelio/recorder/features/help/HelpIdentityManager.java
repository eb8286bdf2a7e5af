/*
 * Stores the contact name and email in Values under two keys and reads them back as a
 * HelpIdentity. The stored email alone decides whether an identity exists; the name may be
 * missing.
 */
package com.belnelio.recorder.features.help;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belnelio.values.Values;

/**
 * Keeps the name and email the user gave on the contact form, so the form and the support
 * identity can be restored on later visits.
 */
public class HelpIdentityManager {

    private static final String KEY_NAME = "help_identity_name";
    private static final String KEY_EMAIL = "help_identity_email";

    /**
     * Null when no email has been stored.
     */
    @Nullable
    public static HelpIdentity getIdentity(Values values) {
        // With no email nothing is returned, even when a name is stored.
        String email = values.getString(KEY_EMAIL, null);
        if (email == null) {
            return null;
        }
        return new HelpIdentity(values.getString(KEY_NAME, null), email);
    }

    public static void saveIdentity(Values values, @Nullable String name, String email) {
        // Both keys are written in one edit, so name and email change together.
        values.edit().putString(KEY_NAME, name).putString(KEY_EMAIL, email).commit();
    }

    public static void clearIdentity(Values values) {
        values.edit().remove(KEY_NAME).remove(KEY_EMAIL).commit();
    }

    public static class HelpIdentity {
        private final String name;
        private final String email;

        public HelpIdentity(String name, String email) {
            this.name = name;
            this.email = email;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Only a well-formed email is needed; the name is optional.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }
}
