/*
 * Screen that downloads the theme list, stores it in the app's theme state and shows it in a grid.
 * onCreate sets up the action bar and calls loadThemes. That shows a progress layout and asks
 * ThemeSource for themes. A non-empty response is saved and bound through ThemeArrayAdapter, while
 * an empty response or an error shows a toast. A menu action switches back to the default theme,
 * and activity start and stop are reported to analytics.
 */
package com.belnelio.recorder.features.themes;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.themev2.ThemeSource;
import com.belnelio.recorder.features.themev2.ThemeV2Manager;
import com.belnelio.recorder.features.themev2.model.ThemeV2Response;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;

public class ThemeGridActivity extends Activity {
	public static final String CLASS_NAME = "com.belnelio.recorder.features.themes.ThemeGridActivity";

	private LinearLayout progressLayout;
	private GridView gridView;
	private ThemeArrayAdapter themeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_image_grid);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.recorderactivity_menu_changetheme);

		progressLayout = findViewById(R.id.theme_image_grid_fragment_progress_layout);
		gridView = findViewById(R.id.grid_view);

		loadThemes();

	}

	public void loadThemes() {
		// Only a successful load hides this again; the empty and error paths leave it showing.
		progressLayout.setVisibility(View.VISIBLE);
		ThemeSource.getThemes(new ThemeSource.OnThemesReadyListener() {
			@Override public void onThemesReady(ThemeV2Response themeResponse) {
				// A null response, a null list and an empty list are all treated as a download
				// failure.
				if (themeResponse == null || themeResponse.getThemes() == null || themeResponse.getThemes().size() <= 0) {
					Toast.makeText(ThemeGridActivity.this, getString(R.string.theme_activity_download_error), Toast.LENGTH_SHORT)
							.show();
				} else {
					RecorderApplication.getThemeState(ThemeGridActivity.this).setThemeResponse(themeResponse);

					themeAdapter = new ThemeArrayAdapter(ThemeGridActivity.this, R.layout.theme_grid_item, themeResponse.getThemes());

					if (progressLayout != null) {
						progressLayout.setVisibility(View.GONE);
					}
					gridView.setAdapter(themeAdapter);
				}
			}

			@Override public void onThemesError(Throwable e) {
				// The error is reported and a toast shown, but the progress layout stays visible.
				ExceptionUtils.reportException(e);
				Toast.makeText(ThemeGridActivity.this, getString(R.string.theme_activity_download_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Added in code rather than from a menu resource, and always shown in the action bar.
		menu.add(R.string.set_default_theme).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				ThemeV2Manager.setDefaultTheme();
				Toast.makeText(ThemeGridActivity.this, R.string.default_theme_set, Toast.LENGTH_SHORT).show();
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override protected void onStop() {
		// Stop is tracked before super.onStop and start after super.onStart, so the tracked span
		// sits inside the activity's started period.
		AnalyticsUtils.trackActivityStop(this, this);
		super.onStop();
	}

	@Override protected void onStart() {
		super.onStart();
		AnalyticsUtils.trackActivityStart(this, this);
	}


	//ActionBar Controls
	@Override public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// No break follows, so home falls through to the empty default; every item, home
				// or not, is reported as handled by returning true.
				finish();
			default:
		}

		return true;
	}

}
