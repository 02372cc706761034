/*
 * Shows a centred single-field edit dialog from a shared singleton and reports the confirmed text
 * through an EditMethod callback. edit builds the dialog through DialogUtils, fills in the title,
 * hint and initial text, and opens the keyboard. It then wires the confirm and cancel buttons,
 * both of which hide the keyboard before dismissing.
 */
package com.alvobex.cloudphone.Util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvobex.cloudphone.R;

public class EditDialogUtil {
    private static final EditDialogUtil ourInstance = new EditDialogUtil();
    public static EditDialogUtil getInstance() {
        return ourInstance;
    }

    private EditDialogUtil() {
    }
    /**
     * Holds the dialog from the latest edit call. A new call replaces the reference without
     * closing the earlier dialog.
     */
    private Dialog mDialog ;

    public void edit(final Context context,
                     int inputType, String title,
                     String hint, String content, final EditMethod method) {

        // The listeners below dismiss the dialog created by this call.
        mDialog =DialogUtils.createCenterDialog(context,R.layout.dialog_edit_layout);
        final Dialog dialog = mDialog;
        final  EditText editText = mDialog.findViewById(R.id.editText);
        editText.setInputType(inputType);
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tv_sure = mDialog.findViewById(R.id.tv_sure);
        TextView tv_cancle = mDialog.findViewById(R.id.tv_cancle);

        // Concatenating with an empty string turns a null title or hint into the text null.
        tvTitle.setText(""+title);
        editText.setHint(""+hint);
        // Null or empty content leaves the field blank so the hint shows. Otherwise the cursor is
        // placed at the end of the text.
        if (!TextUtils.isEmpty(content)){

            editText.setText(content);
            editText.setSelection(content.length());
        }
        editText.setFocusable(true);
        editText.requestFocus();
        //弹出键盘
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = editText.getText().toString();
                // Empty input shows a toast and keeps the dialog open without calling the
                // callback.
                if (TextUtils.isEmpty(s)){
                    ToastUtil.ToastMessage(context,context.getString(R.string.nep));
                }else {
                    if (method!=null){
                        // The callback runs before the keyboard is hidden and the dialog is
                        // dismissed.
                        method.edit(s);

                    }
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                dialog.dismiss();
            }
        });
    }
    /**
     * Receives the confirmed text, which is never empty.
     */
    public interface EditMethod {
        void edit(String editStr);
    }
}
