/*
 * Starts the launcher activity under different stored states and checks which screen follows. On a
 * first run onboarding stays, once onboarding is hidden HomeViewActivity follows, with access
 * status also on HomeActivity follows, and tapping skip leads to HomeViewActivity. launch checks
 * the launcher target before building it, and nextScreen reports what the activity started.
 */
package com.belnelio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.belnelio.recorder.features.onboarding.OnBoardingPreferences;
import com.belnelio.recorder.features.onboarding.OnboardingActivity;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.security.AppAccessCredentialsHelper;
import com.belnelio.recorder.features.security.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start paths, from the launcher intent, through the Application the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class StartPathsTest {

    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(OnboardingActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so any redirect it makes
        // while starting is already recorded.
        return Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null means the activity started nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsOnboarding() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RecorderApplication);
        Activity activity = launch();
        assertFalse(activity.isFinishing());
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(null, nextScreen(activity));
    }

    @Test
    public void onboardingDoneGoesToTheHub() {
        OnBoardingPreferences.hideOnboarding(RuntimeEnvironment.getApplication());
        Activity activity = launch();
        // With onboarding hidden, the launcher activity finishes at once and hands over to
        // HomeViewActivity.
        assertTrue(activity.isFinishing());
        assertEquals(HomeViewActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void appLockOnGoesToTheLockScreen() {
        OnBoardingPreferences.hideOnboarding(RuntimeEnvironment.getApplication());
        // With both flags set, HomeActivity comes next instead of the hub.
        AppAccessCredentialsHelper.setAccessStatus(RecorderApplication.getValues(RuntimeEnvironment.getApplication()), true);
        Activity activity = launch();
        assertEquals(HomeActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void skippingOnboardingStoresItAndOpensTheHub() {
        Activity activity = launch();
        activity.findViewById(R.id.intro_btn_skip).performClick();
        assertEquals(HomeViewActivity.class.getName(), nextScreen(activity));
        // Skipping also stores the choice, so onboarding would no longer be shown.
        assertFalse(OnBoardingPreferences.shouldShowOnboarding(activity));
    }
}
