/*
 * Shows a swipeable full-screen preview of every theme in the injected ThemeState and lets the
 * user apply the one on screen. onCreate injects dependencies, reads the start page from the
 * intent and attaches an adapter that reads its pages from themeState.getThemeResponse(), so that
 * response must be set before this activity opens. The apply menu item shows a progress dialog and
 * passes the current page's theme to ThemeV2Manager.saveTheme. Its success and failure callbacks,
 * and any sticky NewThemeSetEvent, dismiss that shared dialog and show a toast.
 */
package com.belnelio.recorder.features.themes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events.ChangeThemeEvent;
import com.belnelio.recorder.events.NewThemeSetEvent;
import com.belnelio.recorder.features.themes.objects.ThemeState;
import com.belnelio.recorder.features.themes.ui.EventActivity;
import com.belnelio.recorder.features.themev2.ThemeV2Manager;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ImageUtils;
import com.belnelio.schema.theme.Theme;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeViewPagerActivity extends EventActivity
{
    /**
     * Null until the first apply. A new dialog is created on each apply, and the success, error
     * and event paths dismiss it only if it is still showing.
     */
    private ProgressDialog progressDialog;

    private ImagePagerAdapter adapter;
    /**
     * The pager's current item indexes the same theme list the adapter shows, which is how
     * applyTheme finds the theme on screen.
     */
    private ViewPager pager;

    private static int maxEdge;

    /**
     * These fields are overwritten each time instantiateItem builds a page, so they refer to the
     * most recently built page.
     */
    private TextView titleView;
    private TextView ownerView;
    private TextView ownerMoreView;

    @Inject
    ThemeState themeState;

    public ThemeViewPagerActivity()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        RecorderApplication.getComponent(this).injectThemeViewPagerActivity(this);
        maxEdge = ImageUtils.getImageMaxEdge(this);

        // Window features must be requested before setContentView, or Android throws. Overlay mode
        // lets the pager images run under the action bar.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // -1 marks a missing extra; start() always supplies one.
        final int currentPosition = getIntent().getIntExtra("pager_position",
                                                            -1);
        setContentView(R.layout.theme_image_pager);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        pager = findViewById(R.id.pager);
        adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        // For example, start(context, 3) opens on the fourth theme, while a missing extra leaves
        // the pager on page 0.
        if (currentPosition != -1)
        {
            pager.setCurrentItem(currentPosition);
        }
        // The listener is attached after setCurrentItem, so the initial jump to the requested page
        // is not logged as a page change.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i,
                                       float v,
                                       int i2)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                AnalyticsUtils.logEventWithValue(ThemeViewPagerActivity.this,
                                                 "themeDetailsPageChanged",
                                                 i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }

    /**
     * Because the subscription is sticky, the last NewThemeSetEvent posted before this subscriber
     * registered is also delivered, on the main thread, so the toast can appear right after
     * opening.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewThemeSetEvent event)
    {
        showNewThemeSetToast();
    }

    /**
     * Shared by the event path and the save-success path. The null check covers an event that
     * arrives before any apply has created a dialog.
     */
    private void showNewThemeSetToast()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        Toast.makeText(ThemeViewPagerActivity.this, getResources().getString(R.string.theme_pager_newthemeset), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        AnalyticsUtils.trackActivityStop(this, this);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AnalyticsUtils.trackActivityStart(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The item has no id. Its click is handled by this listener returning true, not by
        // onMenuItemSelected.
        menu.add(R.string.theme_pager_applytheme)
            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
                                        {

                                            @Override
                                            public boolean onMenuItemClick(MenuItem menuItem)
                                            {
                                                applyTheme();
                                                return true;
                                            }
                                        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        // The Up arrow simply finishes this activity. Every item reports as handled.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }

    private void applyTheme()
    {
        // Cancelable, so the user can close the dialog with back. Nothing here stops the save when
        // that happens.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        progressDialog.setMessage(getResources().getString(R.string.theme_pager_downloadingtheme));
        progressDialog.show();

        // The theme passed is the one at pager.getCurrentItem() in the adapter's list.
        ThemeV2Manager.saveTheme(getApplicationContext(),
                                 themeState.getThemeResponse().getThemes().get(pager.getCurrentItem()),
                                 new ThemeV2Manager.OnThemeSavedListener()
                                 {
                                     @Override
                                     public void onThemeSaved()
                                     {
                                         showNewThemeSetToast();

                                         // Analytics are logged only after a successful save
                                         // callback.
                                         ChangeThemeEvent.log(getApplicationContext());
                                     }

                                     @Override
                                     public void onThemeSaveError(Throwable error)
                                     {
                                         // The dialog may already have been cancelled by the user,
                                         // hence the isShowing check.
                                         if (progressDialog != null && progressDialog.isShowing())
                                         {
                                             progressDialog.dismiss();
                                         }

                                         Toast.makeText(ThemeViewPagerActivity.this, R.string.theme_activity_download_error, Toast.LENGTH_SHORT).show();
                                     }
                                 });
    }

    /**
     * Launch helper. currentPosition becomes the pager's first page.
     */
    public static void start(Context context,
                             int currentPosition)
    {
        final Intent intent = new Intent(context, ThemeViewPagerActivity.class);
        intent.putExtra("pager_position", currentPosition);
        context.startActivity(intent);
    }

    /**
     * Builds each page from the theme at that index. The page's root view is also the key object
     * returned to the pager.
     */
    private class ImagePagerAdapter extends PagerAdapter
    {
        private LayoutInflater inflater;

        public ImagePagerAdapter()
        {
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(View container,
                                int position,
                                Object object)
        {
            // Removes the view that instantiateItem added, using the root view it returned as the
            // key.
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public int getCount()
        {
            // The page count is the size of the theme list in themeState.
            return themeState.getThemeResponse().getThemes().size();
        }

        @Override
        public Object instantiateItem(View view,
                                      int position)
        {
            Theme theme = themeState.getThemeResponse().getThemes().get(position);

            // Inflated without a parent; it is added to the pager by hand below.
            View imageLayout = inflater.inflate(R.layout.theme_image_pager_item, null);

            final View progressView = imageLayout.findViewById(R.id.progress);
            final ImageView imageView = imageLayout.findViewById(R.id.theme_image_pager_item_imageview);

            // The spinner stays visible until Glide delivers a drawable to the target.
            progressView.setVisibility(View.VISIBLE);

            // The URL is chosen by screen-size category, the same rule used when downloading. The
            // placeholder is built from the theme's colour string, which Color.parseColor rejects
            // with an exception if it is unparseable. A 20% thumbnail loads first, and both source
            // and result are disk-cached.
            Glide.with(ThemeViewPagerActivity.this)
                    .load(ThemeV2Manager.getUrlForTheme(getApplicationContext(), theme))
                    .placeholder(new ColorDrawable(Color.parseColor(theme.getColor())))
                    .thumbnail(0.2f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().into((new SimpleTarget<GlideDrawable>()
            {
                @Override
                public void onResourceReady(GlideDrawable resource,
                                            GlideAnimation<? super GlideDrawable> glideAnimation)
                {
                    // A SimpleTarget does not bind to the view, so the drawable is set by hand and
                    // the spinner is hidden only when a resource arrives.
                    imageView.setImageDrawable(resource);
                    progressView.setVisibility(View.GONE);
                }
            }));

            ((ViewPager) view).addView(imageLayout, 0);

            titleView = imageLayout.findViewById(R.id.theme_preview_theme_title);
            ownerView = imageLayout.findViewById(R.id.theme_preview_owner);
            ownerMoreView = imageLayout.findViewById(R.id.theme_preview_owner_more);
            titleView.setTextColor(Color.WHITE);
            ownerView.setTextColor(Color.WHITE);
            ownerMoreView.setTextColor(Color.WHITE);
            titleView.setText(theme.getTitle());
            // The second owner view is only recoloured here; no text is set on it.
            ownerView.setText(theme.getCreditTitle());

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view,
                                        Object object)
        {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view.equals(object);
        }

    }
}
