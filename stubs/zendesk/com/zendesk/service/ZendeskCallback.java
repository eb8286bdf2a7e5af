// Stand-in for com.zendesk.service.ZendeskCallback (Zendesk SDK v1, not served): the answer to a support-server call.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
