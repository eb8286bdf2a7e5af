package com.belnelio.recorder.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.DeviceUtils;

/**
 * ViewPager holding the cards. It adjusts its own height depending on
 * the device type and the recorder state.
 */

public class CardsViewPager extends ViewPager {

    // Height added to the pager when it is expanded
    private static int cardHeightDelta = 150;

    /**
     * Static, so a request from setDeleteCollapse reaches the next attached instance. On a tablet,
     * onAttachedToWindow uses it once and then clears it.
     */
    public static boolean deleteCollapse = false;

    public boolean cardsVisible = false;
    /**
     * Static and computed once as layout height plus cardHeightDelta. Later expands reuse this
     * value instead of adding the delta again, even after a collapse.
     */
    private static int collapsedHeight = -1;
    public boolean expanded = false;
    public boolean heightAdjusted = false;
    private boolean pendingCollapse = false;
    private boolean expandedWithoutResize = false;
    private ViewGroup.LayoutParams layoutParams;

    /**
     * Construct a CardsViewPager with a Context and AttributeSet
     *
     * @param context the Application/UI context, required by super
     * @param attributeSet the attribute set, required by super
     */
    public CardsViewPager(Context context, AttributeSet attributeSet) {
        // cardHeightDelta is static, and every construction overwrites it from the dimension
        // resource. The value 150 applies only before the first instance exists.
        super(context, attributeSet);

        // Grab the expanded height delta amount from the dimensions file
        cardHeightDelta = (int)context.getResources().getDimension(R.dimen.recorderpage_cardpage_height_delta);

        // Set this view to not be focusable
        setFocusableInTouchMode(false);
        setFocusable(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        // Never intercepts, so child views always receive touch events before the pager.
        return false;

    }

    public void expand() {

        if(!expanded) {
            // The height changes only in portrait, but expanded is set in either orientation. A
            // later collapse subtracts the delta only if it was added here.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = getLayoutParams();
                if (collapsedHeight == -1) {
                    collapsedHeight = layoutParams.height
                            + cardHeightDelta;
                }
                layoutParams.height = collapsedHeight;
                setLayoutParams(layoutParams);
                requestLayout();
                heightAdjusted=true;
                expandedWithoutResize = false;
            } else {
                expandedWithoutResize = true;
            }
            expanded=true;
        }
    }

    public void collapse() {
        if(expanded) {
            layoutParams = getLayoutParams();
            // Subtracts the delta from the current height rather than restoring a stored value.
            layoutParams.height -= expandedWithoutResize ? 0 : cardHeightDelta;
            expandedWithoutResize = false;
            setLayoutParams(layoutParams);
            requestLayout();
            expanded = false;
            heightAdjusted = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // heightAdjusted stays false only when no branch below matches, so a later attach tries
        // again.
        if(!heightAdjusted) {
            if (DeviceUtils.isTablet(getContext()) && deleteCollapse) {

                expanded = false;
                heightAdjusted = true;
                deleteCollapse = false;

            } else if (expanded && DeviceUtils.isTablet(getContext())) {
                layoutParams = getLayoutParams();
                int expanded_height = layoutParams.height +
                        cardHeightDelta;

                layoutParams.height = expanded_height;
                heightAdjusted = true;
                expandedWithoutResize = false;
                setLayoutParams(layoutParams);
            } else if (DeviceUtils.isPhone(getContext()) && RecorderApplication.recordingState == 2) {

                    // On a phone with recordingState 2, the pager attaches at the cached expanded
                    // height.
                    layoutParams = getLayoutParams();
                    if(collapsedHeight == -1) {
                        collapsedHeight = layoutParams.height
                                + cardHeightDelta;
                    }
                    int expanded_height = collapsedHeight;
                    layoutParams.height = expanded_height;
                    heightAdjusted = true;
                    setLayoutParams(layoutParams);
            } else if (DeviceUtils.isPhone(getContext()) && (RecorderApplication.recordingState == 0
                    || RecorderApplication.recordingState == 3)) {
                heightAdjusted = true;
                expanded = false;
            }
        }
        super.onAttachedToWindow();
    }

    public static void setDeleteCollapse(boolean collapse) {
        deleteCollapse = collapse;
    }

}
