// Stand-in for Google Play Licensing (LVL) com.google.android.vending.licensing.Policy: only the
// response codes that the app reads or that the stand-in checker answers with.
package com.google.android.vending.licensing;

/**
 * The real interface also declares allowAccess and processServerResponse.
 */
public interface Policy {
    int NOT_LICENSED = 0x0231;

    int RETRY = 0x0123;
}
