/*
 * Starts an activity by class with NEW_TASK and REORDER_TO_FRONT, so an existing instance in the
 * task is brought forward, and optionally finishes the calling activity.
 */
package com.alvobex.cloudphone.Util;

import android.app.Activity;
import android.content.Intent;

public class JumpActivityUtils {


    public static void  JumpToActivity(Activity activity, Class<?> cls, boolean isFinish){
        Intent intent = new Intent(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        if(isFinish){
            activity.finish();
        }
    }


}
