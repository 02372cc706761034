/*
 * Builds and shows centered, title-less dialogs from a layout resource. On top of that it builds a
 * two-button confirm dialog that reports the user's choice as a boolean. The confirm dialog is
 * kept in one static field, so opening a new one first dismisses the previous one if it is still
 * showing.
 */
package com.alvobex.cloudphone.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvobex.cloudphone.R;

/**
 * 自定义布局的dialog
 */

public class LayoutDialogUtil
{
    /**
     * The confirm dialog opened most recently, shared by every showSureDialog call and read again
     * by its button handlers.
     */
    private static Dialog dialog;

    /**
     * Shows the dialog before returning it, so callers fill in views after it is already on
     * screen. Width and height wrap the content, and the background comes from
     * R.drawable.dialog_bg. If any step throws, the exception is printed and the dialog is still
     * returned, possibly not shown.
     */
    public static Dialog createDailog(final Context context, int resId)
    {
        final Dialog dialog = new Dialog(context);
        try
        {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            //设置content
            dialog.setContentView(resId);
            Window win = dialog.getWindow();
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

            win.setBackgroundDrawableResource(R.drawable.dialog_bg);
            //设置居中显示
            WindowManager.LayoutParams wl = win.getAttributes();
            win.setGravity(Gravity.CENTER);
            // 设置显示大小
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

            win.setAttributes(wl);
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * The layout must contain tv_title, id_content, tv_cancel and tv_sure. setCancelable(false)
     * makes back presses and outside taps do nothing, so only the buttons close the dialog. Each
     * button vibrates, dismisses the dialog, then passes false for cancel or true for sure.
     */
    public static void showSureDialog(final Context context, String title, String content, boolean isRed, boolean isCenter, String noText, String yesText, final OnResultClickListener onResultClickListener, boolean isCancel) {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialog = createDailog(context, R.layout.dialog_xy_sure);
            dialog.setCancelable(false);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) dialog.findViewById(R.id.id_content);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);

            tvTitle.setText(title);

            tvContent.setText(content);
            if(isRed){
                tvContent.setTextColor(Color.RED);
            }

            if(isCenter){
                tvContent.setGravity(Gravity.CENTER);
            }

            tvCancel.setText(noText);
            tvSure.setText(yesText);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(context);
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(false);
                    }
                }
            });

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.vibrate(context);
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(true);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通用点击监听事件
    public interface OnResultClickListener {
        void result(boolean isYes);
    }
}
