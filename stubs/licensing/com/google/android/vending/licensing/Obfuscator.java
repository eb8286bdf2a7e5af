// Stand-in for Google Play Licensing (LVL) com.google.android.vending.licensing.Obfuscator: the
// type a policy takes for storing its cached responses.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
