/*
 * A BottomSheetBehavior subclass with a typed lookup that returns it from a view's
 * CoordinatorLayout parameters.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The bottom sheet behaviour of the recorder page, set on the sheet in fragment_recorder.
 */
public class CustomBottomSheetBehavor<V extends View> extends BottomSheetBehavior<V>
{
    public CustomBottomSheetBehavor()
    {
        super();
    }

    /**
     * The attribute constructor lets the layout inflater create this behaviour from a layout
     * attribute.
     */
    public CustomBottomSheetBehavor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Throws IllegalArgumentException when the view is not a child of a CoordinatorLayout or
     * does not carry this behaviour.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> CustomBottomSheetBehavor<V> from(V view)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams))
        {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        // The behaviour is read from the view's CoordinatorLayout parameters, where the layout or
        // code put it.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof CustomBottomSheetBehavor))
        {
            throw new IllegalArgumentException("The view is not associated with CustomBottomSheetBehavor");
        }
        // The cast is unchecked because the view type is not known at runtime; the instanceof
        // check above ensures the class.
        return (CustomBottomSheetBehavor<V>) behavior;
    }
}
