// Stand-in for com.firebase.ui.auth.KickoffActivity (FirebaseUI Auth): the activity the sign-in intent opens. The
// Google and email sign-in services are not rebuilt here, so it ends at once as if the user backed out
// (RESULT_CANCELED).
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

public class KickoffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
