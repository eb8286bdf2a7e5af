// Stand-in for com.zendesk.sdk.network.impl.ProviderStore (Zendesk SDK v1, not served): the providers of the SDK.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;

public interface ProviderStore {
    UserProvider userProvider();

    RequestProvider requestProvider();

    UploadProvider uploadProvider();
}
