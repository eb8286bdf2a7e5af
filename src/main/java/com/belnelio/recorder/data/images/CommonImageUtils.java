/*
 * Builds an Image record for a file already on local storage. createImage reads the file's byte
 * size and pixel bounds from disk, then createImageWithPath fills the Image with matching created
 * and modified times, upload and download metadata that both point at the same local path, and its
 * position in the recording. The disk reads make createImage a worker-thread call.
 */
package com.belnelio.recorder.data.images;

import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.image.Dimension;
import com.belnelio.schema.recording.image.Image;

import java.io.File;

import timber.log.Timber;

public class CommonImageUtils {

    /**
     * @return Size of the file, 0 if it doesn't exist
     */

    @WorkerThread
    public static long getSizeForFile(@NonNull String pathToImage) {
        Timber.tag("CommonImageUtils").d("getSizeForFile path:%s", pathToImage);
        // Stays 0 for a missing path, so callers cannot tell an absent file from an empty one.
        long size = 0L;
        File file = new File(pathToImage);
        if(file.exists()) {
            size = file.length();
        }
        return size;
    }

    @NonNull
    @WorkerThread
    @UnManaged
    public static Dimension getDimensionForImage(@NonNull String pathToImage){

        Timber.tag("CommonImageUtils").d("getDimensionForImage path:%s", pathToImage);

        int imWidth = 0;
        int imHeight = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, so no pixel memory is allocated just to learn the size.
        options.inJustDecodeBounds = true;

        try {

            BitmapFactory.decodeFile(pathToImage, options);
            imWidth = options.outWidth;
            imHeight = options.outHeight;
        }catch(Exception e) {
            ExceptionUtils.reportException(e);
        }
        // Passes height first, then width, in that order.
        return new Dimension(imHeight, imWidth);
    }

    @NonNull
    @UnManaged
    public static Image createImage(@NonNull String pathToImage,
                                    int positionInRecording) {
        Timber.tag("CommonImageUtils").d("getnewImage pathToImage:%s, positionInrecording:%d", pathToImage, positionInRecording);

        // The size and dimension are both read from the same path before the Image is built.
        return createImageWithPath(pathToImage,
                positionInRecording,
                getSizeForFile(pathToImage),
                getDimensionForImage(pathToImage));
    }

    @NonNull
    @UnManaged
    public static Image createImageWithPath(@NonNull String pathToImage, int positionInRecording, long size, @NonNull Dimension imageDimension) {
        Timber.tag("CommonImageUtils").d("createImageWithPath pathToImage:%s, positionInrecording:%d, size:%d", pathToImage, positionInRecording, size);

        Image image = new Image();
        // One timestamp is read once so that created and modified are identical.
        long currentTime = System.currentTimeMillis();
        image.setCreated(currentTime);
        image.setModified(currentTime);
        image.setDimension(imageDimension);
        image.setSize(size);
        image.getUploadMetadata().setLocalFilePath(pathToImage);
        image.getUploadMetadata().setUploadStatus(0);
        // The download fields reuse the local path and mark the file fully downloaded with its
        // byte size, since the bytes are already on the device.
        image.getDownloadMetadata().setDownloadPath(pathToImage);
        image.getDownloadMetadata().setDownloaded(true);
        image.getDownloadMetadata().setDownloadedBytes(size);
        image.setPositionInRecording(positionInRecording);
        return image;
    }

}
