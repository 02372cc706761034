/*
 * Builds Uri values for this app's raw resources and for local files.
 */
package com.alvobex.cloudphone.Util;

import android.net.Uri;

import java.io.File;
import java.util.Locale;

public class UriHelper {
    public static Uri getResUri(int resId){
        String resUri = String.format(Locale.getDefault(),
                "android.resource://%s/%s", "com.alvobex.cloudphone", resId);
        return Uri.parse(resUri);
    }

    public static Uri getFileUri(File file){
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(String file){
        return Uri.fromFile(new File(file));
    }

}
