/*
 * Shows one support request's comment thread and lets the user reply or attach a file, acting as
 * the view half of a presenter pair. onCreate reads the request id, status and subject from the
 * launch intent and asks the presenter to load the request; the presenter then answers through
 * showLoading, showComments, showError or showMessage. Sending and attachment choices go to the
 * presenter, which calls back showSending or requestStoragePermission. The storage permission is
 * routed through the dispatcher to onStorageGranted, which opens the file picker, and picker
 * results come back through onActivityResult. A logging-zip event from the event bus is also
 * forwarded to the presenter.
 */
package com.belnelio.recorder.features.help;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.help.zendesk.ZendeskHelper;
import com.belnelio.recorder.ui.EventMVPActivity;
import com.belnelio.recorder.utils.KeyboardUtils;
import com.belnelio.utils.events.LoggingZipGeneratedEvent;
import com.zendesk.sdk.model.request.CommentResponse;
import com.zendesk.sdk.model.request.Organization;
import com.zendesk.sdk.model.request.User;
import com.zendesk.service.ErrorResponse;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Displays all the comments associated with a request.
 */
@RuntimePermissions
public class HelpSingleRequestCommentsActivity
    extends EventMVPActivity<HelpSingleRequestCommentsView, HelpSingleRequestCommentsPresenter>
    implements HelpSingleRequestCommentsView
{
  /**
   * Filled in by ButterKnife.bind in onCreate and set back to null by the binding's unbind; they
   * stay non-private because the binding class in this package writes them directly.
   */
  @BindView(R.id.activity_help_request_comments_reyclerview)
  RecyclerView commentsRecyclerView;
  @BindView(R.id.activity_help_request_comments_status)
  TextView statusTextView;
  @BindView(R.id.activity_help_request_comments_progress)
  ProgressBar progressBar;
  @BindView(R.id.activity_help_request_comments_bottom_bar)
  View bottomBar;
  @BindView(R.id.activity_help_request_comments_comment)
  EditText comment;

  /**
   * Replaced with a new instance on every showComments, so it holds the most recently loaded
   * thread.
   */
  HelpSingleRequestCommentsAdapter adapter;

  /**
   * Set to true only by applyRequestDetails, when the intent carries a status that
   * ZendeskHelper.isClosedStatus accepts; when true the reply bar is hidden and
   * onCreateOptionsMenu adds no attach or refresh items.
   */
  boolean isZendeskRequest = false;

  @NonNull
  @Override
  public HelpSingleRequestCommentsPresenter createPresenter() {
    return newPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help_request_comments);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Binding must follow setContentView because the views are looked up in the inflated layout;
    // the layout manager setup and applyRequestDetails below use these fields.
    ButterKnife.bind(this);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    // With reverse layout, adapter position 0 sits at the bottom edge and later positions stack
    // upward; scrollToLatest relies on this by scrolling to position 0.
    layoutManager.setStackFromEnd(true);
    layoutManager.setReverseLayout(true);
    commentsRecyclerView.setLayoutManager(layoutManager);

    // Extras are applied before loading so the reply bar and title are set while the presenter
    // fetches; the refresh menu item later reloads with the same intent id.
    applyRequestDetails(getIntent());
    getPresenter().loadRequest(getRequestId(getIntent()));
  }

  private void applyRequestDetails(Intent intent) {
    String requestStatus = getRequestStatus(intent);
    int visibility = View.VISIBLE;
    // Example: launch() passes no status, so requestStatus is null, the bar stays VISIBLE and the
    // flag stays false; a status accepted as closed hides the bar instead.
    if (requestStatus != null && ZendeskHelper.isClosedStatus(requestStatus)) {
      visibility = View.GONE;
      isZendeskRequest = true;
    }

    bottomBar.setVisibility(visibility);

    String subject = getRequestSubject(intent);
    ActionBar actionBar = getSupportActionBar();
    // With no subject extra, as after launch(), the title falls back to the new_request string.
    if (subject != null) {
      actionBar.setTitle(subject);
    } else {
      actionBar.setTitle(R.string.new_request);
    }
  }

  @NonNull
  public HelpSingleRequestCommentsPresenter newPresenter() {
    return new HelpSingleRequestCommentsPresenter();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Items are added only for requests not flagged by applyRequestDetails, which has already run
    // in onCreate; returning true still shows the menu, which is empty in the flagged case.
    if (!isZendeskRequest) {
      getMenuInflater().inflate(R.menu.menu_activity_help_single_request_comments, menu);

      MenuItem addAttachment = menu.findItem(R.id.menu_activity_help_single_request_comments_attach);
      addAttachment.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
          showAttachmentDialog();
          return true;
        }
      });

      MenuItem refresh = menu.findItem(R.id.menu_activity_help_single_request_comments_refresh);
      refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
          // Repeats the load from onCreate with the same intent id.
          getPresenter().loadRequest(getRequestId(getIntent()));
          return true;
        }
      });
    }
    return true;
  }

  private void showAttachmentDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder
        .setTitle(R.string.select_attachment_to_be_shared)
        .setItems(R.array.attachment_types, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // which is the index of the tapped entry in the attachment_types array; the presenter
            // decides what each index does.
            getPresenter().onAttachmentOption(which);
          }
        });

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  @OnClick(R.id.activity_help_request_comments_send)
  public void sendOnClick(View sendButton) {
    // Empty input is ignored, but whitespace-only text is not empty and is sent. The field is
    // cleared only later, when the presenter calls showSending.
    if (!TextUtils.isEmpty(comment.getText())) {
      String text = String.valueOf(comment.getText());
      getPresenter().addComment(text);
    }
  }

  /**
   * Passing false hides the status line but leaves its old text in place and ignores message,
   * which is why showComments passes null.
   */
  public void toggleStatus(boolean show, String message) {
    if (show) {
      statusTextView.setText(message);
      statusTextView.setVisibility(View.VISIBLE);
    } else {
      statusTextView.setVisibility(View.GONE);
    }
  }

  @Override
  public void setLoading(boolean show) {
    progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void setCommentsVisible(boolean show) {
    commentsRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showLoading() {
    setLoading(true);
    setCommentsVisible(false);
  }

  @Override
  public void showError(ErrorResponse errorResponse) {
    // An error replaces the list with the status line showing the response's reason text.
    setLoading(false);
    setCommentsVisible(false);
    toggleStatus(true, errorResponse.getReason());
  }

  @Override
  public void showMessage(String message) {
    setLoading(false);
    setCommentsVisible(false);
    toggleStatus(true, message);
  }

  @Override
  public void showProgressMessage(String message) {
    // Unlike showMessage, this leaves the list and status line as they are and only stops the
    // spinner and shows a long toast.
    setLoading(false);
    showLongToast(message);
  }

  @Override
  public void showComments(List<CommentResponse> commentResponses,
                              Map<Long, User> usersMap, Map<Long, Organization> organizationsMap) {
    // Rebuilds the adapter with fresh data, then shows the list, hides any earlier error or
    // message, and jumps to position 0.
    setLoading(false);
    populateAdapter(commentResponses, usersMap, organizationsMap);
    setCommentsVisible(true);
    toggleStatus(false, null);
    scrollToLatest();
  }

  private void scrollToLatest() {
    commentsRecyclerView.scrollToPosition(0);
  }

  private void populateAdapter(List<CommentResponse> commentResponses,
                               Map<Long, User> usersMap, Map<Long, Organization> organizationsMap) {
    adapter = null;
    adapter = new HelpSingleRequestCommentsAdapter(commentResponses, usersMap, organizationsMap);
    commentsRecyclerView.setAdapter(adapter);
  }

  public void clearInput() {
    comment.setText("");
  }

  @Override
  public void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  public void showLongToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  private String getRequestId(@NonNull Intent intent) {
    // These extra keys must match the ones written by launch and launchWithDetails.
    return intent.getStringExtra("key_request_id");
  }

  private String getRequestStatus(@NonNull Intent intent) {
    return intent.getStringExtra("key_request_status");
  }

  private String getRequestSubject(@NonNull Intent intent) {
    return intent.getStringExtra("key_request_subject");
  }

  /**
   * Launch activity without sending any optional details.
   */
  public static void launch(Context context, String requestId) {
    // The id is the only required extra, since onCreate and refresh load by it, so a null id is
    // rejected before the activity starts.
    if (requestId == null) {
      throw new IllegalArgumentException("Request Id cannot be null");
    }

    Intent intent = new Intent(context, HelpSingleRequestCommentsActivity.class);
    intent.putExtra("key_request_id", requestId);
    context.startActivity(intent);
  }

  /**
   * Launch activity with all possible details.
   */
  public static void launchWithDetails(Context context, String requestId, String requestStatus,
                                      String requestSubject) {
    if (requestId == null) {
      throw new IllegalArgumentException("Request Id cannot be null");
    }

    Intent intent = new Intent(context, HelpSingleRequestCommentsActivity.class);
    intent.putExtra("key_request_id", requestId);
    // Status and subject may be null; applyRequestDetails then behaves as it does after launch
    // without details.
    intent.putExtra("key_request_status", requestStatus);
    intent.putExtra("key_request_subject", requestSubject);
    context.startActivity(intent);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LoggingZipGeneratedEvent event) {
    // Runs on the main thread as the subscription mode requests; the event is handed to the
    // presenter unchanged.
    getPresenter().onLoggingZipGenerated(event);
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public boolean shouldShowRequestPermissionRationale(String permission) {
    // Answers true for every permission, whatever was asked before.
    return true;
  }

  public void hideKeyboard() {
    KeyboardUtils.hideKeyboard(this, comment);
  }

  @Override
  public void showSending() {
    // Called by the presenter when a comment is being sent: the field is cleared and the keyboard
    // hidden before the spinner shows, and the list stays visible.
    clearInput();
    hideKeyboard();
    setLoading(true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The presenter gets the first chance at each result, such as the file picker's; only results
    // it does not claim fall through to the default handling.
    if (!getPresenter().onActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Cancelling the attachment choice ends the loading state the presenter started.
   */
  @Override
  public void hideAttachmentOptions() {
    setLoading(false);
  }

  public void requestStoragePermission() {
    // Either calls onStorageGranted at once, shows showRationale, or asks the system, depending on
    // the current grant state.
    HelpSingleRequestCommentsActivityPermissionsDispatcher.requestStoragePermissions(this);
  }

  @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
  void onStorageGranted() {
    getPresenter().openFilePicker();
  }

  @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
  void showRationale(final PermissionRequest request) {
    // Yes lets the dispatcher ask the system for the permission; No reports a denial through
    // onStoragePermissionDenied.
    new AlertDialog.Builder(this)
        .setMessage(R.string.read_storage_permission_request)
        .setPositiveButton(R.string.yes, (d, i) -> request.proceed())
        .setNegativeButton(R.string.no, (d, i) -> request.cancel())
        .show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Without this hand-off the system's answer would never reach onStorageGranted or either
    // denial callback.
    HelpSingleRequestCommentsActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
  }

  @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
  void onStoragePermissionDenied() {
    getPresenter().onReadStoragePermissionDenied();
  }

  @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
  void onStoragePermissionNeverAsk() {
    // A permanent refusal is handled the same way as a single denial.
    getPresenter().onReadStoragePermissionDenied();
  }
}
