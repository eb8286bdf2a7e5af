// Part of the Zendesk SDK v1 stand-in (not served): an in-memory support server behind the providers. Requests get
// sequential ids and start with their description as the end user's first comment; comments name uploads by token;
// answers come on the main thread, after the call returns, as the SDK's do.
package com.zendesk.sdk.network.impl;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.request.Attachment;
import com.zendesk.sdk.model.request.Comment;
import com.zendesk.sdk.model.request.CommentResponse;
import com.zendesk.sdk.model.request.CommentsResponse;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.EndUserComment;
import com.zendesk.sdk.model.request.Organization;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.sdk.model.request.User;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class LocalSupportServer implements ProviderStore, RequestProvider, UploadProvider, UserProvider {
    private static final Long END_USER_ID = 1L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Request> requests = new LinkedHashMap<>();
    private final Map<String, List<CommentResponse>> comments = new HashMap<>();
    private final Map<String, Attachment> uploads = new HashMap<>();
    private final Set<String> tags = new LinkedHashSet<>();
    private long nextId = 1;
    private String endUserName = "End user";

    synchronized void setIdentity(Identity identity) {
        String name = identity instanceof AnonymousIdentity ? ((AnonymousIdentity) identity).getName() : null;
        endUserName = name != null && !name.isEmpty() ? name : "End user";
    }

    private <T> void answer(ZendeskCallback<T> callback, T result) {
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(result));
        }
    }

    /**
     * Every failure here is a server-style answer with an HTTP status, and isNetworkError is
     * always false because no connection is made; the SDK also reports network errors when the
     * server cannot be reached.
     */
    private void fail(ZendeskCallback<?> callback, String reason, int status) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(new ErrorResponseAdapter(reason, status)));
        }
    }

    private List<Attachment> resolve(List<String> tokens) {
        List<Attachment> attachments = new ArrayList<>();
        for (String token : tokens) {
            Attachment a = uploads.get(token);
            if (a != null) {
                attachments.add(a);
            }
        }
        return attachments;
    }

    @Override
    public UserProvider userProvider() {
        return this;
    }

    @Override
    public RequestProvider requestProvider() {
        return this;
    }

    @Override
    public UploadProvider uploadProvider() {
        return this;
    }

    @Override
    public synchronized void createRequest(CreateRequest request, ZendeskCallback<CreateRequest> callback) {
        if (request == null || request.getDescription() == null || request.getDescription().trim().isEmpty()) {
            fail(callback, "Description: cannot be blank", 422);
            return;
        }
        String id = String.valueOf(nextId++);
        Date now = new Date();
        requests.put(id, new Request(id, request.getDescription(), request.getDescription(), "new", now, now));
        List<CommentResponse> list = new ArrayList<>();
        list.add(new CommentResponse(nextId++, request.getDescription(), END_USER_ID, resolve(request.getAttachments()), now));
        comments.put(id, list);
        request.setId(id);
        answer(callback, request);
    }

    @Override
    public synchronized void getAllRequests(ZendeskCallback<List<Request>> callback) {
        List<Request> all = new ArrayList<>(requests.values());
        Collections.reverse(all);
        answer(callback, all);
    }

    @Override
    public synchronized void getComments(String requestId, ZendeskCallback<CommentsResponse> callback) {
        List<CommentResponse> list = comments.get(requestId);
        if (list == null) {
            fail(callback, "RecordNotFound", 404);
            return;
        }
        List<CommentResponse> newestFirst = new ArrayList<>(list);
        Collections.reverse(newestFirst);
        // Only the end user ever appears as an author, with no photo or organization, because no
        // agent comment is ever added here; the organizations list is always empty.
        List<User> users = Collections.singletonList(new User(END_USER_ID, endUserName, null, null, false));
        answer(callback, new CommentsResponse(newestFirst, users, Collections.<Organization>emptyList()));
    }

    @Override
    public synchronized void addComment(String requestId, EndUserComment endUserComment, ZendeskCallback<Comment> callback) {
        List<CommentResponse> list = comments.get(requestId);
        if (list == null) {
            fail(callback, "RecordNotFound", 404);
            return;
        }
        if (endUserComment == null || endUserComment.getValue() == null || endUserComment.getValue().trim().isEmpty()) {
            fail(callback, "Comment: cannot be blank", 422);
            return;
        }
        Date now = new Date();
        list.add(new CommentResponse(nextId++, endUserComment.getValue(), END_USER_ID,
                resolve(endUserComment.getAttachments()), now));
        Request old = requests.get(requestId);
        requests.put(requestId, new Request(old.getId(), old.getSubject(), old.getDescription(), "open",
                old.getCreatedAt(), now));
        answer(callback, new Comment(endUserComment.getValue(), new ArrayList<>(endUserComment.getAttachments())));
    }

    @Override
    public synchronized void uploadAttachment(String fileName, File file, String mimeType,
                                              ZendeskCallback<UploadResponse> callback) {
        if (file == null || !file.isFile() || !file.canRead()) {
            fail(callback, "Could not read the file to upload: " + file, 400);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // The content URL is the local file's own URI, where the SDK gives an address on the
        // support server.
        Attachment attachment = new Attachment(nextId++, fileName != null ? fileName : file.getName(),
                Uri.fromFile(file).toString(), mimeType, file.length());
        uploads.put(token, attachment);
        answer(callback, new UploadResponse(token, attachment));
    }

    @Override
    public synchronized void deleteAttachment(String token, ZendeskCallback<Void> callback) {
        uploads.remove(token);
        answer(callback, null);
    }

    @Override
    public synchronized void addTags(List<String> newTags, ZendeskCallback<List<String>> callback) {
        if (newTags != null) {
            tags.addAll(newTags);
        }
        answer(callback, new ArrayList<>(tags));
    }

    @Override
    public synchronized void deleteTags(List<String> oldTags, ZendeskCallback<List<String>> callback) {
        if (oldTags != null) {
            tags.removeAll(oldTags);
        }
        answer(callback, new ArrayList<>(tags));
    }
}
