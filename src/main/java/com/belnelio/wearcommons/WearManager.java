/*
 * Sends path-only messages from this device to every connected wearable node, and turns received
 * UTF-8 payloads back into strings. sendMessage first waits for the list of connected nodes, then
 * sends one message per node and waits on each send with await before the next.
 */
package com.belnelio.wearcommons;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.Charset;

/**
 * Messages between the phone and the wear device. Message payloads are UTF-8 text.
 */
public class WearManager {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Turns a message payload back into its text.
     */
    public static String decodeMessage(byte[] data) {
        return new String(data, UTF_8);
    }

    /**
     * Sends an empty message on the given path to every connected node. Blocks until each send
     * has finished, so it must be called off the main thread with a connected client.
     */
    public static void sendMessage(GoogleApiClient googleApiClient, String path) {
        // With no connected nodes the list is empty and the loop below sends nothing.
        NodeApi.GetConnectedNodesResult nodes =
                Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
        for (Node node : nodes.getNodes()) {
            Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, null).await();
        }
    }
}
