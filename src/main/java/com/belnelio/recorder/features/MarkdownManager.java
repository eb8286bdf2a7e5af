/*
 * Renders markdown text into a styled CharSequence with the Bypass library, building a new
 * renderer from the weakly referenced context on every call.
 */
package com.belnelio.recorder.features;

import android.content.Context;

import in.uncod.android.bypass.Bypass;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class MarkdownManager {

    public static CharSequence renderMarkdown(WeakReference<Context> contextWR, String eventDescription) {
        Timber.tag("MarkdownManager").i("getMarkdownFromText");
        final Bypass byPass = new Bypass(contextWR.get());
        return byPass.markdownToSpannable(eventDescription);
    }
}
