// Stand-in for com.google.android.gms.wearable.Node (Play services wearable, not served): a device in the wearable network.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();
}
