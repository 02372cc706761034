package com.alvobex.cloudphone.View;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alvobex.cloudphone.R;

/**
 * 提示对话框: the message with cancel and sure. Cancel closes it; sure calls OnSureListenering,
 * which closes it itself once it has acted.
 */
public class HintDialog extends Dialog {

    public interface OnSureListenering {
        void sure();
    }

    private OnSureListenering mOnSureListenering;

    public HintDialog(Context context, String msg) {
        super(context, R.style.my_dialog);
        setContentView(R.layout.hint_dialog);
        ((TextView) findViewById(R.id.msg)).setText(msg);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mOnSureListenering != null) {
                mOnSureListenering.sure();
            }
        });
    }

    public void setOnSureListenering(OnSureListenering onSureListenering) {
        mOnSureListenering = onSureListenering;
    }
}
