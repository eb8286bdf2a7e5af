/*
 * Sets up the shared Firebase Remote Config instance with developer mode off and the app's XML
 * defaults, requests a fetch, activates the last fetched values and returns that same shared
 * instance.
 */
package com.belnelio.recorder.data.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.belnelio.recorder.R;

public class RemoteConfig {

    public static FirebaseRemoteConfig initRemoteConfig() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        FirebaseRemoteConfig.getInstance()
                .setConfigSettings(configSettings);
        FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfig.getInstance()
                .setDefaults(R.xml.remote_config_defaults);
        // The argument is the cache expiration in seconds: 3 * 60 * 60 = 10800, so cached values
        // younger than three hours are reused rather than fetched again.
        FirebaseRemoteConfig.getInstance().fetch(3 * 60 * 60);
        FirebaseRemoteConfig.getInstance().activateFetched();
        return FirebaseRemoteConfig.getInstance();
    }
}
