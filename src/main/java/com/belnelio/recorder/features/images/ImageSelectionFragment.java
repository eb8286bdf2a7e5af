package com.belnelio.recorder.features.images;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.events.DeepDestroyEvent;
import com.belnelio.recorder.events.ImageWizardUpdatedEvent;
import com.belnelio.recorder.events.ShowAddImagesImageWizardEvent;
import com.belnelio.recorder.events.UpdateNextButtonEvent;
import com.belnelio.recorder.features.audio.objects.ImageDetailsList;
import com.belnelio.recorder.features.audio.objects.ImageMomentDetails;
import com.belnelio.recorder.features.audio.objects.MomentDetails;
import com.belnelio.recorder.features.fileops.directory.AutomatedDirectoryManager;
import com.belnelio.recorder.features.fileops.directory.exceptions.ExternalStorageNotMountedException;
import com.belnelio.recorder.features.images.dynamicgridview.DynamicGridView;
import com.belnelio.recorder.features.images.objects.ImageState;
import com.belnelio.recorder.features.images.selection.ImageSelectionDynamicGridAdapter;
import com.belnelio.recorder.features.images.slideshow.ImagePathExtractor;
import com.belnelio.recorder.ui.old.EventFragment;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.ImageUtils;
import com.belnelio.recorder.utils.LogUtils;
import com.belnelio.recorder.utils.UriToPathUtils;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An {@link com.belnelio.recorder.ui.old.EventFragment} showing a grid of the
 * {@link com.belnelio.recorder.features.audio.objects.ImageMomentDetails} held by the image state.
 * Grid elements can be selected individually and have their selected status viewed as such.
 * They can also be deleted or rearranged. Can also allow new images to be added.
 */
public class ImageSelectionFragment extends EventFragment {

    /**
     * Grid view showing all the images
     */
    private DynamicGridView gridView;

    /**
     * Grid Adapter to be used for the current grid view
     */
    private ImageSelectionDynamicGridAdapter gridAdapter;

    /**
     * Whether the fragment is currently resumed
     */
    public boolean resumed = false;

    @Inject
    ImageState imageState;

    /**
     * View to be shown if no images are available
     */
    private View addImagesView;

    /**
     * Progress bar to be shown while loading the images
     */
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injecting the image state
        RecorderApplication.getComponent(getActivity()).inject(this);

        // This is required for onCreateOptionsMenu to be called, and the add and delete actions
        // exist only in that menu.
        setHasOptionsMenu(true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_imagewizard_selection, container, false);
        // setupGrid, refreshGrid and the event handlers use these views, so they must run only
        // after onCreateView.
        gridView = (DynamicGridView) rootView.findViewById(R.id.fragment_imagewizard_selection_gridview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_imagewizard_selection_progressbar);
        addImagesView = rootView.findViewById(R.id.fragment_imagewizard_selection_image_ll);

        // When the add images view is clicked
        addImagesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsUtils.logEvent(getActivity(), "imageSelectionFragmentAddCentral");
                launchImagePicker();
            }
        });
        return rootView;
    }

    /**
     * Launches the image picker
     */
    private void launchImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE exists from API 18. On older devices only a single pick is
        // requested.
        if (ApiUtils.isAtLeast(18)) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 must match the case in onActivityResult, or the picked images are never
        // processed.
        startActivityForResult(
                Intent.createChooser(intent, getActivity().getString(R.string.fragment_image_selection_select_picture)),
                1);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_imagewizard_selection, menu);
        menu.findItem(R.id.menu_fragment_imagewizard_selection_delete).setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        boolean retValue = false;
                        AnalyticsUtils.logEvent(getActivity(), "imageSelectionFragmentDelete");
                        // Without details there is nothing to select, so a toast is shown instead
                        // and the click is reported as unhandled.
                        if (imageState.hasDetails()) {
                            // The delete menu only starts a selection session. Nothing is removed
                            // until the contextual delete item is pressed.
                            getActivity().startActionMode(actionModeCallback);
                            retValue =  true;
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.activity_imagewizard_no_images),
                                    Toast.LENGTH_SHORT).show();
                        }
                        return retValue;
                    }
                });
        menu.findItem(R.id.menu_fragment_imagewizard_selection_add).setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        AnalyticsUtils.logEvent(getActivity(), "imageSelectionFragmentAdd");
                        launchImagePicker();
                        return true;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resumed flag is public and is true only between onResume and onPause.
        resumed = true;
        if(gridView != null) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * {@link Subscribe} for when the image wizard updated event is called
     *
     * @param event {@link ImageWizardUpdatedEvent}
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageWizardUpdatedEvent event) {

        // Only an event with origin zero loads the images
        if(event.origin == 0) {
            // The images load only for origin zero. The sticky event is removed either way, so it
            // is not delivered again when the fragment subscribes anew.
            loadImages();
        }
        // Removing the sticky so that further calls of this are not made
        EventBus.getDefault().removeStickyEvent(ImageWizardUpdatedEvent.class);
    }

    /**
     * {@link Subscribe} method for showing the add images {@link View}
     *
     * @param event {@link ShowAddImagesImageWizardEvent}
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowAddImagesImageWizardEvent event) {
        // The views are assumed to exist, so this must not be delivered before onCreateView has
        // run.
        gridView.setVisibility(View.GONE);
        addImagesView.setVisibility(View.VISIBLE);

        // Removing the sticky so that further calls of this are not made
        EventBus.getDefault().removeStickyEvent(ShowAddImagesImageWizardEvent.class);
    }

    /**
     * {@link ActionMode.Callback} for selecting and deleting images
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            mode.setTitle(getActivity().getString(R.string.fragment_image_selection_delete_image));
            inflater.inflate(R.menu.menu_fragment_imagewizard_selection_contextual, menu);
            // Grid clicks toggle selection only while the adapter is in selection mode (see the
            // item click listener in setupGrid).
            gridAdapter.enableSelectionMode();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean retValue = true;
            switch (item.getItemId()) {
                case R.id.menu_fragment_imagewizard_selection_contextual_delete:
                    AnalyticsUtils.logEvent(getActivity(), "imageSelectionFragmentContextualDelete");
                    // The size is read again on every pass because the list shrinks inside the
                    // loop.
                    for (int i = 0; i < imageState.details.data.size(); i++) {
                        if (imageState.details.data.get(i).isSelected) {
                            // Deleting the current image
                            if(imageState.details.data.get(i).shouldCopy) {
                                // Items flagged shouldCopy are dropped outright. All other items
                                // are kept in backupDetails so they are not lost with the removal.
                                imageState.details.data.remove(i);
                            } else {
                                // The item is copied to the backup list before it is removed,
                                // because after remove(i) the call get(i) would return the
                                // following item instead.
                                imageState.backupDetails.data.add(imageState.details.data.get(i));
                                imageState.details.data.remove(i);
                            }
                            // Stepping back one index makes the loop recheck the slot the next
                            // item just shifted into. For [A*, B*, C] with A and B selected,
                            // removing A at 0 moves B to 0, and without this B would be skipped.
                            i--;
                        }
                    }
                    // Informing image state that the details have changed
                    imageState.details.change();
                    // Event when detail changed
                    EventBus.getDefault().post(new DeepDestroyEvent());
                    ImageConfirmationFragment.imagesChanged = true;

                    // Recreating the data structures of the grid adapter so as to reflect the
                    // new changes
                    gridAdapter.setItems(imageState.details.data);
                    // Finishing the mode runs onDestroyActionMode, which clears the selection
                    // flags and rebuilds the adapter a second time.
                    mode.finish();
                    // Sticky next button event sent so as to update the
                    // view of the next button
                    EventBus.getDefault().postSticky(new UpdateNextButtonEvent());
                    break;

                default:
                    retValue = false;
                    break;
            }
            return retValue;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This runs both after a delete and when the user dismisses the mode. It clears every
            // flag so the next selection session starts with nothing selected.
            for (int i = 0; i < imageState.details.data.size(); i++) {
                imageState.details.data.get(i).isSelected = false;
            }

            // Selection mode is switched off before the items are reset, so the rebuilt grid is
            // drawn without selection state.
            gridAdapter.disableSelectionMode();
            gridAdapter.setItems(imageState.details.data);
        }
    };

    /**
     * {@link AsyncTask} which is used to process the information carried the by the
     * image {@link Intent}
     */
    private class AddImageAsyncTask extends AsyncTask<Intent, Void, Void> {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected Void doInBackground(Intent... params) {
           // This runs off the main thread. Views are touched only through publishProgress
           // (refreshGrid) and onPostExecute (finishLoading), which both run on the main thread.
           return processIntents(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishLoading(aVoid);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            refreshGrid(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown on the main thread before background work starts, and it
            // is hidden only in finishLoading.
            showProgress();
        }


        /**
         * Processes the {@link Intent}s containing information regarding the chosen image
         *
         * @param intents array of {@link Intent}s
         * @return returns {@link Void}s
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected Void processIntents(Intent... intents) {

            // Taking the first intent
            Intent data = intents[0];

            // Only the first intent is used. onActivityResult always passes exactly one.
            LogUtils.trace("Base 0");

            // Proceeding only if the data is not null
            if (data != null) {

                LogUtils.trace("Base 1");
                // Multiple selected images might be bundled in an extra
                if (data.hasExtra(Intent.EXTRA_STREAM)) {

                    // This branch handles a multi-select result carried as a list of uris in
                    // EXTRA_STREAM.
                    LogUtils.log("Entering stream");
                    LogUtils.trace("Base 2");

                    // Getting the parcelable array list of all the selected images
                    ArrayList<Parcelable> selectedImages = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                    LogUtils.trace("Base 3");
                    // For each of the selected images
                    for (Parcelable selectedImage : selectedImages) {
                        // Each element is cast to Uri, so any other Parcelable in the list would
                        // throw here.
                        Uri imageUri = (Uri) selectedImage;

                        String path = UriToPathUtils.getPath(getActivity(), imageUri);
                        // When no file path can be resolved, the image is decoded and a copy is
                        // written to disk. The path of that copy is used instead.
                        if (path == null) {
                            LogUtils.trace("Base 4");
                            // Trying to manually save the bitmap to the disk.
                            path = saveBitmapFromUri(imageUri);
                        }

                        LogUtils.trace("Base 5");
                        // If the path is not null
                        if (path != null) {
                            LogUtils.trace("Base 6");

                            // if the image details were not already present, then reinstating
                            if (imageState.details == null) {
                                LogUtils.trace("Base 7");
                                // The list is created on first use so the add below always has a
                                // target.
                                ArrayList<MomentDetails> imageWizardImageDetailsArrayList = new ArrayList<>();
                                imageState.details = new ImageDetailsList(imageWizardImageDetailsArrayList);
                            }
                            LogUtils.trace("Base 8");
                            // Adding an image details object to the image details list for this path
                            // with the assumption that the image starts from the beginning.
                            imageState.details.data.add(
                                    new ImageMomentDetails(path, -1, true));

                            // Updating the grid
                            publishProgress();
                            // Informing the image state object that the details have changed so
                            // changes can be made
                            if (imageState.details != null) {
                                LogUtils.trace("Base 9");
                                imageState.details.change();
                            }


                            // Event when detail changed
                            EventBus.getDefault().post(new DeepDestroyEvent());
                            // In this branch the change is signalled and the event posted once per
                            // image. The clip-data branch signals once after its whole loop.
                            ImageConfirmationFragment.imagesChanged = true;
                            LogUtils.trace("Base 10");
                        } else {
                            LogUtils.trace("Base 11");
                            LogUtils.log("Null path");
                            // Error logging
                            ExceptionUtils.report(new NullPointerException("Null path after all attempts " + imageUri.toString()));
                        }
                    }
                } else {
                    LogUtils.trace("Base 12");
                    // This branch handles a result without EXTRA_STREAM, where the image comes
                    // either as the data uri or in clip data.
                    LogUtils.log("Entering no stream");
                    // Getting the Uri for the specific selected image
                    Uri selectedImage = data.getData();

                    // Sometimes the chosen image is not recognized, so we have to go around that
                    if (selectedImage == null) {

                        LogUtils.trace("Base 13");
                        LogUtils.log("selected image null");
                        // See if the phone is on API 18 or more
                        if (ApiUtils.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                            LogUtils.trace("Base 14");

                            // Getting the clip data
                            ClipData clipData = data.getClipData();

                            // if the clip data is not null, then the loading may begin
                            if (clipData != null) {
                                // Iterate though every clip
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    LogUtils.trace("Base 15");
                                    // Getting the item and the uri of the item
                                    ClipData.Item imageClipItem = clipData.getItemAt(i);
                                    // Clip items without a uri are skipped without any report.
                                    Uri imageUri = imageClipItem.getUri();

                                    if (imageUri != null) {
                                        LogUtils.trace("Base 16");
                                        // Get the image path
                                        String path = UriToPathUtils.getPath(getActivity(), imageUri);
                                        if (path == null) {
                                            // Trying to manually save the bitmap to the disk.
                                            path = saveBitmapFromUri(imageUri);
                                        }

                                        // if the path is not null
                                        if (path != null) {
                                            LogUtils.trace("Base 17");

                                            // if the image details were not already present, then
                                            // reinstating
                                            if (imageState.details == null) {
                                                LogUtils.trace("Base 18");
                                                ArrayList<MomentDetails> imageWizardImageDetailsArrayList = new ArrayList<>();
                                                imageState.details =
                                                        new ImageDetailsList(imageWizardImageDetailsArrayList);
                                            }

                                            LogUtils.trace("Base 19");
                                            // Adding the image to the list of image details
                                            imageState.details.data.add(
                                                    new ImageMomentDetails(path, -1, true));

                                            // Updating the grid
                                            publishProgress();
                                        } else {
                                            LogUtils.trace("Base 20");
                                            LogUtils.log("Null path");
                                            // Error logging
                                            ExceptionUtils.report(new NullPointerException("Null path after all attempts " + imageUri.toString()));
                                        }
                                    }

                                }
                            } else {
                                LogUtils.trace("Base 21");
                                // Logging that the clip data was empty
                                ExceptionUtils.report(new NullPointerException("Null clip data"));
                            }
                        } else {
                            // No publishProgress is made here, so the grid updates only in
                            // finishLoading. Unresolved uris go to handleUri, which adds the image
                            // and signals the change itself.
                            LogUtils.trace("Base 22");
                            // The Android API is lower than 18
                            ArrayList<Parcelable> streamExtras = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                            for (Parcelable selectedImageExtra :
                                    streamExtras != null ? streamExtras : new ArrayList<Parcelable>()) {
                                LogUtils.trace("Base 23");
                                // Getting the uri of such a clipped image
                                Uri imageUri = (Uri) selectedImageExtra;

                                // Trying to get the file path
                                String path = UriToPathUtils.getPath(getActivity(), imageUri);
                                if (path != null) {
                                    LogUtils.trace("Base 24");

                                    // if the image details were not already present, then
                                    // reinstating
                                    if (imageState.details == null) {
                                        LogUtils.trace("Base 25");
                                        ArrayList<MomentDetails> imageWizardImageDetailsArrayList = new ArrayList<>();
                                        imageState.details =
                                                new ImageDetailsList(imageWizardImageDetailsArrayList);
                                    }

                                    LogUtils.trace("Base 26");
                                    // Adding the image to the list of image details
                                    imageState.details.data.add(new ImageMomentDetails(path, -1, true));
                                } else {
                                    LogUtils.trace("Base 27");
                                    // Trying to manually get the image
                                    handleUri(imageUri);
                                }
                            }
                        }
                        // This runs after both the clip and the EXTRA_STREAM loops. It signals the
                        // whole batch once.
                        LogUtils.trace("Base 28");
                        // Informing the image state object that the details have changed so
                        // changes can be made
                        if (imageState.details != null) {
                            imageState.details.change();
                        }
                        // Event when detail changed
                        EventBus.getDefault().post(new DeepDestroyEvent());
                        ImageConfirmationFragment.imagesChanged = true;
                    } else {
                        LogUtils.trace("Base 29");
                        // A single picked image arrives as the data uri. Both outcomes go through
                        // addImagePath or handleUri, which signal the change.
                        LogUtils.log("selected image not null");
                        // Getting the path of the image in question
                        String path = UriToPathUtils.getPath(getActivity(), selectedImage);

                        if (path != null) {
                            LogUtils.trace("Base 30");
                            // Add the image to the image details list
                            addImagePath(path);
                        } else {
                            LogUtils.trace("Base 31");
                            // Trying to manually get the image
                            handleUri(selectedImage);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Decodes the image at the uri and writes a copy under the "/images" folder of the
         * automated directory. Returns null on any failure. Every exception is reported, but a
         * null bitmap is not reported here; the caller reports the null path.
         */
        private String saveBitmapFromUri(Uri imageUri) {
            String path = null;
            try {
                Bitmap bitmap =
                        ImageUtils.loadBitmap(getActivity(), imageUri);
                // A null bitmap leaves the path null without raising an exception.
                if (bitmap != null) {
                    // Save the bitmap manually
                    path = ImageUtils.saveBitmap(bitmap,
                            AutomatedDirectoryManager.getDirectoryPath(getActivity())
                                    + "/images");
                }
            } catch (IOException e) {
                // Bitmap could not be saved
                e.printStackTrace();
                // The trace is printed and also reported, while the other two catches only report.
                ExceptionUtils.report(e);
            } catch (ExternalStorageNotMountedException e) {
                // External storage failure
                ExceptionUtils.report(e);
            } catch (Exception e) {
                // Another unknown failure
                ExceptionUtils.report(e);
            }
            return path;
        }

        /**
         * Saves the image at the given uri to the disk and adds it to the image details.
         * @param imageUri uri of the image
         */
        private void handleUri(Uri imageUri) {
            // Same decode-and-save steps as saveBitmapFromUri. On success the image is added
            // through addImagePath, so this method also signals the change for that single image.
            String path = null;
            try {
                Bitmap bitmap =
                        ImageUtils.loadBitmap(getActivity(), imageUri);
                if (bitmap != null) {
                    // Save the bitmap manually
                    path = ImageUtils.saveBitmap(bitmap,
                            AutomatedDirectoryManager.getDirectoryPath(getActivity())
                                    + "/images");
                }

                // A null path here means the bitmap could not be decoded or the save returned
                // nothing.
                if (path != null) {
                    // Put the image into the details
                    addImagePath(path);
                } else {
                    LogUtils.log("Null path");
                    // Error logging
                    ExceptionUtils.report(new NullPointerException("Null path after all attempts " + imageUri.toString()));
                }
            } catch (IOException e) {
                // Bitmap could not be saved
                e.printStackTrace();
                ExceptionUtils.report(e);
            } catch (ExternalStorageNotMountedException e) {
                // External storage failure
                ExceptionUtils.report(e);
            } catch (Exception e) {
                // Another unknown failure
                ExceptionUtils.report(e);
            }

        }

        /**
         * Adds the image at the given path to the image details and reports the change.
         * @param path path of the image
         */
        private void addImagePath(String path) {
            // if the image details were not already present, then reinstating
            if (imageState.details == null) {
                // The list is created on first use so the add below always has a target.
                ArrayList<MomentDetails> imageWizardImageDetailsArrayList =
                        new ArrayList<>();
                imageState.details =
                        new ImageDetailsList(imageWizardImageDetailsArrayList);
            }

            // Adding the image to the list of image details, assuming that the image starts from the beginning
            imageState.details.data.add(new ImageMomentDetails(path, -1, true));

            // Informing the image state object that the details have changed so
            // changes can be made
            imageState.details.change();
            // Event when detail changed
            EventBus.getDefault().post(new DeepDestroyEvent());
            // Every call signals the change and posts the event for this one image, so a batch
            // added through here signals once per image.
            ImageConfirmationFragment.imagesChanged = true;
        }

        /**
         * Refreshes the grid when a progress is published
         * @param values progress values
         */
        protected void refreshGrid(Void... values) {
            // Updating the view
            boolean showAdapter = true;

            // if the grid adapter was not already made, then reinstating
            if (gridAdapter == null) {
                // The adapter may not exist yet when images arrive before setupGrid has run, so it
                // is built here over imageState.details.data, with the same arguments setupGrid
                // uses.
                if (imageState.details != null) {
                    gridAdapter = new ImageSelectionDynamicGridAdapter(getActivity(),
                            imageState.details.data, 3);
                    gridView.setAdapter(gridAdapter);
                } else {
                    // With no details there is nothing to show, so the add-images view is shown
                    // below in place of the grid.
                    showAdapter = false;
                    ExceptionUtils.report(
                            new NullPointerException("imageState.mImageWizardImageDetailsList is null"));
                }
            } else {
                // Will add to the original list in the image state objects

                if (imageState.details != null) {
                    // Updating the list that the grid view must show to the image state details
                    gridAdapter.setItems(imageState.details.data);


                    // Declaring to the grid view that the objects have changed and that it
                    // should be redrawn
                    gridAdapter.notifyDataSetChanged();
                } else {
                    showAdapter = false;
                    ExceptionUtils.report(
                            new NullPointerException("imageState.mImageWizardImageDetailsList is null"));
                }
            }

            if (showAdapter) {
                // Visibility is changed only when the grid is hidden, which avoids toggling views
                // on every published image.
                if(gridView.getVisibility() != View.VISIBLE) {
                    gridView.setVisibility(View.VISIBLE);
                    addImagesView.setVisibility(View.GONE);
                }
            } else {
                // This shows the add-images view when no details exist.
                gridView.setVisibility(View.GONE);
                addImagesView.setVisibility(View.VISIBLE);
            }

            // Sticky next button event sent so as to update the
            // view of the next button
            EventBus.getDefault().postSticky(new UpdateNextButtonEvent());
            // The base implementation does nothing. It is called only to keep the override
            // complete.
            super.onProgressUpdate(values);
        }

        /**
         * Finishes up the loading
         * @param aVoid result of the task
         */
        protected void finishLoading(Void aVoid) {
            // Whether the grid should be shown
            boolean showAdapter = true;

            // if the grid adapter was not already made, then reinstating
            if (gridAdapter == null) {
                // Same logic as refreshGrid. It runs once at the end even when nothing was
                // published, such as on the pre-API-18 path, so the grid and the next button
                // always match the final list.
                if (imageState.details != null) {
                    gridAdapter = new ImageSelectionDynamicGridAdapter(getActivity(),
                            imageState.details.data, 3);
                    gridView.setAdapter(gridAdapter);
                } else {
                    showAdapter = false;
                    ExceptionUtils.report(
                            new NullPointerException("imageState.mImageWizardImageDetailsList is null"));
                }
            } else {
                // Will add to the original list in the image state objects
                if (imageState.details != null) {
                    // Updating the list that the grid view must show to the image state details
                    gridAdapter.setItems(imageState.details.data);
                    // Declaring to the grid view that the objects have changed and that it
                    // should be redrawn
                    gridAdapter.notifyDataSetChanged();
                } else {
                    showAdapter = false;
                    ExceptionUtils.report(
                            new NullPointerException("imageState.mImageWizardImageDetailsList is null"));
                }
            }

            if (showAdapter) {
                if(gridView.getVisibility() != View.VISIBLE) {
                    gridView.setVisibility(View.VISIBLE);
                    addImagesView.setVisibility(View.GONE);
                }
            } else {
                gridView.setVisibility(View.GONE);
                addImagesView.setVisibility(View.VISIBLE);
            }

            // Sticky next button event sent so as to update the
            // view of the next button
            EventBus.getDefault().postSticky(new UpdateNextButtonEvent());

            // Removing the progress bar
            hideProgress();
        }
    }

    /**
     * Sets up the grid on first creation
     */
    public void setupGrid() {

        // Hiding the progress bar
        progressBar.setVisibility(View.GONE);

        // Making the grid view visible
        gridView.setVisibility(View.VISIBLE);

        // Both the details object and its list must exist for the grid to be built. Otherwise the
        // add-images view is shown.
        if(imageState.details != null) {
            if (imageState.details.data != null) {
                // A new adapter replaces any earlier one on every call, including one that
                // refreshGrid created lazily.
                gridAdapter = new ImageSelectionDynamicGridAdapter(getActivity(), imageState.details.data, 3);
                gridView.setAdapter(gridAdapter);
                gridView.setVisibility(View.VISIBLE);
                addImagesView.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.GONE);
                addImagesView.setVisibility(View.VISIBLE);
            }
        } else {
            gridView.setVisibility(View.GONE);
            addImagesView.setVisibility(View.VISIBLE);
        }


        // When the items on the grid view are clicked
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // This position is used as an index into both imageState.details.data and the
                // adapter, so the two must list the same images in the same order.
                AnalyticsUtils.logEvent(getActivity(), "imageSelectionFragmentGridViewClick");

                // if the list is in selection mode, then the selections are updated
                if (gridAdapter.isSelectionMode()) {
                    // Updating the selection status of the current image state image details
                    if (imageState.details.data.get(i).isSelected) {
                        // The flag is set on the state item and on the adapter item alike, so both
                        // stay in step whether or not the adapter holds the same objects.
                        imageState.details.data.get(i).isSelected = false;
                        ((MomentDetails) gridAdapter.getItem(i)).isSelected = false;
                    } else {
                        imageState.details.data.get(i).isSelected = true;
                        ((MomentDetails) gridAdapter.getItem(i)).isSelected = true;
                    }
                    // Requesting the grid view to update
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });

        // When an item is long clicked
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                AnalyticsUtils.logEvent(getActivity(), "imageSelectionFragmentGridViewLongClick");

                // Dragging to rearrange is allowed only outside selection mode. During selection,
                // any edit mode is stopped and the user is told that arranging and deleting cannot
                // mix.
                if (!gridAdapter.isSelectionMode()) {
                    gridView.startEditMode(i);
                } else {
                    gridView.stopEditMode();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.fragment_image_selection_select_cannot_delete_arranging),
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        // Setting up the drop listener for the grid of images
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onDrop(int i, int i2) {
                // When a particular item is dropped into such a position
                if(i != -1 && i2 != -1) {
                    // Drops are ignored during selection, and -1 on either side means the drag
                    // ended outside a valid cell.
                    if(!gridAdapter.isSelectionMode()) {
                        gridView.stopEditMode();
                        // Dropping onto the same cell changes nothing, so no change is signalled.
                        if(i != i2) {
                            // Getting the data for the image that was moved
                            MomentDetails data = imageState.details.data.remove(i);
                            // The moved item's position is reset to -1, the same value newly added
                            // images are created with. Because add runs after remove, i2 is the
                            // final index: moving 0 to 2 in [A,B,C,D] gives [B,C,D] and then
                            // [B,C,A,D].
                            data.position = -1;
                            // Adding that data to it
                            imageState.details.data.add(i2, data);

                            // Reordering counts as a change just like adding or deleting, so the
                            // same signal and event follow.
                            imageState.details.change();
                            // Event when detail changed
                            EventBus.getDefault().post(new DeepDestroyEvent());
                            ImageConfirmationFragment.imagesChanged = true;
                        }
                    }
                }
            }
        });


        // When a particular item is dragged into such a position
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int i) {

            }

            @Override
            public void onDragPositionsChanged(int i, int i2) {

            }
        });

        // Sticky next button event sent so as to update the
        // view of the next button
        EventBus.getDefault().postSticky(new UpdateNextButtonEvent());
    }

    /**
     * Loads the images, either from the folder or from the image details
     * stored in the image state, and sets up the grid.
     */
    private void loadImages() {

        // If the image files were not loaded yet, here is where we initiate the
        // loading of those images from the directory
        if (!imageState.modified) {

            // Until the state is marked modified, the details are rebuilt from the file system.
            // Any in-memory list is discarded first.
            AnalyticsUtils.logEvent(getActivity(), "imageSelectionFragmentLoadimagesImagePathExtractor");
            // Clearing the image state so as to reload everything
            imageState.details = null;

            // Calculates the image paths in the background and returns a call on the UI
            // thread.
            ImagePathExtractor.extractImagePaths(getActivity(),
                    Looper.getMainLooper(),
                    imageState.updatedAt,
                    imageState.createdAt,
                    new ImagePathExtractor.OnImagePathsCalculatedListener() {

                        @Override
                        public void onImagePathsCalculated(ImageDetailsList imageDetailsList) {
                            // Image details extracted from the file system
                            imageState.details = imageDetailsList;
                            // Marking the state modified makes later loads use the in-memory
                            // details instead of extracting them again. The callback runs on the
                            // main looper, so setupGrid may touch views.
                            imageState.modified = true;
                            // Setting up the grid
                            setupGrid();
                        }
                    });
        } else {
            AnalyticsUtils.logEvent(getActivity(), "imageSelectionFragmentLoadimagesNOImagePathExtractor");
            // Otherwise the images are reloaded from the image state object
            if(imageState.fileName != null) {
                // Reinstating the new file name and image details list and setting up the grid
                imageState.details = new ImageDetailsList(MomentDetails.generateImageDetailsList(imageState.fileName));
                // A list rebuilt from the file name is marked with changeUpdated rather than
                // change.
                imageState.details.changeUpdated();
                // The file name is cleared so the list is regenerated from it only once.
                imageState.fileName = null;
                // Setting up the grid
                setupGrid();
            } else {
                // With no file name, the existing details are shown as they are.
                setupGrid();
            }
        }

        // Sticky next button event sent so as to update the
        // view of the next button
        EventBus.getDefault().postSticky(new UpdateNextButtonEvent());
    }

    /**
     * Shows the progress bar
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress bar
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Results for this code come from launchImagePicker. The data intent may be null, and
            // processIntents skips a null intent.
            case 1:
                // If an image was chosen
                if (resultCode == Activity.RESULT_OK) {
                    // Processing the data intent to get all the image information
                    new AddImageAsyncTask().execute(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsUtils.reportStart(getActivity());
    }
}
