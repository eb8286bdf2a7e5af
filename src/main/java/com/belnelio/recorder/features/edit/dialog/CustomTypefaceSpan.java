/*
 * A text span that applies a given Typeface object rather than a font family name. It sets the
 * typeface for both drawing and measuring, so text is laid out with the same font it is drawn in.
 */
package com.belnelio.recorder.features.edit.dialog;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class CustomTypefaceSpan extends TypefaceSpan {

	private Typeface typeface;

	public CustomTypefaceSpan(Typeface type) {
		super("");
		this.typeface = type;
	}

	@Override
	public void updateDrawState(TextPaint drawState) {
		applyTypeface(drawState, typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint, typeface);
	}

	private static void applyTypeface(Paint paint, Typeface tf) {
		paint.setTypeface(tf);
	}

}
