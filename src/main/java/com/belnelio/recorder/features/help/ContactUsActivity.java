/*
 * Shows a support request form with name, email, description and attachment options, and passes
 * every edit and the submit action to ContactUsActivityPresenter. The presenter answers through
 * the ContactUsActivityView methods to show errors, prefill or reset the form, swap between the
 * form and progress views, and close the screen on success. onCreate binds the views, wires
 * validation, asks the presenter for a saved identity, then applies any prefill carried in the
 * launching Intent, so Intent values written later replace the saved ones. The static start
 * methods build that Intent. A flag tracks the logout menu item, so it can be requested before the
 * options menu exists. The log zip event from the event bus is forwarded to the presenter to
 * continue an upload.
 */
package com.belnelio.recorder.features.help;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.events5.HelpCenterQueryStarted;
import com.belnelio.recorder.ui.EventMVPActivity;
import com.belnelio.recorder.utils.LocaleUtils;
import com.belnelio.utils.events.LoggingZipGeneratedEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Predicate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactUsActivity
        extends EventMVPActivity<ContactUsActivityView, ContactUsActivityPresenter>
        implements ContactUsActivityView
{
    /**
     * Intent extra keys written by startWithAttachments and startWithContact and read back in
     * readPreConfiguredIntent; name and email travel under the literal keys "name" and "email"
     * instead.
     */
    private static final String KEY_ATTACH_LOGS = "key_attach_logs";
    private static final String KEY_ATTACH_SETTINGS = "key_attach_settings";
    private static final String KEY_DESCRIPTION = "key_description";
    private static final String KEY_PRE_CONFIGURED = "key_pre_configured";
    /**
     * Carries the attachDb flag for attachDbCheckBox.
     */
    private static final String KEY_ATTACH_DB = "key_attach_voice_data";
    private static final String KEY_AGREE_TO_TERMS = "key_agree_to_terms";

    @BindView(R.id.content_contact_us_name) EditText nameEditText;
    @BindView(R.id.content_contact_us_email) EditText emailEditText;
    @BindView(R.id.content_contact_us_description) EditText descriptionEditText;

    @BindView(R.id.content_contact_us_attach_logs) CheckBox attachLogsCheckBox;
    @BindView(R.id.content_contact_us_attach_settings) CheckBox attachSettingsCheckBox;

    @BindView(R.id.content_contact_us_attach_db) CheckBox attachDbCheckBox;
    @BindView(R.id.content_contact_us_agree_terms) CheckBox agreeTermsCheckBox;

    @BindView(R.id.content_contact_us_progress_layout) View progressLayout;
    @BindView(R.id.content_contact_us_progressbar) ProgressBar progressBar;
    @BindView(R.id.content_contact_us_progress_form) View form;
    @BindView(R.id.content_contact_us_status) TextView status;

    /**
     * Logout item state: logoutMenuItem is the added item or null, logoutEnabled records whether
     * it should be shown, and menu is the options menu once onCreateOptionsMenu has run, null
     * before that.
     */
    MenuItem logoutMenuItem;
    boolean logoutEnabled = false;
    Menu menu;

    /**
     * Holds the text-change and agree-terms subscriptions so onDestroy can dispose them together.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    @NonNull
    public ContactUsActivityPresenter createPresenter()
    {
        return new ContactUsActivityPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);

        // Binding must follow setContentView and come before any use of the bound fields below.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The hint is built from a format string that takes one argument, the privacy policy
        // address, formatted with the app's locale.
        agreeTermsCheckBox.setHint(String.format(LocaleUtils.getLocale(this), getString(R.string.i_agree_to_the_privacy_policy_at_http_skyroapp_com_privacy), "https://recorder.example/privacy_policy.html"));

        // Validation is wired before the form is prefilled; the text watchers only start after
        // focus loss, while the terms checkbox is watched at once, so prefilling it goes through
        // its validator.
        setUpValidation();

        // May call fillForm right away with a saved name and email, which locks both fields; the
        // Intent read next can still overwrite their text.
        getPresenter().loadSavedIdentity();

        readPreConfiguredIntent(getIntent());
    }

    // Text validation of each field starts once that field loses focus.
    private void setUpValidation()
    {
        // filter keeps only focus-lost events and take(1) ends after the first, so each field
        // subscribes to its text changes once; textChanges then reports the current text right
        // away, so the field is checked on that first blur and on every later edit.
        RxView.focusChanges(nameEditText)
              .filter((Predicate<Boolean>) b -> !b)
              .take(1L)
              .subscribe(this::onNameClicked);

        RxView.focusChanges(emailEditText)
              .filter((Predicate<Boolean>) b -> !b)
              .take(1L)
              .subscribe(this::onEmailClicked);

        RxView.focusChanges(descriptionEditText)
              .filter((Predicate<Boolean>) b -> !b)
              .take(1L)
              .subscribe(this::onDescriptionClicked);

        // Unlike the text fields, the terms checkbox is bound immediately rather than after focus
        // loss.
        disposables.add(bindAgreeTerms());
    }

    private void onNameClicked(Boolean ignored) throws Exception
    {
        disposables.add(bindNameText());
    }

    private void onEmailClicked(Boolean ignored) throws Exception
    {
        disposables.add(bindEmailText());
    }

    private void onDescriptionClicked(Boolean ignored) throws Exception
    {
        disposables.add(bindDescriptionText());
    }

    private io.reactivex.disposables.Disposable bindAgreeTerms()
    {
        return RxCompoundButton.checkedChanges(agreeTermsCheckBox)
                               .subscribe(this::onAgreeTermsChanged);
    }

    private void onAgreeTermsChanged(Boolean value) throws Exception
    {
        getPresenter().validateAgreeTerms(value);
    }

    /**
     * Each bind method returns its subscription for the caller to add to disposables; its callback
     * forwards the raw value to the matching presenter validator, which answers through the
     * set*Error methods.
     */
    private io.reactivex.disposables.Disposable bindNameText()
    {
        return RxTextView.textChanges(nameEditText)
                              .subscribe(this::onNameTextChanged);
    }

    private void onNameTextChanged(CharSequence value) throws Exception
    {
        getPresenter().validateName(value);
    }

    private io.reactivex.disposables.Disposable bindEmailText()
    {
        return RxTextView.textChanges(emailEditText)
                              .subscribe(this::onEmailTextChanged);
    }

    private void onEmailTextChanged(CharSequence value) throws Exception
    {
        getPresenter().validateEmail(value);
    }

    private io.reactivex.disposables.Disposable bindDescriptionText()
    {
        return RxTextView.textChanges(descriptionEditText)
                              .subscribe(this::onDescriptionTextChanged);
    }

    private void onDescriptionTextChanged(CharSequence value) throws Exception
    {
        getPresenter().validateDescription(value);
    }

    /**
     * Logs the analytics event, then hands the current field values and checkbox states to the
     * presenter; nothing here checks validity, the presenter decides whether anything is sent.
     */
    @OnClick(R.id.activity_contact_us_submit)
    public void submitOnClick(android.view.View view)
    {
        HelpCenterQueryStarted.log(this);
        getPresenter().submitRequest(nameEditText.getText(),
                                     emailEditText.getText(),
                                     descriptionEditText.getText(),
                                     attachLogsCheckBox.isChecked(),
                                     attachSettingsCheckBox.isChecked(),
                                     attachDbCheckBox.isChecked(),
                                     agreeTermsCheckBox.isChecked());
    }

    /**
     * Delivered on the main thread; the event carries the path of the generated log zip, which the
     * presenter uploads for the request it queued earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoggingZipGeneratedEvent event)
    {
        getPresenter().onLogZipGenerated(event);
    }

    /**
     * Each set*Error method shows its string as the widget's error when passed true and clears it
     * with null when passed false.
     */
    @Override
    public void setNameError(boolean error)
    {
        if (error) {
            nameEditText.setError(getString(R.string.enter_valid_name));
        }
        else {
            nameEditText.setError(null);
        }
    }

    @Override
    public void setEmailError(boolean error)
    {
        if (error) {
            emailEditText.setError(getString(R.string.please_enter_valid_email));
        }
        else {
            emailEditText.setError(null);
        }
    }

    @Override
    public void setDescriptionError(boolean error)
    {
        if (error) {
            descriptionEditText.setError(getString(R.string.please_enter_valid_description));
        }
        else {
            descriptionEditText.setError(null);
        }
    }

    @Override
    public void setAgreeTermsError(boolean error)
    {
        if (error) {
            agreeTermsCheckBox.setError(getString(R.string.agree_to_terms_conditions));
        }
        else {
            agreeTermsCheckBox.setError(null);
        }
    }

    /**
     * The presenter shows this only when the logs box is unchecked; both buttons end in
     * submitToZendesk and differ only in the attachment flags sent. The lambdas capture the form
     * values as they were at submit time.
     */
    @Override
    public void showLogsConfirmation(CharSequence name,
                                     CharSequence email,
                                     CharSequence description,
                                     boolean logs,
                                     boolean attachSettings,
                                     boolean attachDb)
    {
        new AlertDialog.Builder(this)
                .setMessage(R.string.logs_proceed_message)
                .setPositiveButton(getString(R.string.yes),
                        (dialog, which) -> onLogsConfirmed(name,
                                                           email,
                                                           description,
                                                           logs,
                                                           attachSettings,
                                                           attachDb,
                                                           dialog,
                                                           which))
                .setNegativeButton(getString(R.string.no),
                        (dialog, which) -> onLogsDeclined(name, email, description, attachDb, dialog, which))
                .create()
                .show();
    }

    private void onLogsConfirmed(CharSequence name,
                                 CharSequence email,
                                 CharSequence description,
                                 boolean logs,
                                 boolean attachSettings,
                                 boolean attachDb,
                                 DialogInterface dialog,
                                 int which)
    {
        getPresenter().submitToZendesk(name, email, description, logs, attachSettings, attachDb);
    }

    /**
     * Declining ticks the logs and settings boxes so the form matches what is sent, then submits
     * with both flags true while keeping the db choice.
     */
    private void onLogsDeclined(CharSequence name,
                                CharSequence email,
                                CharSequence description,
                                boolean attachDb,
                                DialogInterface dialog,
                                int which)
    {
        attachLogsCheckBox.setChecked(true);
        attachSettingsCheckBox.setChecked(true);
        getPresenter().submitToZendesk(name, email, description, true, true, attachDb);
    }

    public void setNameEnabled(boolean enable)
    {
        nameEditText.setEnabled(enable);
    }

    public void setEmailEnabled(boolean enable)
    {
        emailEditText.setEnabled(enable);
    }

    public void setNameText(String name)
    {
        nameEditText.setText(name);
    }

    public void setEmailText(String email)
    {
        emailEditText.setText(email);
    }

    /**
     * Sets the flag first so a call made before the menu exists is remembered; the item is added
     * only when a menu is available and no item exists yet, so repeat calls add no duplicates.
     * Example: fillForm during onCreate runs with menu null, so only the flag changes and
     * onCreateOptionsMenu adds the item later.
     */
    public void showLogoutMenuItem()
    {
        logoutEnabled = true;
        if (logoutMenuItem == null && menu != null) {
            logoutMenuItem = menu.add(R.string.logout);
            logoutMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    // Returning true marks the click as handled; the presenter clears the identity
                    // and then calls resetForm.
                    getPresenter().onLogout();
                    return true;
                }
            });
        }
    }

    /**
     * Stores the menu and replays the last requested logout state into it; returning true lets the
     * menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.menu = menu;

        if (logoutEnabled) {
            showLogoutMenuItem();
        }
        else {
            hideLogoutMenuItem();
        }

        return true;
    }

    /**
     * Clears the flag even when no menu exists yet; the null check makes a second call do nothing.
     * menu is non-null whenever logoutMenuItem is, since the item is only ever created from it.
     */
    public void hideLogoutMenuItem()
    {
        logoutEnabled = false;
        if (logoutMenuItem != null) {
            menu.removeItem(logoutMenuItem.getItemId());
            logoutMenuItem = null;
        }
    }

    public void showToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used for a saved identity: name and email are locked, the email is always written, and a
     * null name leaves the name field's current text.
     */
    @Override
    public void fillForm(String name, String email)
    {
        showLogoutMenuItem();
        setNameEnabled(false);
        setEmailEnabled(false);
        setEmailText(email);
        if (name != null) {
            setNameText(name);
        }
    }

    /**
     * Reverses fillForm by removing logout, emptying name and email and unlocking them; the
     * description and checkboxes keep their values.
     */
    @Override
    public void resetForm()
    {
        hideLogoutMenuItem();
        setNameText("");
        setEmailText("");
        setNameEnabled(true);
        setEmailEnabled(true);
    }

    /**
     * Exactly one of the progress layout and the form is visible: true shows progress and hides
     * the form, false does the reverse.
     */
    public void setProgressVisible(boolean visible)
    {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        form.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setStatusText(String text)
    {
        status.setText(text);
    }

    public void showProgress(boolean visible, String message)
    {
        setProgressVisible(visible);
        setStatusText(message);
    }

    /**
     * showErrorMessage passes false, which brings the form back, keeps the message in the status
     * view and also shows it as a toast.
     */
    public void showError(boolean visible, String message)
    {
        showProgress(visible, message);
        showToast(message);
    }

    @Override
    public void showCreatingRequest()
    {
        showProgress(true, getString(R.string.creating_new_support_request));
    }

    /**
     * Finishes this screen after the presenter has already opened the new request's comment
     * screen.
     */
    @Override
    public void onRequestCreated()
    {
        showToast(getString(R.string.request_successfully_created));
        finish();
    }

    @Override
    public void showErrorMessage(String message)
    {
        showError(false, message);
    }

    @Override
    public void showCreatingLogs()
    {
        showProgress(true, getString(R.string.creating_logs));
    }

    @Override
    public void showUploadingAttachments()
    {
        showProgress(true, getString(R.string.uploading_attachments));
    }

    /**
     * Disposes the bound text and checkbox subscriptions before the views go away.
     */
    @Override
    protected void onDestroy()
    {
        disposables.clear();
        super.onDestroy();
    }

    @NonNull
    private static Intent createIntent(Context context)
    {
        return new Intent(context, ContactUsActivity.class);
    }

    public static void start(Context context)
    {
        context.startActivity(createIntent(context));
    }

    /**
     * Passes true for agreeToTerms on every call.
     */
    public static void startPreConfigured(Context context,
                                          String description,
                                          boolean attachLogs,
                                          boolean attachSettings,
                                          boolean attachDb)
    {
        ContactUsActivity.startWithAttachments(context, description,
                                               attachLogs,
                attachSettings, attachDb, true);
    }

    /**
     * Like startWithAttachments, but also carries name and email; readPreConfiguredIntent writes
     * each one into its field only when it is non-null.
     */
    public static void startWithContact(Context context,
                                          String description,
                                          boolean attachLogs,
                                          boolean attachSettings,
                                          boolean attachDb,
                                        boolean agreeToTerms,
                                        String name,
                                        String email)
    {
        Intent intent = createIntent(context);

        intent.putExtra(KEY_PRE_CONFIGURED, true);
        intent.putExtra(KEY_DESCRIPTION, description);
        intent.putExtra(KEY_ATTACH_LOGS, attachLogs);
        intent.putExtra(KEY_ATTACH_SETTINGS, attachSettings);
        intent.putExtra(KEY_ATTACH_DB, attachDb);
        intent.putExtra(KEY_AGREE_TO_TERMS, agreeToTerms);
        intent.putExtra("name", name);
        intent.putExtra("email", email);

        context.startActivity(intent);
    }

    public static void startWithAttachments(Context context,
                                            String description,
                                            boolean attachLogs,
                                            boolean attachSettings,
                                            boolean attachDb,
                                            boolean agreeToTerms)
    {
        Intent intent = createIntent(context);

        intent.putExtra(KEY_PRE_CONFIGURED, true);
        intent.putExtra(KEY_DESCRIPTION, description);
        intent.putExtra(KEY_ATTACH_LOGS, attachLogs);
        intent.putExtra(KEY_ATTACH_SETTINGS, attachSettings);
        intent.putExtra(KEY_ATTACH_DB, attachDb);
        intent.putExtra(KEY_AGREE_TO_TERMS, agreeToTerms);

        context.startActivity(intent);
    }

    /**
     * Acts only when the pre-configured flag is set. Missing extras fall back to logs on, settings
     * on, db off and terms agreed. For example, an Intent with only the flag and a description
     * ticks logs, settings and terms and leaves db unticked.
     */
    private void readPreConfiguredIntent(@Nullable Intent intent)
    {
        if (intent != null) {
            boolean preConfigured = intent.getBooleanExtra(KEY_PRE_CONFIGURED, false);
            if (preConfigured) {
                String description = intent.getStringExtra(KEY_DESCRIPTION);
                String name = intent.getStringExtra("name");
                String email = intent.getStringExtra("email");

                boolean logs = intent.getBooleanExtra(KEY_ATTACH_LOGS, true);
                boolean attachSettings = intent.getBooleanExtra(KEY_ATTACH_SETTINGS, true);
                boolean attachDb = intent.getBooleanExtra(KEY_ATTACH_DB, false);
                boolean agreeToTerms = intent.getBooleanExtra(KEY_AGREE_TO_TERMS, true);

                fillAllFields(email, name, description, logs, attachSettings, attachDb, agreeToTerms);
            }
        }
    }

    /**
     * A null description keeps the current text; every checkbox is set on each call, and setting
     * the terms box goes through the checkedChanges binding to the presenter's validator.
     */
    private void fillFormFields(@Nullable String description,
                                boolean logs,
                                boolean attachSettings,
                                boolean attachDb,
                                boolean agreeToTerms)
    {
        if (description != null) {
            descriptionEditText.setText(description);
        }
        attachLogsCheckBox.setChecked(logs);
        attachSettingsCheckBox.setChecked(attachSettings);
        attachDbCheckBox.setChecked(attachDb);
        agreeTermsCheckBox.setChecked(agreeToTerms);
    }

    /**
     * Writes name and email only when each is non-null, then hands the remaining fields to
     * fillFormFields.
     */
    private void fillAllFields(@Nullable String email,
                               @Nullable String name,
                               @Nullable String description,
                               boolean logs,
                               boolean attachSettings,
                               boolean attachDb,
                               boolean agreeToTerms)
    {

        if (name != null) {
            nameEditText.setText(name);
        }

        if (email != null) {
            emailEditText.setText(email);
        }

        fillFormFields(description, logs, attachSettings, attachDb, agreeToTerms);
    }

    /**
     * Gives the presenter a Context for resources, identity storage and launching activities.
     */
    @Override
    public Context getViewContext()
    {
        return this;
    }
}
