/*
 * Connects each annotated view field of FullscreenActivity to its view in the inflated layout and
 * later disconnects them. The constructor looks up every id under source and casts it to the
 * field's type, failing if a view is absent or of another type; root's id comes from the
 * recordinglist module's R class. unbind sets all ten fields and the stored target to null, so a
 * second call throws IllegalStateException.
 */
package com.belnelio.recorder.features.fullscreen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.belnelio.lib_utils.widget.HighlighterView;
import com.belnelio.lib_utils.widget.PlayerControllerView;
import com.belnelio.recorder.R;

public class FullscreenActivity_ViewBinding<T extends FullscreenActivity> implements Unbinder {
    protected T target;

    @UiThread
    public FullscreenActivity_ViewBinding(T target, View source) {
        // Kept so that unbind can later clear the fields of this same activity.
        this.target = target;

        target.fullImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'fullImageView'", PhotoView.class);
        target.notes = Utils.findRequiredViewAsType(source, R.id.fullscreen_notes, "field 'notes'", TextView.class);
        target.controls = Utils.findRequiredViewAsType(source, R.id.controls, "field 'controls'", PlayerControllerView.class);
        target.highlighter = Utils.findRequiredViewAsType(source, R.id.highlighter, "field 'highlighter'", HighlighterView.class);
        target.root = Utils.findRequiredViewAsType(source, com.belnelio.recordinglist.R.id.root, "field 'root'", ConstraintLayout.class);
        target.controllerRoot = Utils.findRequiredViewAsType(source, R.id.controller_root, "field 'controllerRoot'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.hightingArea = Utils.findRequiredViewAsType(source, R.id.highlighting, "field 'hightingArea'", CardView.class);
        target.highlightingTime = Utils.findRequiredViewAsType(source, R.id.highlighting_time, "field 'highlightingTime'", TextView.class);
        target.highlightingProgress = Utils.findRequiredViewAsType(source, R.id.highlighting_progress, "field 'highlightingProgress'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.fullImageView = null;
        target.notes = null;
        target.controls = null;
        target.highlighter = null;
        target.root = null;
        target.controllerRoot = null;
        target.toolbar = null;
        target.hightingArea = null;
        target.highlightingTime = null;
        target.highlightingProgress = null;

        this.target = null;
    }
}
