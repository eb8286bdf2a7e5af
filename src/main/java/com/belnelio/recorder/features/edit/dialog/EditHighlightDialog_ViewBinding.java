/*
 * Binds the six views of EditHighlightDialog's layout to its fields. The constructor looks each
 * view up by id in the given root and assigns it, and unbind nulls them again.
 * findRequiredViewAsType throws if a view is missing or has another type. So the layout must
 * contain all six ids with matching widget classes.
 */
package com.belnelio.recorder.features.edit.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class EditHighlightDialog_ViewBinding<T extends EditHighlightDialog> implements Unbinder {
	protected T target;

	@UiThread
	public EditHighlightDialog_ViewBinding(T target, View source) {
		this.target = target;

		// Assigned directly, so the dialog's @BindView fields cannot be private.
		target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", EditText.class);
		target.to = Utils.findRequiredViewAsType(source, R.id.to, "field 'to'", EditText.class);
		target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", EditText.class);
		target.fromTextLayout = Utils.findRequiredViewAsType(source, R.id.from_til, "field 'fromTextLayout'", TextInputLayout.class);
		target.toTextLayout = Utils.findRequiredViewAsType(source, R.id.to_til, "field 'toTextLayout'", TextInputLayout.class);
		target.durationTextLayout = Utils.findRequiredViewAsType(source, R.id.duration_til, "field 'durationTextLayout'", TextInputLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// target is nulled at the end of this method, so a second unbind throws instead of passing
		// silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.from = null;
		target.to = null;
		target.duration = null;
		target.fromTextLayout = null;
		target.toTextLayout = null;
		target.durationTextLayout = null;

		this.target = null;
	}
}
