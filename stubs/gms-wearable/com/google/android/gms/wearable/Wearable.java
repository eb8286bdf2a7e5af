// Stand-in for com.google.android.gms.wearable.Wearable (Play services wearable, not served): the wearable APIs of a
// phone with no watch paired. Wearable.API connects at once (no Play services needed); data items put through DataApi
// are stored in this process; NodeApi finds no connected nodes, so a message cannot be delivered to any node.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Wearable {
    /** Status code of the library for a message whose target node is not connected. */
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;
    /** Status code for a call made on a client that is not connected. */
    private static final int API_NOT_CONNECTED = 17;

    private static final Api.ClientKey<LocalClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Wearable.API",
            new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                                               Api.ApiOptions.NoOptions options,
                                               GoogleApiClient.ConnectionCallbacks callbacks,
                                               GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new LocalClient(looper, callbacks);
                }
            }, CLIENT_KEY);

    private static final Map<Uri, StoredDataItem> DATA_ITEMS = new HashMap<>();

    public static final DataApi DataApi = (client, request) -> {
        if (!client.isConnected()) {
            return PendingResults.immediatePendingResult(dataItemResult(new Status(API_NOT_CONNECTED), null));
        }
        StoredDataItem item = new StoredDataItem(request.getUri(), request.dataMap.copy());
        synchronized (DATA_ITEMS) {
            DATA_ITEMS.put(item.getUri(), item);
        }
        // The result is ready at once, whereas Play services completes it later, after the data
        // layer has handled the item.
        return PendingResults.immediatePendingResult(dataItemResult(Status.RESULT_SUCCESS, item));
    };

    public static final NodeApi NodeApi = client -> {
        Status status = client.isConnected() ? Status.RESULT_SUCCESS : new Status(API_NOT_CONNECTED);
        return PendingResults.immediatePendingResult(new com.google.android.gms.wearable.NodeApi.GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return Collections.emptyList();
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    };

    public static final MessageApi MessageApi = (client, nodeId, path, data) -> {
        Status status = new Status(client.isConnected() ? TARGET_NODE_NOT_CONNECTED : API_NOT_CONNECTED);
        return PendingResults.immediatePendingResult(new com.google.android.gms.wearable.MessageApi.SendMessageResult() {
            @Override
            public int getRequestId() {
                return com.google.android.gms.wearable.MessageApi.UNKNOWN_REQUEST_ID;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    };

    private Wearable() {
    }

    private static DataApi.DataItemResult dataItemResult(Status status, DataItem item) {
        return new DataApi.DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        };
    }

    /** A data item as stored by DataApi. */
    static final class StoredDataItem implements DataItem {
        private final Uri uri;
        final DataMap dataMap;

        StoredDataItem(Uri uri, DataMap dataMap) {
            this.uri = uri;
            this.dataMap = dataMap;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public byte[] getData() {
            // Always null in this stub, unlike Play services, whose data items return their
            // serialized data.
            return null;
        }

        @Override
        public Map<String, ? extends Object> getAssets() {
            Map<String, Asset> assets = new HashMap<>();
            for (String key : dataMap.keySet()) {
                if (dataMap.getAsset(key) != null) {
                    assets.put(key, dataMap.getAsset(key));
                }
            }
            return assets;
        }
    }

    /** The client GoogleApiClient connects for Wearable.API: it is in this process, so it connects at once. */
    static final class LocalClient implements Api.Client {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        private volatile boolean connected;

        LocalClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // The client reports on the GoogleApiClient's handler thread, as a bound service would.
            handler.post(() -> {
                connected = true;
                callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Stays false even while the posted connect is pending, whereas a Play services client
            // reports true until it has connected.
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            // Asked for once the binding is reported; the "service" is local, so it is ready at once.
            handler.post(() -> connectionCallbacks.onConnected(null));
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("Wearable.API (local) connected=").append(String.valueOf(connected)).println();
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
