// Stand-in for com.firebase.ui.auth.AuthUI (FirebaseUI Auth): builds the sign-in intent and signs out. The
// sign-in providers (Google, email) are services that are not rebuilt here: the intent opens KickoffActivity,
// which answers RESULT_CANCELED, so no user gets signed in by this stand-in.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {

    public static final String GOOGLE_PROVIDER = "google.com";
    public static final String EMAIL_PROVIDER = "password";

    static final String EXTRA_PROVIDERS = "extra_providers";
    static final String EXTRA_TOS_URL = "extra_tos_url";
    static final String EXTRA_PRIVACY_POLICY_URL = "extra_privacy_policy_url";
    static final String EXTRA_SMART_LOCK_ENABLED = "extra_smart_lock_enabled";

    private static AuthUI instance;

    private final FirebaseApp app;

    private AuthUI(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized AuthUI getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new AuthUI(app);
        }
        return instance;
    }

    /** Signs the current user out of Firebase Auth. */
    public Task<Void> signOut(Context context) {
        // Only Firebase Auth is signed out, and the task returned is already complete. FirebaseUI
        // also signs out of the Google and other provider sessions and turns off Smart Lock auto
        // sign-in before its task completes.
        FirebaseAuth.getInstance(app).signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig(GOOGLE_PROVIDER);
            }
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig(EMAIL_PROVIDER);
            }
        }
    }

    public final class SignInIntentBuilder {
        private final List<IdpConfig> providers = new ArrayList<>();
        private String tosUrl;
        private String privacyPolicyUrl;
        private boolean smartLockEnabled = true;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            for (IdpConfig config : idpConfigs) {
                for (IdpConfig existing : providers) {
                    if (existing.getProviderId().equals(config.getProviderId())) {
                        throw new IllegalArgumentException("Each provider can only be set once. "
                                + config.getProviderId() + " was set twice.");
                    }
                }
                providers.add(config);
            }
            return this;
        }

        public SignInIntentBuilder setTosUrl(String tosUrl) {
            this.tosUrl = tosUrl;
            return this;
        }

        public SignInIntentBuilder setPrivacyPolicyUrl(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            this.smartLockEnabled = enabled;
            return this;
        }

        public Intent build() {
            if (providers.isEmpty()) {
                providers.add(new IdpConfig.EmailBuilder().build());
            }
            ArrayList<String> providerIds = new ArrayList<>();
            for (IdpConfig config : providers) {
                providerIds.add(config.getProviderId());
            }
            return new Intent(app.getApplicationContext(), KickoffActivity.class)
                    .putStringArrayListExtra(EXTRA_PROVIDERS, providerIds)
                    .putExtra(EXTRA_TOS_URL, tosUrl)
                    .putExtra(EXTRA_PRIVACY_POLICY_URL, privacyPolicyUrl)
                    .putExtra(EXTRA_SMART_LOCK_ENABLED, smartLockEnabled);
        }
    }
}
