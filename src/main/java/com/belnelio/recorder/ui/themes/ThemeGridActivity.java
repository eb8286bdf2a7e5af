/*
 * Shows a grid of themes: onCreate sets the layout, action bar and views, then loadThemes shows
 * the progress layout and asks ThemeApi for the themes at a resolution chosen from the screen
 * density bucket, passing a ThemesLoadedCallback. Analytics tracking is registered in onStart and
 * removed in onStop, and a cart menu item is wired to StoreMenuClickListener. onDestroy drops the
 * view references, detaches the adapter and empties the window's decor view.
 */
package com.belnelio.recorder.ui.themes;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belnelio.recorder.R;
import com.belnelio.recorder.network.api.ThemeApi;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.BitmapUtils;

public class ThemeGridActivity extends Activity {

    public static final String className = ThemeGridActivity.class.getName();


    ThemeGridAdapter themeAdapter;

    GridView gridView;

    LinearLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_image_grid);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.recorderactivity_menu_changetheme);

        progressLayout = (LinearLayout) findViewById(R.id.theme_image_grid_fragment_progress_layout);
        gridView = (GridView) findViewById(R.id.grid_view);


        loadThemes();
    }

    public void loadThemes() {
        progressLayout.setVisibility(View.VISIBLE);
        int densityBucket = BitmapUtils.getDensityBucket(this);

        // Only bucket 0 selects "xhdpid1"; buckets 1 and 2, and any other bucket, keep the
        // "xxhdpi" default.
        String resolution = "xxhdpi";
        switch(densityBucket) {
            case 0:
                resolution = "xhdpid1";
                break;
            case 1:
            case 2:
                resolution = "xxhdpi";
        }

        // The progress layout shown above is not hidden in this method.
        ThemeApi.getApi().getThemes(resolution, new ThemesLoadedCallback(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.add(R.string.activity_store_get_all_features)
                .setIcon(R.drawable.ic_shopping_cart_white_24dp)
                .setOnMenuItemClickListener(new StoreMenuClickListener(this));

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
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
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Returns true for every item without calling the superclass, so only the home button has
        // an effect here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressLayout = null;

        // The null check covers a grid that was never found; the adapter and then the whole window
        // view tree are cleared after super.onDestroy.
        if (gridView != null)
            gridView.setAdapter(null);
        gridView = null;

        ((FrameLayout) getWindow().getDecorView()).removeAllViews();
    }
}
