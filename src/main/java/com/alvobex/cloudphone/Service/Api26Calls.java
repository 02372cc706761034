/*
 * Each method wraps one framework call, passes its arguments straight through and returns what the
 * platform call returns. There is no state and no version test here, so calling these below API 26
 * fails as the platform does.
 */
package com.alvobex.cloudphone.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alvobex.cloudphone.Activity.ControlCenterActivity;
import com.alvobex.cloudphone.Activity.DeviceActivity;

/**
 * Each static helper makes one API call. The
 * notification and channel constructors, startForegroundService, and registerReceiver with flags
 * all need API 26.
 */
public final class Api26Calls {
    /**
     * str becomes the id of the notification channel the built notification is posted to.
     */
    public static Notification.Builder notificationBuilder(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    /**
     * i is the channel's importance level, passed through unchanged.
     */
    public static NotificationChannel notificationChannel(String id, CharSequence name, int i) {
        return new NotificationChannel(id, name, i);
    }

    public static ComponentName startForegroundService(DeviceActivity deviceActivity, Intent intent) {
        return deviceActivity.startForegroundService(intent);
    }

    /**
     * flags go straight to the three-argument registerReceiver; the result is the first matching
     * sticky broadcast, or null if there is none.
     */
    public static Intent registerReceiver(ControlCenterActivity activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }


    public static Intent registerReceiver(BLEService bLEService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return bLEService.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static void m() {
    }
}
