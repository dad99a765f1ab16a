/*
 * Pulls one frame from a bundled raw video, crops it evenly on each side and saves it as a JPEG in
 * the app's internal files directory, returning the absolute path. Reading and writing build the
 * same path from a base name plus ".jpg", so getBitmapPath points where saveBitmap writes. Raw
 * resource ids are found by reflection on field names.
 */
package com.zalvatra.numbers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.zalvatra.numbers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class StorageUtilsNumbers {
    private final static String JPG = ".jpg";
    private final static String TAG = "StorageUtilsNumbers";
    private static File getInternalStorageDir(Context context) {
        return context.getFilesDir();
    }
    /**
     * Builds the path only; it does not check that the file exists.
     */
    public static String getBitmapPath(Context context, String fileName) {
        return getBitmapFile(context, fileName).getAbsolutePath();
    }
    private static String createFrame(Context context, String defaultVideoName, int horizontalCrop, int verticalCrop) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // If the resource name is not found, getResId returns -1 and that value goes into the URI.
        retriever.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" +
                StorageUtilsNumbers.getResId(defaultVideoName + "_idle", R.raw.class)));
        // The time is in microseconds; OPTION_CLOSEST asks for the frame nearest it, not just a
        // sync frame.
        Bitmap bitmap = retriever.getFrameAtTime(10, MediaMetadataRetriever.OPTION_CLOSEST);
        bitmap = getCroppedBitmap(bitmap, horizontalCrop, verticalCrop);
        return saveBitmap(context, bitmap, defaultVideoName);
    }
    private static Bitmap getCroppedBitmap(Bitmap bitmap, int horizontalCrop, int verticalCrop) {
        // Half of each crop comes off the leading side. For example, a 100x80 bitmap with crops 20
        // and 10 gives 80x70 starting at (10,5); an odd crop of 5 starts at 2, leaving 3 off the
        // far side.
        return Bitmap.createBitmap(bitmap, horizontalCrop/2, verticalCrop/2, bitmap.getWidth()- horizontalCrop, bitmap.getHeight()- verticalCrop);
    }
    private static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File file = new File(getInternalStorageDir(context), fileName + JPG);
        FileOutputStream ostream = null;
        try {
            ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            Log.d(TAG, "save bitmap "+fileName);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        finally {
            // Closing in finally releases the stream even when compress throws.
            try {
                if(ostream!=null)
                    ostream.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return file.getAbsolutePath();
    }
    private static File getBitmapFile(Context context, String fileName) {
        return new File(getInternalStorageDir(context), fileName + JPG);
    }
    public static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            // getInt ignores its argument for a static field, such as the int constants of the
            // generated R class.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 means the name is missing or the field could not be read.
            return -1;
        }
    }
}
