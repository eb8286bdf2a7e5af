/*
 * Lists what the comment presenter asks of its screen: showing the fetched comments with their
 * user and organization maps, loading, sending and progress states, messages, toasts and errors,
 * and closing the attachment options. getContext supplies the context the presenter uses for
 * strings, Zendesk calls and, in openFilePicker, starting an Activity for a result.
 */
package com.belnelio.recorder.features.help;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zendesk.sdk.model.request.CommentResponse;
import com.zendesk.sdk.model.request.Organization;
import com.zendesk.sdk.model.request.User;
import com.zendesk.service.ErrorResponse;

import java.util.List;
import java.util.Map;

public interface HelpSingleRequestCommentsView extends MvpView
{
    /**
     * Both maps are keyed by id: users by author id, organizations by organization id.
     */
    void showComments(List<CommentResponse> comments, Map<Long, User> mapUsersById,
                      Map<Long, Organization> mapOrgsById);

    void showLoading();

    void showSending();

    void setLoading(boolean isLoading);

    Context getContext();

    void showProgressMessage(String message);

    void showError(ErrorResponse errorResponse);

    void showMessage(String message);
    void hideAttachmentOptions();

    void showToast(String msg);
}
