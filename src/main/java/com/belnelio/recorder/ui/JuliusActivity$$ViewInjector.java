/*
 * Binds JuliusActivity's four view fields for ButterKnife. inject looks up each id in the source,
 * fails with a message naming the field if the view is missing, and casts it to the field's type;
 * reset clears the same fields.
 */
package com.belnelio.recorder.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.belnelio.recorder.R;
import com.belnelio.recorder.ui.widget.GreyRelativeLayout;

/**
 * inject view
 *
 * @param <T> JuliusActivity
 */
public class JuliusActivity$$ViewInjector<T extends JuliusActivity> implements Injector<T> {
    /**
     * injects
     *
     * @param finder view to find
     * @param target activity
     * @param source object
     */
    @Override
    public void inject(Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws instead of returning null when the id is absent, and castView
        // throws on a wrong view type, so a layout mismatch surfaces at inject time with the
        // quoted field name.
        view = (View) finder.findRequiredView(source, R.id.activity_julius_progress, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.activity_julius_progress, "field 'progressBar'");

        view = (View) finder.findRequiredView(source, R.id.activity_julius_status, "field 'status'");
        target.status = (TextView) finder.castView(view, R.id.activity_julius_status, "field 'status'");

        view = (View) finder.findRequiredView(source, R.id.activity_julius_rl, "field 'greyRelativeLayout'");
        target.greyRelativeLayout =
                (GreyRelativeLayout) finder.castView(view, R.id.activity_julius_rl, "field 'greyRelativeLayout'");

        view = (View) finder.findRequiredView(source, R.id.activity_julius_go, "field 'goButton'");
        target.goButton = (Button) finder.castView(view, R.id.activity_julius_go, "field 'goButton'");
    }

    /**
     * reset
     *
     * @param target activity
     */
    @Override
    public void reset(T target) {
        // Nulls every bound field so the activity keeps no view references after reset.
        target.progressBar = null;
        target.status = null;
        target.greyRelativeLayout = null;
        target.goButton = null;
    }
}
