package com.belnelio.recorder.features.onboarding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.event6.OnboardingCompleteEvent;
import com.belnelio.recorder.analytics.events5.OnboardingFinishedGetPro;
import com.belnelio.recorder.analytics.events5.OnboardingFinishedGetStarted;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.subscription.BillingActivity;

/**
 * Fragment for the last onboarding page: it animates its illustration views in the same parallax
 * way as the other pages and holds the two buttons that end onboarding. Each button logs a
 * completion event plus its own event, opens the next screen, stores the onboarding flag as false
 * through OnBoardingPreferences and finishes the hosting activity. The skip and next buttons of
 * OnboardingActivity are hidden on this page, so these buttons are the way forward from here.
 */
public class OnBoardingPage2 extends Fragment implements IntroPageTransformerDelegate {

    private View titleView;
    private View descriptionView;
    private View photoView;
    private View booksView;
    private View plantView;
    private View imacFrontView;
    private View tableLampView;
    private View tableView;
    private Button getStartedButton, getProButton;


    public OnBoardingPage2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_on_boarding_page2, container, false);
        titleView = view.findViewById(R.id.title);
        descriptionView = view.findViewById(R.id.description);
        photoView = view.findViewById(R.id.photo);
        booksView = view.findViewById(R.id.books);
        plantView = view.findViewById(R.id.plant);
        imacFrontView = view.findViewById(R.id.imac_front);
        tableLampView = view.findViewById(R.id.table_lamp);
        tableView = view.findViewById(R.id.table);
        getStartedButton = view.findViewById(R.id.get_started_btn);
        // The buttons are only looked up here; their listeners are attached in onViewCreated,
        // which runs after this method returns the inflated view.
        getProButton = view.findViewById(R.id.get_pro_btn);

        view.setTag(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Method references route each click to the public handlers below, which ignore the
        // clicked view.
        getProButton.setOnClickListener(this::onGetProClicked);
        getStartedButton.setOnClickListener(this::onGetStartedClicked);
    }

    @Override
    public void animatePage(View view, float offset) {
        // Example: a 1000 px page at offset 0.2 gives slideOffset 200, so title, photo and plant
        // move 200 px, description, books and iMac 100, table lamp 20 and table 10, all at alpha
        // 0.8.
        float slideOffset = view.getWidth() * offset;

        // Title animations
        titleView.setAlpha(1f - Math.abs(offset));
        titleView.setTranslationX(slideOffset);

        // Description animations
        descriptionView.setAlpha(1f - Math.abs(offset));
        descriptionView.setTranslationX(slideOffset * 0.5f);

        // push forward animations
        photoView.setAlpha(1f - Math.abs(offset));
        photoView.setTranslationX(slideOffset);

        booksView.setAlpha(1f - Math.abs(offset));
        booksView.setTranslationX(slideOffset * 0.5f);

        plantView.setAlpha(1f - Math.abs(offset));
        plantView.setTranslationX(slideOffset);

        imacFrontView.setAlpha(1f - Math.abs(offset));
        imacFrontView.setTranslationX(slideOffset * 0.5f);

        tableLampView.setAlpha(1f - Math.abs(offset));
        // The lamp and table move only 10% and 5% of the slide, so they stay almost still while
        // the front items pass over them.
        tableLampView.setTranslationX(slideOffset * 0.1f);

        tableView.setAlpha(1f - Math.abs(offset));
        tableView.setTranslationX(slideOffset * 0.05f);


    }

    @Override
    public void onPageCentered() {

    }

    @Override
    public void onPageOffScreen(float offset) {

    }

    /**
     * Must run while the fragment is attached, as getActivity() is dereferenced. Storing the flag
     * as false makes later launches of OnboardingActivity redirect at once instead of showing
     * these pages.
     */
    public void onGetProClicked(View v) {

        //Log the onboarding complete event
        OnboardingCompleteEvent.log(getContext());
        OnboardingFinishedGetPro.log(getActivity());

        //Start the subscription activity
        BillingActivity.start(getContext(), BillingActivity.Source.ONBOARDING);

        //Mark that the onboarding is complete
        OnBoardingPreferences.hideOnboarding(getContext());
        // Finishing removes onboarding from the back stack, so Back from the subscription screen
        // does not return here.
        getActivity().finish();
    }

    /**
     * Same order as onGetProClicked, but it logs the get-started event and opens the home screen
     * instead of the subscription screen.
     */
    public void onGetStartedClicked(View v) {

        //Log the onboarding complete event
        OnboardingCompleteEvent.log(getContext());
        OnboardingFinishedGetStarted.log(getActivity());

        //Start the home activity
        HomeViewActivity.start(getContext());

        //Mark that the onboarding is complete
        OnBoardingPreferences.hideOnboarding(getContext());
        getActivity().finish();
    }
}
