/*
 * Updates one audio row's image attachments on a worker thread. It deletes the files listed for
 * removal and copies each image flagged for copying into a uniquely named file in the "images"
 * folder under the app directory. If the thumbnail pointed at a copied source, it is moved to the
 * copy. Finally, the thumbnail and the list as JSON are written back to the row matching _ID, and
 * a sticky ImageUpdatedEvent is posted.
 */
package com.belnelio.recorder.utils.base.image;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;

import com.belnelio.recorder.data.RecorderProvider;
import com.belnelio.recorder.events.ImageUpdatedEvent;
import com.belnelio.recorder.features.audio.objects.ImageDetailsList;
import com.belnelio.recorder.features.audio.objects.MomentDetails;
import com.belnelio.recorder.utils.DirectoryUtils;
import com.belnelio.recorder.utils.ExceptionUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

public class ImageCopyService extends IntentService
{
    public ImageCopyService()
    {
        super("ImageCopyService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Without the extra the id is -1, and the update then matches only a row whose _ID is -1.
        int _id = intent.getIntExtra("_ID", -1);
        ImageDetailsList oldList = intent.getExtras().getParcelable("imageDetailsList_delete");
        ImageDetailsList imageDetailsList = intent.getExtras().getParcelable("imageDetailsList_copy");
        String thumbnail = intent.getStringExtra("imageDetails_thumbnail");

        if (oldList != null)
        {
            for (MomentDetails oldItem : oldList.data)
            {
                File oldItemFile = new File(oldItem.path);
                // The delete result is ignored, so a file that is already gone is passed over
                // silently.
                oldItemFile.delete();
            }
        }

        if (imageDetailsList != null)
        {
            boolean thumbnailUpdated = false;
            for (int i = 0; i < imageDetailsList.data.size(); i++)
            {
                MomentDetails item = imageDetailsList.data.get(i);

                // Items that are not flagged, or that have no path, keep their current path and
                // are still included in the JSON written below.
                if (!item.shouldCopy || item.path == null)
                {
                    continue;
                }

                File file = new File(item.path);
                File newFile = new File(makeUniqueCopyPath(item.path));

                try
                {
                    FileUtils.copyFile(file, newFile);

                    // Only the first matching item moves the thumbnail, and the match compares
                    // exact path strings. For example, a thumbnail of "/a/x.jpg" matches an item
                    // whose path is "/a/x.jpg", but not another spelling of the same file.
                    if (!thumbnailUpdated && (thumbnail != null) &&
                            (new File(file.getPath())).getPath().equals(thumbnail))
                    {
                        thumbnail = newFile.getPath();
                        thumbnailUpdated = true;
                    }

                    // Clearing shouldCopy in the saved list stops a later run from copying the
                    // same item again. A failed copy leaves both fields unchanged.
                    imageDetailsList.data.get(i).path = newFile.getPath();
                    imageDetailsList.data.get(i).shouldCopy = false;
                }
                catch (IOException e)
                {
                    ExceptionUtils.reportException(e);
                }
            }

        }
        // The JSON is regenerated from the whole list, including skipped items and items whose
        // copy failed.
        String image_details = (imageDetailsList != null) ? MomentDetails.generateJson(imageDetailsList.data) : null;

        ContentValues values = new ContentValues();
        if (thumbnail != null) values.put("image_thumbnail", thumbnail);
        if (image_details != null) values.put("image_details", image_details);

        // When neither value is present, nothing is written, but the event is still posted.
        if (values.size() > 0) getContentResolver().update(RecorderProvider.audioUri, values, "_ID = ?", new String[]{String.valueOf(_id)});
        EventBus.getDefault().postSticky(new ImageUpdatedEvent());
    }

    /**
     * Tries the plain name first, then name1, name2 and so on until no file exists. For example,
     * for "/x/photo.jpg" with images/photo.jpg already present, it returns images/photo1.jpg. The
     * name and extension are cut at the last '.', so the path must contain a '.' after its last
     * '/'.
     */
    private String makeUniqueCopyPath(String path)
    {
        int i = 0;
        File newFile;
        String newFilePath;
        do
        {
            String indexString = "";
            if (i > 0) indexString = String.valueOf(i);

            i++;

            String filename =
                    path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            String ext = path.substring(path.lastIndexOf("."));
            String parentDir = DirectoryUtils.getDirectoryPath(ImageCopyService.this) + "/images";
            newFilePath = parentDir + "/" + filename + indexString + ext;
            newFile = new File(newFilePath);
        }
        while (newFile.exists());

        return newFile.getPath();
    }
}
