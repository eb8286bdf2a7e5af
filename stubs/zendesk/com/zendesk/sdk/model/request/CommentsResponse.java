// Stand-in for com.zendesk.sdk.model.request.CommentsResponse (Zendesk SDK v1, not served): a request's comments, newest
// first, with their authors and the authors' organizations.
package com.zendesk.sdk.model.request;

import java.util.List;

public class CommentsResponse {
    private final List<CommentResponse> comments;
    private final List<User> users;
    private final List<Organization> organizations;

    public CommentsResponse(List<CommentResponse> comments, List<User> users, List<Organization> organizations) {
        this.comments = comments;
        this.users = users;
        this.organizations = organizations;
    }

    public List<CommentResponse> getComments() {
        return comments;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }
}
