/*
 * Builds and immediately shows a Dialog in one of three shapes: centred and sized to its content,
 * centred as a system overlay, or full width at the bottom. Each method uses the same style, drops
 * the title bar, inflates the given layout, edits the window's layout params and writes them back
 * before showing. It then returns the visible dialog so callers can find views in it and dismiss
 * it.
 */
package com.alvobex.cloudphone.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alvobex.cloudphone.R;

public class DialogUtils {

    //创建一个通用的dialog

    /**
     * 普通dialog
     * @param context
     * @param layoutResID view layout
     * @return
     */
    public static Dialog createCenterDialog(Context context, int layoutResID) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested just before this line because Android throws an
        // AndroidRuntimeException if a window feature is requested after content is set.
        dialog.setContentView(layoutResID);
        //将布局设置给Dialog
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //获取窗体的属性
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // setAttributes applies the edited width and height to the window; changing the params
        // object alone is not enough.
        dialogWindow.setAttributes(lp);
        //将属性设置给窗体
        dialog.show();//显示对话框
        return dialog;
    }
    /**
     * 添加悬浮窗权限dialog
     * @param context
     * @param layoutResID view layout
     * @return
     */
    public static Dialog createAlarmDialog(Context context, int layoutResID) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

        //填充对话框的布局
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResID);
        //将布局设置给Dialog
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();

        //获取窗体的属性
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // From Android 8.0 onward, overlay windows must use TYPE_APPLICATION_OVERLAY, and older
        // releases use TYPE_SYSTEM_ALERT. Showing either type requires the draw-over-other-apps
        // permission.
        dialogWindow.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialogWindow.setAttributes(lp);
        //将属性设置给窗体

        dialog.show();//显示对话框
        return dialog;
    }


    /**
     * 底部dialog
     * @param context
     * @param layoutResID view layout
     * @return
     */
    public static Dialog createBottomDialog(Context context, int layoutResID) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResID);
        //将布局设置给Dialog
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //获取窗体的属性
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口从屏幕底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT makes the sheet span the screen width, while its height follows the layout.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        //将属性设置给窗体
        dialog.show();//显示对话框
        return dialog;
    }

}
