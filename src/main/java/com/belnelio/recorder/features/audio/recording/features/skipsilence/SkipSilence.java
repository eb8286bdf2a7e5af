package com.belnelio.recorder.features.audio.recording.features.skipsilence;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.values.Values;

/**
 * Skip-silence settings, the settings dialog, and the level calculation used to decide whether a
 * buffer is silent.
 */
public class SkipSilence {

    // Silence shorter than this many milliseconds after a sound is still written
    public static long silenceDurationMillis = 1500;

    public static boolean isSkipSilenceEnabled(Context context) {
        Values values = RecorderApplication.getValues(context);
        boolean skipSilenceEnable = values.getBoolean("preference_skipsilence_enabled",
                false);
        return skipSilenceEnable;
    }

    public static boolean isSkipSilenceEnabled(Values values) {
        boolean skipSilenceEnable = values.getBoolean("preference_skipsilence_enabled",
                false);
        return skipSilenceEnable;
    }

    /**
     * The default threshold of 25 matches the value onReset writes. Keep the two in step.
     */
    public static int getSkipSilenceValue(Context context) {
        return RecorderApplication.getValues(context).getInt("preference_skipsilence_value", 25);
    }

    public static int getSkipSilenceValue(Values values) {
        return values.getInt("preference_skipsilence_value", 25);
    }

    public static void showSkipSilenceDialog(final Context context) {
        showSkipSilenceDialog(context, false);
    }

    public static void showSkipSilenceDialog(final Context context,
                                             final boolean finishActivity) {
        DialogCreator.OnSilenceRecordingSelected onSilenceRecordingSelected =
                new DialogCreator.OnSilenceRecordingSelected() {
                    @Override
                    public void onConfirm(boolean enabled, int ds) {
                        // Updates the live recording state as well as the preferences, so a
                        // recording in progress uses the new setting immediately. commit() writes
                        // synchronously.
                        SecondaryRecordingState state = RecorderApplication.getRecordingState(context)
                                .getSecondaryRecordingState();
                        if (enabled) {
                            state.skipSilence = true;
                            state.maxDecibel = ds;
                            SharedPreferences.Editor editorSkipSilenceEnable =
                                    RecorderApplication.getValues(context).getPreferences().edit();
                            editorSkipSilenceEnable.putBoolean("preference_skipsilence_enabled",
                                    true);
                            editorSkipSilenceEnable.putInt("preference_skipsilence_value", ds);
                            state.maxDecibel = ds;
                            editorSkipSilenceEnable.commit();
                        } else {
                            state.skipSilence = false;
                            SharedPreferences.Editor editorSkipSilenceEnable =
                                    RecorderApplication.getValues(context).getPreferences().edit();
                            editorSkipSilenceEnable.putBoolean("preference_skipsilence_enabled",
                                    false);
                            editorSkipSilenceEnable.commit();
                        }
                        // Closes the host only when the caller asked for it and the context is an
                        // Activity.
                        if (finishActivity && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onReset() {
                        SecondaryRecordingState state = RecorderApplication.getRecordingState(context)
                                .getSecondaryRecordingState();
                        // Reset means skip silence enabled at threshold 25, not disabled.
                        state.skipSilence = true;
                        state.maxDecibel = 25;
                        SharedPreferences.Editor editorSkipSilenceEnable =
                                RecorderApplication.getValues(context).getPreferences().edit();
                        editorSkipSilenceEnable.putBoolean("preference_skipsilence_enabled", true);
                        editorSkipSilenceEnable.putInt("preference_skipsilence_value", 25);
                        editorSkipSilenceEnable.commit();
                        if (finishActivity && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onCancel(int ds) {
                        if (finishActivity && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                };

        DialogCreator.createSilenceRecordingDialog(context, getSkipSilenceValue(context),
                onSilenceRecordingSelected).show();
    }

    /**
     * Returns 10·log10 of the RMS of the samples, or 0 when the RMS is at most 1. Example: {100,
     * -100, 100, -100} gives a square sum of 40000, divided by 4 gives 10000, RMS 100, so 20 dB.
     * buf must not be empty, or the long division throws ArithmeticException.
     */
    public static float calculateDecibel(short[] buf) {
        float r;
        double dB;
        long speechSquareSum = sumOfSquares(buf);
        // This is long division, so the mean of squares is truncated before the square root.
        double value = Math.sqrt(speechSquareSum / buf.length);
        if (value > 1.0) {
            dB = Math.log10(value) * 10;
            r = (float) dB;
        } else {
            r = 0;
        }
        return r;
    }

    private static long sumOfSquares(short[] x) {
        long sum = 0;
        for (int i = 0; i < x.length; i++) {
            // Each square is at most 32768² = 1,073,741,824, which fits in an int. The running
            // total is kept in a long.
            sum = sum + x[i] * x[i];
        }
        return sum;
    }

    public static long getSilenceDurationMillis() {
        return silenceDurationMillis;
    }
}
