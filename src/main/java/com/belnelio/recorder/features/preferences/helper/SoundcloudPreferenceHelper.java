/*
 * Reads whether a SoundCloud account is active from Values, giving false when unset, and wraps
 * that single flag in SoundcloudPreferences.
 */
package com.belnelio.recorder.features.preferences.helper;

import com.belnelio.values.Values;

public class SoundcloudPreferenceHelper {
    public SoundcloudPreferenceHelper() {
    }

    public static class SoundcloudPreferences{
        boolean enabled;

        public SoundcloudPreferences(boolean enabled) {
            this.enabled = enabled;
        }

        public SoundcloudPreferences(Values values) {
            // Uses the same false default as isSoundcloudEnabled.
            this.enabled = SoundcloudPreferenceHelper.isSoundcloudEnabled(values);
        }
    }

    /**
     * Helpers
     */
    public static boolean isSoundcloudEnabled(Values values) {
        return values.getBoolean("soundcloud_activeaccount", false);
    }
}
