/*
 * Walks the app from its launcher intent through each screen it opens, and prints each screen's
 * class name and visible text. show builds and resumes one activity and prints it. start taps the
 * onboarding skip button if it is shown, then keeps following the activity the current screen
 * started until no screen starts another.
 */
package com.belnelio.recorder;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: the host's part only. Robolectric creates the manifest's Application, the launcher
 * intent starts the launcher activity, and each screen's visible text is printed as the app goes from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = show(launch);
        // First run: the onboarding's skip button leads on, as a person would tap it.
        View skip = screen.findViewById(R.id.intro_btn_skip);
        // A null or hidden skip view means no tap. The cast to TextView for its label relies on
        // the skip view being one.
        if (skip != null && skip.isShown()) {
            System.out.println("> tap \"" + ((TextView) skip).getText() + "\"");
            skip.performClick();
        }
        Intent next;
        // Each pass asks only the newest screen what it started, so the walk ends at the first
        // screen that starts nothing.
        while ((next = Shadows.shadowOf(screen).getNextStartedActivity()) != null) {
            screen = show(next);
        }
    }

    private static Activity show(Intent intent) {
        ActivityController<Activity> controller;
        try {
            // The activity class is loaded by the component's class name, so any activity the app
            // starts can be built. A missing class stops the walk with IllegalStateException.
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = controller.setup().get();
        // Runs the work the activity posted to the main looper before its state and views are
        // read.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished at once)" : ""));
        // For a finishing screen only its name and note are printed, not its views.
        if (!activity.isFinishing()) {
            print(activity.getWindow().getDecorView(), "  ");
        }
        return activity;
    }

    private static void print(View view, String indent) {
        // Returning here also skips the whole subtree, so nothing under a hidden view is printed.
        if (!view.isShown()) return;
        if (view instanceof TabLayout) {
            // Each tab prints by its title with a [tab] prefix. The recursion below still visits
            // the TabLayout's own child views.
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println(indent + "[tab] " + tabs.getTabAt(i).getText());
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children get the same indent, so the text prints as a flat list under each screen's
            // heading.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
