/*
 * Shows themes one per page and applies the one on screen. onCreate records the screen width,
 * builds the pager with ThemePagerAdapter and opens at the "pager_position" extra when one is
 * given. applySelectedTheme handles the current page: the last page restores the default theme at
 * once, while any other page is applied only if it is free or a pro or themes purchase exists, by
 * handing its image URL to i_2 with a ThemeDownloadCallback under a progress dialog.
 * onEventMainThread, given a ThemeAppliedEvent, dismisses that dialog and shows the applied
 * message.
 */
package com.belnelio.recorder.ui.themes;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.i_2;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.billing.IapManager;
import com.belnelio.recorder.events.ThemeAppliedEvent;
import com.belnelio.recorder.network.model.themeResponse.Theme;
import com.belnelio.recorder.ui.BaseActivity;
import com.belnelio.recorder.ui.widget.CustomswipeViewPager;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.BitmapUtils;
import com.belnelio.recorder.utils.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThemeViewPagerActivity extends BaseActivity {

    ViewPager pager;

    TextView titleView, authorView, priceView;

    private ThemePagerAdapter themePagerAdapter;

    /**
     * Static, so it is shared by all instances; it is set again on each onCreate.
     */
    static int screenWidth;

    ProgressDialog progressDialog;

    /**
     * Always "#ffffff" when set in applySelectedTheme.
     */
    String pendingFontColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        screenWidth = BitmapUtils.getScreenWidth(this);

        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // -1 means no position was passed; the pager then stays on its first page.
        int position = getIntent().getIntExtra("pager_position", -1);

        setContentView(R.layout.theme_image_pager);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBar().setDisplayShowTitleEnabled(false);


        pager = (ViewPager) findViewById(R.id.pager);

        themePagerAdapter = new ThemePagerAdapter(this);
        pager.setAdapter(themePagerAdapter);

        if (position != -1)
            pager.setCurrentItem(position);

        // Set after setCurrentItem, so the initial jump happens before PageChangeListener is
        // attached.
        pager.setOnPageChangeListener(new PageChangeListener(this));

    }

    public void onEventMainThread(ThemeAppliedEvent event) {
        showThemeAppliedMessage();
    }

    private void showThemeAppliedMessage() {

        // Also called directly for the default theme, where no dialog may exist, so the null check
        // is needed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Toast.makeText(ThemeViewPagerActivity.this, getResources().getString(R.string.theme_pager_newthemeset), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.unregisterTracking(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.registerTracking(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.activity_store_get_all_features)
                .setOnMenuItemClickListener(new OpenStoreMenuListener(this))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.add(R.string.theme_pager_applytheme)
                .setOnMenuItemClickListener(new ApplyThemeMenuListener(this))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);



        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    /**
     * The last page of RecorderApplication.themeResponse stands for the default theme; with 5
     * themes, page 4 resets to the default and pages 0 to 3 are applied from their theme data.
     */
    final void applySelectedTheme() {

        int selected = pager.getCurrentItem();

        if (selected == RecorderApplication.themeResponse.getThemes().size() - 1) {
            // Stored preferences, ThemeColors and the static RecorderApplication fields are all
            // reset together so they agree; the default font and text color is "#ffffff".
            SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
            editor.putString("theme_background", "default");
            editor.putString("theme_font_color", "#ffffff");
            editor.putBoolean("theme_parallax", false);
            editor.putString("theme_name", "Default");
            editor.commit();
            ThemeColors.resetToDefault();
            RecorderApplication.themeBackground = "default";
            RecorderApplication.themeBackgroundPath = "default";
            RecorderApplication.themeBackgroundUrl = "default";
            RecorderApplication.themeBackgroundName = "default";
            RecorderApplication.themeFontColor = "#ffffff";
            RecorderApplication.themeTextColor = "#ffffff";
            RecorderApplication.themeParallax = false;
            CustomswipeViewPager.bitmapLoading = true;
            BitmapUtils.applyDefaultTheme(this);

            showThemeAppliedMessage();
            
        } else {

            int position = pager.getCurrentItem();

            Theme theme = RecorderApplication.themeResponse.getThemes().get(position);

            // A theme is free unless getThemePro is "yes"; an "iap.pro" or "iap.items.themes"
            // purchase then unlocks every theme.
            boolean themeIsFree = theme.getThemePro().equals("yes") ? false : true;
            boolean parallax = theme.getThemeParallax();

            themeIsFree = themeIsFree || (IapManager.isPurchased("iap.pro") || IapManager.isPurchased("iap.items.themes"));

            if (themeIsFree) {

                String url = theme.getThemeImageUrl();
                // The file name is the text after the last '/', so ".../img/forest.jpg" gives
                // "forest.jpg"; a URL with no '/' gives itself whole.
                final String filename = url.substring(url.lastIndexOf("/") + 1);
                AnalyticsTracker.logEvent(this, "themeDetailsApply", url);

                final String fontColor = "#ffffff";
                pendingFontColor = fontColor;

                progressDialog = new ProgressDialog(this);
                // Cancelable, and dismissed in showThemeAppliedMessage.
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getResources().getString(R.string.theme_pager_downloadingtheme));

                progressDialog.show();

                // The file name, theme, URL and parallax flag are passed to ThemeDownloadCallback.
                i_2
                        .a(this)
                        .a(url)
                        .a(new ThemeDownloadCallback(this, filename, theme, url, parallax));

            } else {
                AnalyticsTracker.logEvent(this, "themeDetailsApplyTriedButFailed", theme.getThemeImageUrl());
                Toast.makeText(this, getResources().getString(R.string.theme_pager_error_pro), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Copies src to dst in 1024-byte chunks until read returns -1 at the end of input; an existing
     * dst is overwritten.
     */
    public void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

}
