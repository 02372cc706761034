package com.alvobex.cloudphone.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /**
     * Decodes a Base64 image string (as stored in file_context) to a Bitmap; null when the text is
     * not Base64 or not an image.
     */
    public static Bitmap convertStringToIcon(String st) {
        try {
            byte[] bytes = Base64.decode(st, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as PNG to <external storage>/dirName/fileName.png, creating the folder,
     * e.g. ("GVMLED", "welcome") gives /GVMLED/welcome.png, which GuideActivity shows.
     */
    public static void saveBitmpToFile(Bitmap bitmap, String dirName, String fileName) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
