/*
 * Shows one image file, whose path comes from the fragment arguments, in a zoomable ImageViewTouch
 * inside a GalleryFrameLayout. Instances should come from newInstance so that onCreate can read
 * the path back from the arguments. onViewCreated then loads the file with Glide. The current zoom
 * and pan matrix is saved as nine floats in onSaveInstanceState and restored in onCreate, so a
 * recreated page reopens at the same zoom once Glide delivers the image.
 */
package com.belnelio.recorder.utils.galleryimagepager;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.belnelio.recorder.R;
import com.belnelio.recorder.utils.ApiUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

public class GalleryFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the image path and onCreate reads it back.
     */
    public static String IMAGE_URI = "IMAGE_URI";
    /**
     * Static, so shared by every instance in the process: only the first view created on Lollipop
     * or later gets the transition name, and this class never clears the flag.
     */
    public static boolean transitionNameSet = false;

    private ImageViewTouch imageView;
    /**
     * Zoom matrix restored from saved state; it stays null on a fresh start, and then the image is
     * set without a matrix.
     */
    private Matrix savedMatrix;
    private GalleryFrameLayout frameLayout;

    private String imagePath;

    public static GalleryFragment newInstance(String imagePath) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URI, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    public GalleryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes; the array holds the nine values of a 3x3
            // Matrix.
            float[] values = savedInstanceState.getFloatArray("key_state_zoom");
            if (values != null) {
                savedMatrix = new Matrix();
                savedMatrix.setValues(values);
            }
        }

        imagePath = getArguments() != null ? getArguments().getString(IMAGE_URI) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_slideshow, container, false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        imageView = view.findViewById(R.id.fragment_image_imageview);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) && !transitionNameSet) {
            imageView.setTransitionName("image1");
            transitionNameSet = true;
        }
        frameLayout = view.findViewById(R.id.fragment_image_galleryframelayout);
        // The frame layout reads the image's bitmap bounds to decide when a horizontal drag goes
        // to the pager instead of panning the image.
        frameLayout.setImageView(imageView);

        // Glide first shows a thumbnail at 0.2 of full size, then the full image; the custom
        // ViewTarget lets the drawable be set together with the restored matrix.
        Glide.with(getActivity())
                .load(new File(imagePath))
                .thumbnail(0.2f)
                .centerCrop()
                .priority(Priority.HIGH)
                .into(new ViewTarget<ImageView, GlideDrawable>(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The load can finish after onDestroy has nulled imageView, and the result
                        // is then dropped.
                        if (imageView != null) {
                            if (savedMatrix != null) {
                                imageView.setImageDrawable(resource, savedMatrix, -1, -1);
                            } else {
                                imageView.setImageDrawable(resource);
                            }
                        }
                    }
                });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (imageView != null) {
            float[] values = new float[9];
            // Captures the current zoom and pan so onCreate can rebuild savedMatrix after
            // recreation.
            imageView.getDisplayMatrix().getValues(values);
            outState.putFloatArray("key_state_zoom", values);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (imageView != null) {
            imageView = null;
        }

        super.onDestroy();
    }
}
