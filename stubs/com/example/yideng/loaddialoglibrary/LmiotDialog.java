// Stand-in for the LmiotDialog loading-dialog library (com.example.yideng.loaddialoglibrary),
// which no registry serves. Written from its callers: show() puts up one indeterminate loading
// dialog (android.app.ProgressDialog), hidden() takes it down; hidden() with none showing does
// nothing.
package com.example.yideng.loaddialoglibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class LmiotDialog {
    private static ProgressDialog sDialog;

    public static void show(Context context) {
        hidden();
        sDialog = ProgressDialog.show(context, null, null, true, true);
    }

    public static void hidden() {
        if (sDialog == null) return;
        // A dialog whose Activity is already destroyed has lost its window: dismissing it would throw.
        Activity owner = sDialog.getOwnerActivity();
        if (sDialog.isShowing() && (owner == null || !owner.isDestroyed())) sDialog.dismiss();
        sDialog = null;
    }
}
