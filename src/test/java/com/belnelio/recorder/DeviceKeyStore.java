/*
 * Installs a fresh AndroidKeyStoreProvider under the name AndroidKeyStore before each application
 * start.
 */
package com.belnelio.recorder;

import java.security.Security;

import keystore.AndroidKeyStoreProvider;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part of the device's process start: Android installs its "AndroidKeyStore" provider before the app
 * runs. Robolectric calls this (listed in META-INF/services) inside its sandbox before it creates the Application,
 * for the start command and every test; each run starts with an empty keystore, as it starts with empty app data.
 */
public class DeviceKeyStore implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Security.addProvider ignores a provider whose name is already installed, so the old one
        // is removed first and the new instance takes its place.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }
}
