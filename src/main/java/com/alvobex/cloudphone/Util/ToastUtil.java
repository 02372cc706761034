/*
 * Shows toasts through one shared Toast instance, so each new message replaces the current text
 * and duration instead of queuing another toast.
 */
package com.alvobex.cloudphone.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * when ensure unique, use ToastUtil Class to show Toast
 */
public class ToastUtil {

    /**
     * Created with the context from the first call only, because later calls ignore their context
     * argument and reuse this instance.
     */
    private static Toast mToast;

    public static void ToastMessage(Context context, String msg){
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            // Resetting the duration is needed because the shared toast may still carry
            // LENGTH_LONG from a previous long message.
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void ToastLongMessage(Context context, String msg){
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    /**
     * The duration is passed through unchanged to makeText or setDuration.
     */
    public static void ToastMessage(Context context, String msg, int duration){
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, duration);
        } else {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
}
