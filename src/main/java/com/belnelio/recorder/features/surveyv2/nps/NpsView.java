/*
 * Card widget that asks for a score from 0 to 10 and then swaps the question for a success
 * message. init inflates the layout, labels eleven option views with their index and sends their
 * clicks and the close button's clicks to onClick. A score click marks the view replied. That
 * posts a runnable which hides the question and shows the success view, animated unless state is
 * being restored. The parsed score then goes to the response listener. The replied flag survives
 * recreation through SavedState, and restoring it reapplies the hidden state without animation.
 */
package com.belnelio.recorder.features.surveyv2.nps;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.transition.Fade;
import android.support.transition.Slide;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelio.recorder.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class NpsView extends CardView implements View.OnClickListener {
    private static final String LOG_TAG = "NpsView";
    /**
     * Holds the eleven score views in order, so an option's index equals the score it displays.
     */
    private List<TextView> optionViews;
    private ConstraintLayout contentLayout;
    private ImageView closeView;
    private TextView titleView;
    private TextView likelyView;
    private TextView unlikelyView;
    private TextView successView;

    private OnResponseListener responseListener;
    private OnDismissListener dismissListener;
    /**
     * The only state persisted across recreation; it decides which set of children is visible.
     */
    private boolean replied = false;

    public NpsView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NpsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated layout to this card, so the findViewById calls below resolve
        // inside it.
        inflater.inflate(R.layout.nps_view, this, true);
        setUseCompatPadding(true);
        setCardBackgroundColor(Color.WHITE);

        optionViews = new ArrayList<>();
        optionViews.add((TextView) findViewById(R.id.score_0));
        optionViews.add((TextView) findViewById(R.id.score_1));
        optionViews.add((TextView) findViewById(R.id.score_2));
        optionViews.add((TextView) findViewById(R.id.score_3));
        optionViews.add((TextView) findViewById(R.id.score_4));
        optionViews.add((TextView) findViewById(R.id.score_5));
        optionViews.add((TextView) findViewById(R.id.score_6));
        optionViews.add((TextView) findViewById(R.id.score_7));
        optionViews.add((TextView) findViewById(R.id.score_8));
        optionViews.add((TextView) findViewById(R.id.score_9));
        optionViews.add((TextView) findViewById(R.id.score_10));

        contentLayout = findViewById(R.id.content);
        titleView = findViewById(R.id.title);
        likelyView = findViewById(R.id.likely);
        unlikelyView = findViewById(R.id.unlikely);
        successView = findViewById(R.id.success);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(this);
        // Each option is labelled with its index in the default locale; the shared tag lets
        // onClick tell a score apart from the close button.
        for (int i = 0; i < optionViews.size(); i++) {
            optionViews.get(i).setText(String.format(Locale.getDefault(), "%d", i));
            optionViews.get(i).setTag("nps_score");
            optionViews.get(i).setOnClickListener(this);
        }
    }

    /**
     * Wraps the superclass state so the replied flag is written alongside it.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.replied = replied;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState above; any other Parcelable type fails
        // this cast.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // skipAnimation is true, so a restored view jumps straight to its saved look instead of
        // replaying the slide.
        updateReplied(savedState.replied, true);
    }

    @Override
    public void onClick(View v) {
        if ("nps_score".equals(v.getTag())) {
            // Runs before parsing, so the view switches to the success message even when the label
            // below cannot be parsed.
            setReplied(true);
            TextView textView = (TextView) v;
            // The score is recovered by parsing the label back; an unparseable label is only
            // logged and no response is delivered.
            try {
                if (responseListener != null) {
                    responseListener.onResponse(Integer.valueOf(textView.getText().toString()));
                }
            } catch (NumberFormatException e) {
                Timber.tag(LOG_TAG).i("Unable to convert %s to a number", textView.getText().toString());
            }
        } else if (v.getId() == R.id.close) {
            // The view does not hide itself on close; whatever the dismiss listener does decides
            // that.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    /**
     * Wraps setChildrenVisibility so updateReplied can post it to contentLayout instead of running
     * it immediately.
     */
    @NonNull
    private Runnable createVisibilityRunnable(final int visibility, final boolean animate) {
        return () -> setChildrenVisibility(visibility, animate);
    }

    private void setChildrenVisibility(int visibility, boolean animate) {
        // GONE is rejected; with INVISIBLE the hidden children keep their layout space.
        if (visibility == View.GONE) {
            throw new UnsupportedOperationException("View shouldnot be set to gone state");
        }
        // Animation runs only when hiding the question; switching back to VISIBLE always happens
        // instantly.
        if (animate && visibility == View.INVISIBLE) {
            final TransitionSet transition = createVisibilityTransition();
            TransitionManager.beginDelayedTransition(contentLayout, transition);
        }
        for (int i = 0; i < optionViews.size(); i++) {
            optionViews.get(i).setVisibility(visibility);
        }
        titleView.setVisibility(visibility);
        unlikelyView.setVisibility(visibility);
        likelyView.setVisibility(visibility);
        closeView.setVisibility(visibility);
        // the success message is shown only while the question is hidden
        if (visibility == View.VISIBLE) {
            successView.setVisibility(View.INVISIBLE);
        } else {
            successView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a two-step sequence: first the score row and close button slide down while the title
     * and labels slide up, then the success message fades in.
     */
    @NonNull
    private TransitionSet createVisibilityTransition() {
        final TransitionSet slideGroup = new TransitionSet();
        final Slide slideDown = new Slide(Gravity.BOTTOM);
        slideDown.addTarget(closeView);
        for (int i = 0; i < optionViews.size(); i++) {
            slideDown.addTarget(optionViews.get(i));
            // Each pass sets the same 128 ms value, so the downward slide simply starts 128 ms
            // after the set begins.
            slideDown.setStartDelay(128L);
        }
        final Slide slideUp = new Slide(Gravity.TOP);
        slideUp.addTarget(titleView);
        slideUp.addTarget(likelyView);
        slideUp.addTarget(unlikelyView);

        final TransitionSet slideOut = new TransitionSet();
        slideOut.addTransition(slideDown);
        slideOut.addTransition(slideUp);

        final Fade fadeIn = new Fade();
        fadeIn.addTarget(successView);
        slideGroup.addTransition(slideOut);
        slideGroup.addTransition(fadeIn);
        // Sequential ordering makes the fade wait until both slides have finished.
        slideGroup.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        return slideGroup;
    }

    public void setOnResponseListener(OnResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void updateReplied(boolean replied, boolean skipAnimation) {
        this.replied = replied;
        if (replied) {
            // Posted rather than applied directly, so the change runs on the UI thread after the
            // current pass; if the view is not yet attached, the runnable waits until it is.
            contentLayout.post(createVisibilityRunnable(View.INVISIBLE, !skipAnimation));
        } else {
            contentLayout.post(createVisibilityRunnable(View.VISIBLE, !skipAnimation));
        }
    }

    /**
     * Always animates when hiding; passing false shows the question again, instantly, because only
     * the INVISIBLE path animates.
     */
    public void setReplied(boolean replied) {
        updateReplied(replied, false);
    }


    /**
     * Parcels the replied flag as a single byte after the superclass state; the Parcel constructor
     * must read fields in the same order writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {
        boolean replied;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.replied = (in.readByte() != 0);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (replied ? 1 : 0));
        }

        /**
         * Required by the Parcelable contract to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    public interface OnResponseListener {
        void onResponse(int response);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
