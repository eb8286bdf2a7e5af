package com.belnelio.recorder.features.onboarding;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.OnBoardingSkipEvent;
import com.belnelio.recorder.analytics.event6.OnboardingEvent;
import com.belnelio.recorder.analytics.events5.OnboardingPageEvent;
import com.belnelio.recorder.analytics.events5.OnboardingSkipClicked;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.security.AppAccessCredentialsHelper;
import com.belnelio.recorder.features.security.HomeActivity;
import com.belnelio.recorder.utils.AnalyticsUtils;

/**
 * Hosts the three onboarding pages in a ViewPager. On create it first sends the user onward if the
 * stored flag says onboarding is done, then wires the adapter, indicators, skip and next buttons.
 * A page change listener blends the background between per-page colors, highlights the indicator
 * of the current page, hides skip and next on the last page and logs each selected page, while
 * IntroPageTransformer forwards scroll offsets to the page fragments. Skip, like the last page's
 * buttons, clears the flag and finishes this activity.
 */
public class OnboardingActivity extends AppCompatActivity {


    private ViewPager viewPager;
    private View indicator0View;
    private View indicator1View;
    private View indicator2View;
    /**
     * Filled by initBackgroundColors during onCreate, before the page listener that indexes it is
     * registered.
     */
    private Integer[] backgroundColors = null;
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private SectionsPagerAdapter sectionsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When the flag is already false this starts the next screen and calls finish(); finish()
        // does not return from onCreate, so the setup below still runs.
        redirectIfOnboardingDone();

        setContentView(R.layout.activity_onboarding);

        /*
        * Instantiate a ViewPager and a PagerAdapter.
        * The pager adapter, which provides the pages to the view pager widget.
        */
        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Find indicators
        indicator0View = findViewById(R.id.indicator_0);
        indicator1View = findViewById(R.id.indicator_1);
        indicator2View = findViewById(R.id.indicator_2);

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsAdapter);

        final Button skipButton = findViewById(R.id.intro_btn_skip);
        // Logs two skip events, then opens the home screen when no access lock is set, or
        // HomeActivity when one is, and in both cases stores the flag as false and finishes.
        skipButton.setOnClickListener(view -> {
            // Log event - OnBoardingSkipEvent
            OnBoardingSkipEvent.log(OnboardingActivity.this.getApplicationContext());

            OnboardingSkipClicked.log(OnboardingActivity.this);

            // With no access lock, the app goes straight home and stores the onboarding flag as
            // false. With a lock, HomeActivity starts and the flag is also stored as false.
            if (!AppAccessCredentialsHelper.isAccessSecured(RecorderApplication.getValues(OnboardingActivity.this))) {
                HomeViewActivity.start(OnboardingActivity.this);
                OnBoardingPreferences.hideOnboarding(OnboardingActivity.this);
                finish();
            } else {
                HomeActivity.start(OnboardingActivity.this);
                OnBoardingPreferences.hideOnboarding(OnboardingActivity.this);
                finish();
            }
        });

        final Button nextButton = findViewById(R.id.intro_btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one page forward; the button is hidden on the last page, so in use it only
                // goes from page 0 to 1 or 1 to 2.
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        });

        initBackgroundColors();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both bounds keep position+1 inside the color array. Example: scrolling from page
                // 0 at positionOffset 0.25 mixes 75% of the first color with 25% of the second; at
                // page 2 the last color is used unblended.
                if(position < sectionsAdapter.getCount() - 1 && position < backgroundColors.length - 1) {
                    viewPager.setBackgroundColor((Integer) colorEvaluator.evaluate(positionOffset,
                            backgroundColors[position], backgroundColors[position+1]));
                }else {
                    viewPager.setBackgroundColor(backgroundColors[backgroundColors.length - 1]);
                }

                // position is the leftmost visible page, so while dragging forward the highlight
                // stays on the current page until the next one settles, but dragging back moves it
                // as soon as the earlier page shows.
                switch(position) {
                    case 0:
                        indicator0View.setBackgroundResource(R.drawable.rounder_corner);
                        indicator1View.setBackgroundResource(R.drawable.rounder_corner_unselected);
                        indicator2View.setBackgroundResource(R.drawable.rounder_corner_unselected);
                        break;
                    case 1:
                        indicator0View.setBackgroundResource(R.drawable.rounder_corner_unselected);
                        indicator1View.setBackgroundResource(R.drawable.rounder_corner);
                        indicator2View.setBackgroundResource(R.drawable.rounder_corner_unselected);
                        break;
                    case 2:
                        indicator0View.setBackgroundResource(R.drawable.rounder_corner_unselected);
                        indicator1View.setBackgroundResource(R.drawable.rounder_corner_unselected);
                        indicator2View.setBackgroundResource(R.drawable.rounder_corner);
                        break;
                }

                // The last page has its own finish buttons, so skip and next are removed there and
                // shown again once scrolling back to page 0 or 1.
                skipButton.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
                nextButton.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
            }

            // Logs the index of each page the user lands on to two analytics events.
            @Override
            public void onPageSelected(int position) {
                // Log event - OnboardingEvent - Index of the page that was visited
                OnboardingEvent.log(OnboardingActivity.this.getApplicationContext(),position);
                OnboardingPageEvent.log(OnboardingActivity.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // false keeps the normal drawing order; the transformer dispatches offsets to whichever
        // page fragments tagged their root views.
        viewPager.setPageTransformer(false, new IntroPageTransformer());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with trackActivityStop in onStop, which is called before super.onStop().
        AnalyticsUtils.trackActivityStart(this, this);
    }

    @Override
    protected void onStop() {
        AnalyticsUtils.trackActivityStop(this, this);
        super.onStop();
    }

    /**
     * Chooses the same destination as the skip button when the flag is already false; when it is
     * true nothing happens and onboarding is shown.
     */
    private void redirectIfOnboardingDone() {
        // Redirect to homepage or password
        if (!OnBoardingPreferences.shouldShowOnboarding(this)) {
            if (!AppAccessCredentialsHelper.isAccessSecured(RecorderApplication.getValues(this))) {
                HomeViewActivity.start(this);
                finish();
            } else {
                HomeActivity.start(this);
                finish();
            }
        }
    }

    /**
     * One color per page, in page order; onPageScrolled relies on the array length matching the
     * three pages.
     */
    private void initBackgroundColors() {
        backgroundColors = new Integer[]{
                getResources().getColor(R.color.backGround1),
                getResources().getColor(R.color.backGround2),
                getResources().getColor(R.color.backGround3),
        };
    }

    /**
     * Gives the three onboarding pages in order.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The default branch serves index 2 and any other index, so the last page is returned for
         * anything past 1.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new OnBoardingPage0();
                case 1:
                    return new OnBoardingPage1();
                default:
                    return new OnBoardingPage2();
            }
        }

        @Override
        public int getCount() {
            // Must match the three indicators and three background colors the activity sets up.
            return 3;
        }
    }

}
