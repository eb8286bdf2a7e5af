/*
 * Fragment for the first onboarding page: it inflates its layout, keeps the title, description and
 * four illustration views, and tags its root view with itself so that IntroPageTransformer sends
 * scroll callbacks here. While the page is partly on screen, animatePage fades every held view by
 * the absolute offset and shifts each sideways by its own fraction of the page width, which gives
 * a parallax effect. The centered and off-screen callbacks do nothing.
 */
package com.belnelio.recorder.features.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.recorder.R;

public class OnBoardingPage0 extends Fragment implements IntroPageTransformerDelegate {


    private View titleView;
    private View descriptionView;
    private View stickyNoteView;
    private View phoneView;
    private View notepadView;
    private View markerView;


    public OnBoardingPage0() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_on_boarding_page0,container,false);
        titleView = view.findViewById(R.id.title);
        descriptionView = view.findViewById(R.id.description);
        stickyNoteView = view.findViewById(R.id.sticky_note);
        phoneView = view.findViewById(R.id.phone);
        notepadView = view.findViewById(R.id.notepad);
        markerView = view.findViewById(R.id.marker);

        // IntroPageTransformer only calls the delegate methods when the page's tag is a delegate,
        // so without this tag the page would not animate.
        view.setTag(this);

        return view;
    }

    @Override
    public void onPageCentered() {

    }

    @Override
    public void animatePage(View view, float offset) {

        // Example: a 1000 px wide page at offset 0.4 gives slideOffset 400, so title and phone
        // move 400 px, description and marker 200, sticky note 120 and notepad 0.4, while every
        // view gets alpha 0.6.
        float slideOffset = view.getWidth() * offset;

        // Title animations
        titleView.setAlpha(1f - Math.abs(offset));
        titleView.setTranslationX(slideOffset);

        // Description animations
        descriptionView.setAlpha(1f - Math.abs(offset));
        descriptionView.setTranslationX(slideOffset * 0.5f);

        // push forward animations
        stickyNoteView.setAlpha(1f - Math.abs(offset));
        stickyNoteView.setTranslationX(slideOffset * 0.3f);

        notepadView.setAlpha(1f - Math.abs(offset));
        notepadView.setTranslationX(slideOffset * 0.001f);

        markerView.setAlpha(1f - Math.abs(offset));
        markerView.setTranslationX(slideOffset * 0.5f);

        phoneView.setAlpha(1f - Math.abs(offset));
        phoneView.setTranslationX(slideOffset);

    }

    @Override
    public void onPageOffScreen(float offset) {

    }
}
