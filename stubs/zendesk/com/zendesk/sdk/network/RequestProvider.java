// Stand-in for com.zendesk.sdk.network.RequestProvider (Zendesk SDK v1, not served): support requests and their comments.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.Comment;
import com.zendesk.sdk.model.request.CommentsResponse;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.EndUserComment;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public interface RequestProvider {
    void createRequest(CreateRequest request, ZendeskCallback<CreateRequest> callback);

    void getAllRequests(ZendeskCallback<List<Request>> callback);

    void getComments(String requestId, ZendeskCallback<CommentsResponse> callback);

    void addComment(String requestId, EndUserComment endUserComment, ZendeskCallback<Comment> callback);
}
