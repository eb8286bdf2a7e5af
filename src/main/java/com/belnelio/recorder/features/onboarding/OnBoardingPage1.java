package com.belnelio.recorder.features.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.recorder.R;

/**
 * Fragment for the second onboarding page, built the same way as the first: the root view is
 * tagged with the fragment so IntroPageTransformer calls it. While the page is partly visible,
 * animatePage fades each illustration view by the absolute offset and slides it by its own
 * fraction of the page width. The centered and off-screen callbacks do nothing.
 */
public class OnBoardingPage1 extends Fragment implements IntroPageTransformerDelegate {

    private View titleView;
    private View descriptionView;
    private View clipboardView;
    private View handWritingView;
    private View penView;
    private View pencilView;
    private View cameraView;

    public OnBoardingPage1() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_on_boarding_page1, container, false);
        titleView = view.findViewById(R.id.title);
        descriptionView = view.findViewById(R.id.description);
        clipboardView = view.findViewById(R.id.clipboard);
        handWritingView = view.findViewById(R.id.hand_writing);
        penView = view.findViewById(R.id.pen);
        pencilView = view.findViewById(R.id.pencil);
        cameraView = view.findViewById(R.id.camera);
        // Needed for IntroPageTransformer to find this delegate; the view fields set above must be
        // assigned first, since animatePage uses them.
        view.setTag(this);

        return view;
    }

    @Override
    public void onPageCentered() {

    }

    @Override
    public void animatePage(View view, float offset) {
        // Example: an 800 px page at offset -0.5 gives slideOffset -400, so title and camera move
        // -400 px, description and pencil -200, hand writing -280, pen -80 and clipboard -4, all
        // at alpha 0.5.
        float slideOffset = view.getWidth() * offset;

        // Title animations
        titleView.setAlpha(1f - Math.abs(offset));
        titleView.setTranslationX(slideOffset);

        // Description animations
        descriptionView.setAlpha(1f - Math.abs(offset));
        descriptionView.setTranslationX(slideOffset * 0.5f);

        // push forward animations
        penView.setAlpha(1f - Math.abs(offset));
        penView.setTranslationX(slideOffset * 0.2f);

        pencilView.setAlpha(1f - Math.abs(offset));
        pencilView.setTranslationX(slideOffset * 0.5f);

        cameraView.setAlpha(1f - Math.abs(offset));
        cameraView.setTranslationX(slideOffset);

        clipboardView.setAlpha(1f - Math.abs(offset));
        clipboardView.setTranslationX(slideOffset * 0.01f);

        handWritingView.setAlpha(1f - Math.abs(offset));
        handWritingView.setTranslationX(slideOffset * 0.7f);

    }

    @Override
    public void onPageOffScreen(float offset) {

    }
}
