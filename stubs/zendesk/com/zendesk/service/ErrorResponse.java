// Stand-in for com.zendesk.service.ErrorResponse (Zendesk SDK v1, not served): why a support-server call failed.
package com.zendesk.service;

public interface ErrorResponse {
    boolean isNetworkError();

    String getReason();

    int getStatus();
}
