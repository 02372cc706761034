// Stand-in for the LmiotTitleBar view library (com.lmiot.tiblebarlibrary), which no registry
// serves. Written from its callers: a title bar with a back item on the left, the title in the
// middle and a menu item on the right, each click reported to the onItemClickListener. The views
// are built in code (the library's own resources are not available), the menu item is empty.
package com.lmiot.tiblebarlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LmiotTitleBar extends RelativeLayout implements View.OnClickListener {
    private final TextView mBack, mTitle, mMenu;
    private onItemClickListener mListener;

    public LmiotTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mBack = item(context, "<", RelativeLayout.ALIGN_PARENT_LEFT, pad);
        mTitle = item(context, "", RelativeLayout.CENTER_IN_PARENT, pad);
        mMenu = item(context, "", RelativeLayout.ALIGN_PARENT_RIGHT, pad);
    }

    private TextView item(Context context, String text, int rule, int pad) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        v.setGravity(Gravity.CENTER);
        v.setPadding(pad, pad, pad, pad);
        v.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(v, lp);
        return v;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) return;
        if (v == mBack) mListener.onBackClick(v);
        else if (v == mTitle) mListener.onTitleClick(v);
        else mListener.onMenuClick(v);
    }

    public interface onItemClickListener {
        void onBackClick(View v);

        void onMenuClick(View v);

        void onTitleClick(View v);
    }
}
