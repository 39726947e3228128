/*
 * Writes bitmaps as JPEG files into a saved_images folder on external storage and checks whether
 * one exists. saveToSdCard adds ".jpg" to the name. getImage adds nothing and appends its argument
 * straight to the folder path, so it expects a leading slash; checkifImageExists supplies both.
 */
package com.selnemex.oyefood;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class ImageStorage {

    private static String getDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/saved_images";
    }

    public static void saveToSdCard(Bitmap bitmap, String filename) {
        File dir = new File(getDir());
        // The result of mkdirs is not checked; it is also false when the folder already exists.
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, filename + ".jpg"));
            // Quality 100 is the highest JPEG setting. Any exception in this block is logged and
            // swallowed, so the caller gets no signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e("ImageStorage", "" + e);
        }
    }

    public static File getImage(String imagename) {
        return new File(getDir() + imagename);
    }

    public static boolean checkifImageExists(String imagename) {
        return getImage("/" + imagename + ".jpg").exists();
    }
}
