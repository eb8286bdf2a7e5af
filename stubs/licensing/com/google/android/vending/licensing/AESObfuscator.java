// Stand-in for Google Play Licensing (LVL) com.google.android.vending.licensing.AESObfuscator. The
// stand-in policy caches no licence response, so it only keeps what it was made from.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    private final byte[] salt;
    private final String applicationId;
    private final String deviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.salt = salt;
        this.applicationId = applicationId;
        this.deviceId = deviceId;
    }
}
