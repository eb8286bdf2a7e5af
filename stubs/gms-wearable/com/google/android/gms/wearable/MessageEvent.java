// Stand-in for com.google.android.gms.wearable.MessageEvent (Play services wearable, not served): a message from a node.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();
}
