/*
 * Full-screen image viewer that opens with a shared-element transition from a view in the calling
 * activity. launchWithTransition puts the image path and a formatted timestamp into the intent.
 * onCreate shows the timestamp in the action bar title, postpones the enter transition until the
 * PhotoView is about to draw, and loads the path with Glide while a progress bar is visible. The
 * progress bar is hidden whether the load succeeds or fails, and Up navigation and Back both hide
 * the action bar before the screen closes.
 */
package com.belnelio.recorder.features.recordingdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.belnelio.recorder.R;
import com.belnelio.recordinglist.DateTimeUtil;

public class MediaView extends AppCompatActivity {

  ProgressBar progressBar;

  PhotoView photoView;


  /**
   * The transition name comes from R.string.photo_transition, and the receiving layout's shared
   * element needs the same name for the two views to be linked. The position is formatted here, so
   * the viewer gets a ready-to-show string.
   */
  public static void launchWithTransition(AppCompatActivity activity, View view,
                                          @Nullable String data, long position ) {
    Intent intent = new Intent(activity, MediaView.class);
    intent.putExtra("path", data);
    intent.putExtra("type", "image");
    intent.putExtra("position" , DateTimeUtil.formatDuration(position));
    ActivityOptionsCompat options = ActivityOptionsCompat
        .makeSceneTransitionAnimation(activity,
            view,   // Starting view
            activity.getString(R.string.photo_transition)   // Shared transition name
        );
    activity.startActivity(intent, options.toBundle());
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_mediaview_photo);
    photoView = findViewById(R.id.photo);
    progressBar = findViewById(R.id.loading);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getString(R.string.image_at , getIntent().getStringExtra("position")));
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    // Allows zooming up to three times the image's base scale.
    photoView.setMaximumScale(3);

    // Holds the enter transition so it does not start before the PhotoView has been measured. The
    // pre-draw listener below releases it.
    supportPostponeEnterTransition();

    photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // The listener removes itself first so the postponed transition is started once, not on
        // every later frame.
        photoView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Start the transition once all views have been
        // measured and laid out
        supportStartPostponedEnterTransition();
        return true;
      }
    });
    // The progress bar stays visible until one of the two listener callbacks below hides it.
    String path = getIntent().getStringExtra("path");
    progressBar.setVisibility(View.VISIBLE);

    Glide.with(this)
        .load(path)
        .listener(new RequestListener<String, GlideDrawable>() {
          @Override
          public boolean onException(Exception e,
                                     String model,
                                     Target<GlideDrawable> target,
                                     boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            // Returning false lets Glide handle the failure as it normally would. The listener
            // only hides the spinner.
            return false;
          }

          @Override
          public boolean onResourceReady(GlideDrawable resource,
                                         String model,
                                         Target<GlideDrawable> target,
                                         boolean isFromMemoryCache,
                                         boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            // Returning false lets Glide set the drawable on the PhotoView itself.
            return false;
          }
        })
        .into(photoView);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      supportFinishAfterTransition();
      onBackPressed();
      return true;
    }
    return false;
  }

  @Override
  public void onBackPressed() {
    // Hides the action bar before the return transition runs, both for Back and for Up, which
    // calls this method.
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    super.onBackPressed();
  }
}
