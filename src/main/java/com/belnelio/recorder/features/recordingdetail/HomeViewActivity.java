/*
 * Hosts the two-page home screen: a pager whose page 0 is the recorder and page 1 the recording
 * list, tabs in a custom action bar, an overflow menu, and a themed background image sized to the
 * whole window. onCreate runs its steps in a fixed order: views are bound and the theme state
 * injected before the view models, action bar, pager and tabs are built, because setupTabs reads
 * both the custom action bar view and the pager. Boolean intent extras choose the starting page,
 * both at creation and through onNewIntent. Between onStart and onStop the activity is registered
 * on the default EventBus and holds a live sync connection. Its subscribers show toasts, toggle
 * the toolbar and paging, restart sync and start playback, and each sticky subscriber removes its
 * sticky event once handled so it is not delivered again on the next registration.
 */
package com.belnelio.recorder.features.recordingdetail;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.LoginClickedEvent;
import com.belnelio.recorder.analytics.event6.UserLoggedInEvent;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.data.firestore.LiveSync;
import com.belnelio.recorder.data.logout.LogoutManager;
import com.belnelio.recorder.data.onetimesync.events.OTASSFailEvent;
import com.belnelio.recorder.events.CloudSpaceNotAvailableEvent;
import com.belnelio.recorder.events.FileNotFoundEvent;
import com.belnelio.recorder.events.PlayFromFeedEvent;
import com.belnelio.recorder.events.ReSyncEvent;
import com.belnelio.recorder.events.RecordingAvailableOnCloudOnlyEvent;
import com.belnelio.recorder.events.SilentLogoutEvent;
import com.belnelio.recorder.events.SubscriptionEndedEvent;
import com.belnelio.recorder.events.ToolbarVisibiltyChangeEvent;
import com.belnelio.recorder.events.UpdateViewpagerScrollEvent;
import com.belnelio.recorder.events.VerificationFailure;
import com.belnelio.recorder.events.VerificationSuccess;
import com.belnelio.recorder.features.FCMNotificationManager;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.auth.BasicLoginActivity;
import com.belnelio.recorder.features.help.HelpActivity;
import com.belnelio.recorder.features.nonessential.AboutUsActivity;
import com.belnelio.recorder.features.preferences.BasePreferenceActivity;
import com.belnelio.recorder.features.preferences.GDPRDialogFragment;
import com.belnelio.recorder.features.preferences.helper.GDPRHelper;
import com.belnelio.recorder.features.recordingdetail.ui.DeactiveableViewPager;
import com.belnelio.recorder.features.recordingdetail.ui.HomeViewFragmentAdapter;
import com.belnelio.recorder.features.recordingdetail.ui.RecorderFragment;
import com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragment;
import com.belnelio.recorder.features.recordingdetail.ui.SkyroHomeViewFragment;
import com.belnelio.recorder.features.recordingdetail.viewmodel.PlaybackViewModel;
import com.belnelio.recorder.features.recordingdetail.viewmodel.RecorderViewmodel;
import com.belnelio.recorder.features.recordingdetail.viewmodel.RecordingDetailsViewModel;
import com.belnelio.recorder.features.referral.ReferralManager;
import com.belnelio.recorder.features.subscription.BillingActivity;
import com.belnelio.recorder.features.subscription.BillingInfo;
import com.belnelio.recorder.features.subscription.BillingInfoImpl;
import com.belnelio.recorder.features.subscription.BillingVerificationService;
import com.belnelio.recorder.features.subscription.PostSubscriptionActivity;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationParams;
import com.belnelio.recorder.features.themes.objects.ThemeState;
import com.belnelio.recorder.features.update.TagsActivity;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.rx.RxHelper;
import com.belnelio.schema.theme.Theme;
import com.belnelio.utils.general.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.Arrays;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import timber.log.Timber;

@RuntimePermissions
public class HomeViewActivity extends AppCompatActivity {

  /**
   * Tag shared by every Timber and Log call in this class.
   */
  private static final String className = HomeViewActivity.class.getName();

  /**
   * Set by the component injection in onCreate; the layout listener that reads it runs only after
   * that call.
   */
  @Inject
  ThemeState themeState;

  @BindView(R.id.activity_homeview_image)
  ImageView homeViewImageView;

  /**
   * Null until setupViewPager runs, which is why handleIntent checks it.
   */
  private DeactiveableViewPager viewPager;

  /**
   * Holds exactly two fragments, the recorder at index 0 and the recording list at index 1;
   * handlePageSelected, handleIntent and playFromFeed depend on these indexes.
   */
  private HomeViewFragmentAdapter<SkyroHomeViewFragment> fragmentAdapter;
  private RecorderViewmodel recorderViewModel;
  private PlaybackViewModel playbackViewModel;
  private RecordingDetailsViewModel recordingDetailsViewModel;

  /**
   * Created in onStart, disposed in onStop, and replaced by resync.
   */
  private Disposable liveSyncDisposable;
  /**
   * Created once in onCreate and disposed in onStop, so the GDPR check cannot outlive the first
   * stop.
   */
  private Disposable gdprDisposable;


  public static void start(Context context) {
    context.startActivity(createIntent(context));
  }

  @NonNull
  public static Intent createIntent(Context context) {
    // CLEAR_TOP finishes any activities above an existing instance in the task; that instance then
    // receives the intent through onNewIntent or is recreated, depending on its launch mode.
    Intent intent = new Intent(context, HomeViewActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  @NonNull
  public static Intent createPlayingIntent(Context context) {
    Intent intent = createIntent(context);
    // Read by shouldShowPlaying, which opens page 1.
    intent.putExtra("show_playing", true);
    return intent;
  }

  @NonNull
  public static Intent createRecordingIntent(Context context) {
    Intent intent = createIntent(context);
    // Read by shouldShowRecording; if both extras are true, handleIntent gives this one precedence
    // and opens page 0.
    intent.putExtra("show_recording", true);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home_new);
    // Binding must happen before setupImageOnGlobalLayout, which uses homeViewImageView.
    ButterKnife.bind(this);
    RecorderApplication.getComponent(this).injectHomeViewActivity(this);
    // The view models are fetched before any pager callback can read recorderViewModel or
    // playbackViewModel.
    initViewModels();
    setupActionBar();
    // The pager must exist before setupTabs attaches tabs to it and marks the current fragment
    // visible.
    setupViewPager();
    setupTabs();
    // Runs after the pager exists, so the requested start page can be selected.
    handleIntent(getIntent());
    verifyPendingPurchase();
    askReportingPermissionIfNeeded();
    // A failed subscription is reported rather than allowed to abort onCreate.
    try {
      FCMNotificationManager.subscribeToUpdates();
    } catch (Exception e) {
      ExceptionUtils.reportException(e);
    }

    // Sizing is deferred because the decor view has no size until the first layout pass.
    setupImageOnGlobalLayout();
  }

  /**
   * Tries up to three ways to show the theme image: at the first layout pass, then one posted
   * message later, and finally without a fixed size if the window still measures zero.
   */
  private void setupImageOnGlobalLayout() {
    homeViewImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        Timber.tag(className).d("onGlobalLayout");
        // Removed first, so later layout passes, including the one resizeImageView requests, do
        // not run this again.
        homeViewImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();
        if (hasPositiveSize(width, height)) {
          setImageForSize(width, height);
        } else {
          postImageSetup();
        }
      }
    });
  }

  /**
   * Second attempt, made after the current message finishes; if the size is still zero, the image
   * is loaded without a size override.
   */
  private void postImageSetup() {
    getWindow().getDecorView().post(new Runnable() {
      @Override
      public void run() {
        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();
        if (hasPositiveSize(width, height)) {
          setImageForSize(width, height);
        } else {
          observeThemeWithoutSize();
        }
      }
    });
  }

  /**
   * A zero in either dimension counts as not yet measured; for example 1080 by 0 takes the
   * fallback path.
   */
  private boolean hasPositiveSize(int width, int height) {
    return width > 0 && height > 0;
  }

  private void setImageForSize(int width, int height) {
    Timber.tag(className).d("setImageInImageViewWhenHeightAndWidthIsConfirmed");
    resizeImageView(width, height);
    observeThemeForSize(width, height);
  }

  /**
   * Edits the existing layout params in place, then requests a layout so the image view takes the
   * window's full width and height.
   */
  private void resizeImageView(int width, int height) {
    homeViewImageView.getLayoutParams().height = height;
    homeViewImageView.getLayoutParams().width = width;
    homeViewImageView.requestLayout();
  }

  /**
   * The observer is tied to this activity's lifecycle, and each theme emission reloads the image
   * at the width and height captured at this call.
   */
  private void observeThemeForSize(int width, int height) {
    themeState.getThemeInfo().observe(this, pair -> loadThemeImageSized(width, height, pair));
  }

  private void loadThemeImageSized(int width, int height, Pair<Theme, Integer> pair) {
    loadThemeImageWithSize(pair, width, height);
  }

  private void observeThemeWithoutSize() {
    themeState.getThemeInfo().observe(this, pair -> applyTheme(pair));
  }

  private void applyTheme(Pair<Theme, Integer> pair) {
    loadThemeImage(pair);
  }

  /**
   * When pair.second is not 1 the image comes from themeState.getPosition(), otherwise from
   * getName(). The placeholder is a solid colour parsed from the theme's colour string, and
   * Color.parseColor throws IllegalArgumentException for a string it cannot parse. override makes
   * Glide decode at exactly the window size.
   */
  private void loadThemeImageWithSize(Pair<Theme, Integer> pair,
                                      int width, int height) {
    if (pair.second != 1) {
      Glide.with(this).load(themeState.getPosition()).override(width, height).placeholder(
          new ColorDrawable(Color.parseColor(pair.first.getColor()))).crossFade().into(
          homeViewImageView);
    } else {
      Glide.with(this).load(themeState.getName()).override(width, height)
          .placeholder(new ColorDrawable(Color.parseColor(pair.first.getColor()))).crossFade().into(
          homeViewImageView);
    }
  }

  /**
   * Same choice of source as loadThemeImageWithSize, but without override, so Glide sizes the
   * image to the view.
   */
  private void loadThemeImage(Pair<Theme, Integer> pair) {
    if (pair.second != 1) {
      Glide.with(this).load(themeState.getPosition()).placeholder(
          new ColorDrawable(Color.parseColor(pair.first.getColor()))).crossFade().into(
          homeViewImageView);
    } else {
      Glide.with(this).load(themeState.getName()).placeholder(
          new ColorDrawable(Color.parseColor(pair.first.getColor()))).crossFade().into(
          homeViewImageView);
    }
  }

  private void askReportingPermissionIfNeeded() {

    // The filter lets only true values through, so the dialog appears only when the check answers
    // yes; results are moved to the main thread because the dialog needs the fragment manager, and
    // errors are reported.
    gdprDisposable = GDPRHelper.shouldAskReportingPermission(getApplicationContext())
        .filter((Predicate<Boolean>) value -> isTrue(value))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showGdprDialog, ExceptionUtils::reportException);

  }

  /**
   * Unboxes the value; a null would throw NullPointerException, which reaches the error consumer
   * and gets reported.
   */
  private static boolean isTrue(Boolean value) throws Exception {
    return value;
  }

  private void showGdprDialog(Boolean value) throws Exception {
    GDPRDialogFragment.showDialog(getSupportFragmentManager());
  }

  /**
   * ViewModelProviders scopes each model to this activity, so the same instances are returned
   * after a configuration change.
   */
  private void initViewModels() {
    recorderViewModel = ViewModelProviders.of(
        this).get(RecorderViewmodel.class);
    playbackViewModel = ViewModelProviders.of(
        this).get(PlaybackViewModel.class);
    recordingDetailsViewModel = ViewModelProviders.of(
        this).get(RecordingDetailsViewModel.class);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    // Item ids are 1 settings, 15 cloud or pro, 4 help, 10 or 11 logout or login, and 3 about; the
    // order values from 100 to 105 set their display order.
    menu.add(0, 1, 100, getString(R.string.recorderactivity_menu_settings));

    // Both labels use id 15, so handleMenuItem opens billing either way.
    if (CloudPreferences.isCloudEnabled(RecorderApplication.getValues(getApplicationContext()))) {
      menu.add(0, 15, 101, getString(R.string.skyro_cloud));
    } else {
      menu.add(0, 15, 101, getString(R.string.get_pro));
    }

    menu.add(0, 4, 103, getString(R.string.help_center));

    // The login state is read only when the menu is built; the logout callbacks invalidate the
    // menu so it is rebuilt.
    if (AuthManager.isLoggedIn()) {
      menu.add(0, 10, 104, getString(R.string.logout));
    } else {
      menu.add(0, 11, 104, R.string.login);
    }

    menu.add(0, 3, 105, getString(R.string.recorderactivity_menu_about));

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return handleMenuItem(item);
  }

  /**
   * Known ids start their screen or action and return true; any other id returns false, marking
   * the item as unhandled.
   */
  private boolean handleMenuItem(MenuItem item) {
    switch (item.getItemId()) {
      // Help Center
      case 4:
        HelpActivity.start(this);
        return true;
      // Preferences
      case 1:
        startActivity(new Intent(this, BasePreferenceActivity.class));
        return true;
      // About us
      case 3:
        startActivity(new Intent(this, AboutUsActivity.class));
        return true;
      // Logout
      case 10:
        logout();
        return true;
      // Login
      case 11:
        LoginClickedEvent.log(getApplicationContext());
        BasicLoginActivity.start(this);
        return true;

      case 12:
        TagsActivity.start(this);
        return true;
      case 13:
        ReferralManager.shareReferralLink(this);
        return true;
      case 14:
        FirestoreManager.scheduleRealmExport();
        return true;

      case 15:
        BillingActivity.start(this, BillingActivity.Source.OVERFLOW);
        return true;
    }
    return false;
  }

  /**
   * showLoggedOutMessage is passed as the callback to run when logout completes.
   */
  private void logout() {
    LogoutManager.startLogoutProcess(this, RecorderApplication.getValues(this), this::showLoggedOutMessage);
    UserLoggedInEvent.log(getApplicationContext());
  }

  /**
   * The menu is refreshed only on the main thread, and any exception from the toast or refresh is
   * logged and reported instead of reaching the logout caller.
   */
  private void showLoggedOutMessage() {
    try {
      Toast.makeText(this, R.string.logged_out_successfully, Toast.LENGTH_SHORT).show();
      if (UiUtils.isMainThread()) {
        invalidateOptionsMenu();
      }
    } catch (Exception e) {
      Timber.tag(className).i("Failed to invalidate menu after logout");
      ExceptionUtils.reportException(e);
    }
  }

  /**
   * Runs when a SilentLogoutEvent arrives and uses its own callback, which shows the automatic
   * logout toast.
   */
  private void logoutSilently() {
    Timber.tag(className).i("Attempting to silently log the user out");
    LogoutManager.confirmLogoutUser(
        this,
        RecorderApplication.getValues(this),
        this::showSilentLogoutMessage,
        false);
    UserLoggedInEvent.log(getApplicationContext());
  }

  private void showSilentLogoutMessage() {
    try {
      Timber.tag(className).i("Silently logged the user out");
      Toast.makeText(this, R.string.logged_out_automatically, Toast.LENGTH_SHORT).show();
      if (UiUtils.isMainThread()) {
        invalidateOptionsMenu();
      }
    } catch (Exception e) {
      Timber.tag(className).i("Failed to invalidate menu after logout");
      ExceptionUtils.reportException(e);
    }
  }

  private void setupTabs() {
    // The tab layout lives inside the custom action bar view set by setupActionBar, so that method
    // must run first.
    TabLayout tabLayout =
        (TabLayout) getSupportActionBar().getCustomView().findViewById(R.id.tab_layout);

    tabLayout.setupWithViewPager(viewPager);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Tab position equals pager index, because setupWithViewPager builds one tab per adapter
        // page.
        setFragmentUserVisible(tab.getPosition(), true);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        setFragmentUserVisible(tab.getPosition(), false);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    // No select event fires for the starting page, so it is marked visible here.
    setFragmentUserVisible(viewPager.getCurrentItem(), true);
  }

  private void setupActionBar() {

    // The title is hidden so the custom tab view fills the action bar.
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    getSupportActionBar().setCustomView(R.layout.layout_tabs);

    getSupportActionBar().setDisplayShowCustomEnabled(true);
  }

  private void setupViewPager() {
    viewPager = findViewById(R.id.viewpager);

    fragmentAdapter =
        new HomeViewFragmentAdapter<>(getSupportFragmentManager(), Arrays
            .asList(RecorderFragment.newInstance(getString(R.string.record)),
                RecordingDetailListFragment.newInstance(getString(R.string.play))));
    viewPager.setAdapter(fragmentAdapter);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        // handlePageSelected runs only on real page changes, not for the initial page.
        handlePageSelected(position);
      }
    });
  }

  /**
   * Page 1 always shows the toolbar, and page 0 hides it only while recording or paused; returning
   * to an idle page 0 leaves the toolbar as it was.
   */
  private void handlePageSelected(int position) {

    if (position == 1) {
      showToolbar();
    }
    if (position == 0 && (recorderViewModel.isRecording() || recorderViewModel.isPaused())) {
      hideToolbar();
    }
  }

  /**
   * Keeps each fragment's user-visible hint in step with tab selection.
   */
  private void setFragmentUserVisible(int pos, boolean visible) {
    fragmentAdapter.getFragment(pos).setUserVisibleHint(visible);
  }

  /**
   * getSupportActionBar returns null when the window has no action bar; the resulting
   * NullPointerException is caught and reported.
   */
  public void hideToolbar() {
    try {
      getSupportActionBar().hide();
    } catch (NullPointerException e) {
      Log.e(className, "hideToolbar: Unable to hide toolbar");
      ExceptionUtils.reportException(e);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    AnalyticsUtils.trackActivityStart(this, this);
    liveSyncDisposable = LiveSync.connect(this);
    // Registration comes last, so sticky events posted while stopped are delivered with live sync
    // already connected.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    // The sync connection and GDPR check are disposed before the activity unregisters from the
    // bus.
    liveSyncDisposable.dispose();
    RxHelper.disposeIfActive(gdprDisposable);
    AnalyticsUtils.trackActivityStop(this, this);
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  public void showToolbar() {
    try {
      getSupportActionBar().show();
    } catch (NullPointerException e) {
      Log.e(className, "hideToolbar: Unable to show toolbar");
      ExceptionUtils.reportException(e);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The new intent is handled before setIntent, so later getIntent calls return the latest
    // intent.
    handleIntent(intent);
    setIntent(intent);
  }

  @Override
  public void onBackPressed() {
    // Back is swallowed while the current page's fragment reports isReady.
    if (canNavigateBack()) {
      super.onBackPressed();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void playRecording(PlayFromFeedEvent event) {
    // Routed through the dispatcher, which plays at once if the permission is held or asks for it
    // first.
    HomeViewActivityPermissionsDispatcher.playRecordingWithPermissionCheck(this, event);
  }

  /**
   * Sticky, so a logout posted while no activity is registered is still applied on the next
   * onStart.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void silentLogout(SilentLogoutEvent event) {
    logoutSilently();
    EventBus.getDefault().removeStickyEvent(SilentLogoutEvent.class);
  }

  /**
   * Called directly when the permission is held, or from the dispatcher's grant. It animates to
   * the playback page and starts playback 500 ms later on the main thread, giving the page switch
   * time to run.
   */
  @NeedsPermission("android.permission.READ_EXTERNAL_STORAGE")
  public void playFromFeed(PlayFromFeedEvent event) {
    viewPager.setCurrentItem(1, true);
    viewPager.postDelayed(() -> startPlayback(event), 500);
  }

  private void startPlayback(PlayFromFeedEvent event) {
    // Playback starts at position 0 of the recording.
    playbackViewModel.play(event.getRecordingId(), 0);
  }

  /**
   * False when the adapter is null or empty, or when the current fragment is ready; for example,
   * on page 0 with a recorder reporting ready, back does nothing.
   */
  public boolean canNavigateBack() {
    return fragmentAdapter != null
        && fragmentAdapter.getCount() > 0
        && !(fragmentAdapter.getFragment(viewPager.getCurrentItem()).isReady());
  }

  private boolean shouldShowPlaying(Intent intent) {
    return intent.hasExtra("show_playing")
        && intent.getBooleanExtra("show_playing", false);
  }

  private boolean shouldShowRecording(Intent intent) {
    return intent.hasExtra("show_recording")
        && intent.getBooleanExtra("show_recording", false);
  }

  private void handleIntent(Intent intent) {
    // If neither extra is true, the current page is left unchanged.
    if (shouldShowRecording(intent)) {
      if (viewPager != null) {
        viewPager.setCurrentItem(0);
      }
    } else if (shouldShowPlaying(intent)) {
      if (viewPager != null) {
        viewPager.setCurrentItem(1);
      }
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void enableDisableViewpager(UpdateViewpagerScrollEvent event) {
    viewPager.setPagingEnabled(event.getEnabled());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void changeToolbarVisibilty(ToolbarVisibiltyChangeEvent event) {
    if (event.getVisible()) {
      showToolbar();
    } else {
      hideToolbar();
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void verificationSuccessfull(VerificationSuccess success) {
    // The activity is registered when this runs, so posting the sticky ReSyncEvent runs resync at
    // once as well as keeping the event for later subscribers.
    EventBus.getDefault().postSticky(new ReSyncEvent());
    PostSubscriptionActivity.start(this);
    EventBus.getDefault().removeStickyEvent(VerificationSuccess.class);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void verifactionFailure(VerificationFailure failure) {
    Toast.makeText(this, failure.getErrorMessage(), Toast.LENGTH_SHORT).show();
    EventBus.getDefault().removeStickyEvent(VerificationFailure.class);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void disableSync(SubscriptionEndedEvent event) {
    Toast.makeText(this, R.string.subscription_ended_sync_disabled, Toast.LENGTH_SHORT).show();
    // Removes the event only if this same instance is still the stored sticky event, unlike the
    // class-based removals elsewhere.
    EventBus.getDefault().removeStickyEvent(event);
  }

  /**
   * Acts only when a stored purchase exists and has not been validated: a logged-in user's
   * purchase goes to the verification service, otherwise the user is asked to log in.
   */
  private void verifyPendingPurchase() {
    BillingInfo info = new BillingInfoImpl(getApplicationContext());
    if (!info.isValidationDone() && info.getPuchaseInfo() != null) {
      if (AuthManager.isLoggedIn()) {
        Timber.tag(className).i("Starting verification from homeviewactvity");
        Purchase puchaseInfo = info.getPuchaseInfo();
        SubscriptionValidationParams params = new SubscriptionValidationParams(puchaseInfo);
        BillingVerificationService.start(getApplicationContext(), params);
      } else {
        Timber.tag(className).i("Notifying user to loging to user pro feature");
        Toast.makeText(this, R.string.log_in_for_cloud, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void resync(ReSyncEvent event) {
    // Disposes the current connection and disconnects every other connection before reconnecting;
    // when delivered during registration in onStart, the connection onStart just made is replaced.
    Toast.makeText(this, R.string.recorderactivity_status_syncing, Toast.LENGTH_SHORT).show();
    if (liveSyncDisposable != null) {
      liveSyncDisposable.dispose();
    }
    LiveSync.disconnectAll(this);
    liveSyncDisposable = LiveSync.connect(this);
    EventBus.getDefault().removeStickyEvent(event);
  }

  /**
   * Not sticky, so it is shown only while the activity is started.
   */
  @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
  public void showRecordingAvailableOnCloudOnlyEvent(RecordingAvailableOnCloudOnlyEvent event) {
    Toast.makeText(this, R.string.recording_audio_available_on_cloud, Toast.LENGTH_SHORT).show();
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void checkForActiveCLoudSpace(CloudSpaceNotAvailableEvent event) {
    Toast.makeText(this, R.string.ran_out_of_cloud_space, Toast.LENGTH_SHORT).show();
    EventBus.getDefault().removeStickyEvent(event);

  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventMainThread(FileNotFoundEvent event) {
    Toast.makeText(this, R.string.file_missing_message, Toast.LENGTH_LONG).show();
    EventBus.getDefault().removeStickyEvent(FileNotFoundEvent.class);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes the result to the dispatcher, which resumes any playback waiting on the storage
    // permission.
    HomeViewActivityPermissionsDispatcher.handlePermissionsResult(this, requestCode, grantResults);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void showToastOnOTASSFail(OTASSFailEvent event) {
    Toast.makeText(this, R.string.could_not_complete_otass, Toast.LENGTH_SHORT).show();
    EventBus.getDefault().removeStickyEvent(OTASSFailEvent.class);
  }
}
