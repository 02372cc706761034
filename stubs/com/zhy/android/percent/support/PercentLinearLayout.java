// Stand-in for android-percent-support-extend (com.zhy.android.percent.support), which no registry
// serves. The code only finds these views and shows or hides them, so a plain LinearLayout does
// the work: the library's percent size attributes are not read (children use their normal
// layout_width/layout_height).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {
    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
