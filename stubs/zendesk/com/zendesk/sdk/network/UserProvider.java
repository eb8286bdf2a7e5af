// Stand-in for com.zendesk.sdk.network.UserProvider (Zendesk SDK v1, not served): the end user's tags.
package com.zendesk.sdk.network;

import com.zendesk.service.ZendeskCallback;

import java.util.List;

public interface UserProvider {
    void addTags(List<String> tags, ZendeskCallback<List<String>> callback);

    void deleteTags(List<String> tags, ZendeskCallback<List<String>> callback);
}
